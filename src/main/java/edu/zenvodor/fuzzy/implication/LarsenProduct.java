/*
 * Implication operator that multiplies the two memberships.
 */
package edu.zenvodor.fuzzy.implication;

import edu.zenvodor.fuzzy.ImplicationOperator;

public class LarsenProduct implements ImplicationOperator {

  public static final Object ID = "LarsenProduct";
  
  @Override
  public Object getID() {
    return ID;
  }

  @Override
  public float calculate(float firstMembership, float secondMembership) {
    // For 0.5 and 0.8 the result is 0.4.
    return firstMembership * secondMembership;
  }

}
