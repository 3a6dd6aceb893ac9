/*
 * Consequent that gathers child consequents added one at a time.
 */
package edu.zenvodor.fuzzy.consequent;

import edu.zenvodor.fuzzy.Consequent;

public interface CompositeConsequent extends Consequent {
  public void addConsequent(Consequent consequent);
}
