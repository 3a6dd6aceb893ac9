/*
 * AND consequent that passes a rule's degree of fulfillment on to every child.
 */
package edu.zenvodor.fuzzy.consequent;

import edu.zenvodor.fuzzy.Consequent;
import edu.zenvodor.fuzzy.FuzzyConstants;
import edu.zenvodor.fuzzy.ValueDatabase;

import java.util.Iterator;

public class AndCompositeConsequent extends AbstractCompositeConsequent {

  public AndCompositeConsequent() {
    super("AND");
  }

  @Override
  public void setDegreeOfFulfillment(ValueDatabase valueDB, float dof) {
    setDegreeOfFulfillment(valueDB, dof, FuzzyConstants.DEFAULT_WEIGHT);
  }

  /**
   * Each child gets the same dof and weight, not a share of them; an empty composite changes
   * nothing.
   */
  @Override
  public void setDegreeOfFulfillment(ValueDatabase valueDB, float dof, float weight) {
    Iterator<Consequent> conIter = _consequents.iterator();
    while (conIter.hasNext()) {
      Consequent consequent = conIter.next();
      consequent.setDegreeOfFulfillment(valueDB, dof, weight);
    }
  }
  
}
