/*
 * Hedge that takes the square root of the wrapped membership.
 */
package edu.zenvodor.fuzzy.hedge;

public class SomewhatHedgeLinguisticValue extends AbstractHedgeLinguisticValue {

  public static final String NAME = "SOMEWHAT";
  
  public SomewhatHedgeLinguisticValue() {
    super(NAME);
  }

  @Override
  public float membershipAt(float value) {
    float membership = 0.0f;
    if (_linguisticValue != null) {
      // A membership of 0.25 becomes 0.5, so values between 0 and 1 are raised.
      membership = (float) Math.sqrt(_linguisticValue.membershipAt(value));
    }
    return membership;
  }

}
