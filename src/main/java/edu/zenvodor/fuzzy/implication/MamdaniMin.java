/*
 * Implication operator that takes the smaller of the two memberships.
 */
package edu.zenvodor.fuzzy.implication;

import edu.zenvodor.fuzzy.ImplicationOperator;

public class MamdaniMin implements ImplicationOperator {

  public static final Object ID = "MamdaniMin";
  
  @Override
  public Object getID() {
    return ID;
  }

  @Override
  public float calculate(float firstMembership, float secondMembership) {
    // For 0.5 and 0.8 the result is 0.5.
    return Math.min(firstMembership, secondMembership);
  }

}
