/*
 * Hedge that complements the wrapped membership.
 */
package edu.zenvodor.fuzzy.hedge;

public class NotHedgeLinguisticValue extends AbstractHedgeLinguisticValue {

  public final static String NAME = "NOT";
  
  public NotHedgeLinguisticValue() {
    super(NAME);
  }

  @Override
  public float membershipAt(float value) {
    float membership = 0.0f;
    if (_linguisticValue != null) {
      membership = _linguisticValue.membershipAt(value);
      // A wrapped membership of 0.3 gives 0.7; with no wrapped value the result stays 0.
      membership = 1f - membership;
    }
    return membership;
  }

}
