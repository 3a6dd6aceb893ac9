/*
 * Hedge that squares the wrapped membership.
 */
package edu.zenvodor.fuzzy.hedge;

public class VeryHedgeLinguisticValue extends AbstractHedgeLinguisticValue {

  public static final String NAME = "VERY";
  
  public VeryHedgeLinguisticValue() {
    super(NAME);
  }

  @Override
  public float membershipAt(float value) {
    float membership = 0.0f;
    if (_linguisticValue != null) {
      membership = _linguisticValue.membershipAt(value);
      // A membership of 0.5 becomes 0.25, so values between 0 and 1 are lowered, while 0 and 1
      // stay.
      membership *= membership;
    }
    return membership;
  }

}
