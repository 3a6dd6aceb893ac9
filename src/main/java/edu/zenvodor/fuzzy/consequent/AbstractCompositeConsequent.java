/*
 * Base for consequents built from an ordered list of sub-consequents joined by one operator word.
 * Children are appended through addConsequent, and both descriptions walk the list in insertion
 * order. Subclasses read the protected list to pass degrees of fulfillment on to each child.
 */
package edu.zenvodor.fuzzy.consequent;

import edu.zenvodor.fuzzy.Consequent;
import edu.zenvodor.fuzzy.ValueDatabase;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;

public abstract class AbstractCompositeConsequent implements CompositeConsequent {

  /**
   * Insertion order is kept, and it fixes the order in which the descriptions and subclasses visit
   * children.
   */
  protected List<Consequent> _consequents = new LinkedList<Consequent>();
  
  /**
   * Operator that describes the relationship between 
   * sub-consequents.
   */
  protected String _operator = "UNKNOWN-OPERATOR";
  
  /**
   * Constructor.
   * 
   * @param operator operator describing the relationship between
   *                 sub-consequents.
   */
  public AbstractCompositeConsequent(String operator) {
    Validate.notBlank(operator, "Operator may not be blank");
    _operator = operator;
  }

  @Override
  public void addConsequent(Consequent consequent) {
    Validate.notNull(consequent, "Consequent may not be null");
    _consequents.add(consequent);
  }

  @Override
  public String toHumanReadableDescription(ValueDatabase valueDB) {
    StringBuilder builder = new StringBuilder();
    // With an AND operator, three children A, B, C give "(A AND B AND C)"; one child gives its own
    // text without parentheses, and an empty list gives an empty string.
    if (_consequents.size() > 1) {
      builder.append("(");
      Iterator<Consequent> iter = _consequents.iterator();
      while (iter.hasNext()) {
        Consequent current = iter.next();
        builder.append(current.toHumanReadableDescription(valueDB));
        // The separator is written only between children, never after the last one.
        if (iter.hasNext()) {
          builder.append(" ");
          builder.append(_operator);
          builder.append(" ");
        }
      }
      builder.append(")");
    }
    else if (1 == _consequents.size()) {
      builder.append( _consequents.get(0).toHumanReadableDescription(valueDB) );
    }
    return builder.toString();
  }
  
  @Override
  public String toString() {
    // Unlike the readable description, sub-consequents are listed comma-separated here even when
    // there are zero or one of them.
    StringBuilder builder = new StringBuilder(getClass().getCanonicalName());
    builder.append("{ operator=[" );
    builder.append(_operator);
    builder.append("] sub-consequents=[" );
    Iterator<Consequent> conIter = _consequents.iterator();
    while (conIter.hasNext()) {
      builder.append(conIter.next().toString());
      if (conIter.hasNext()) {
        builder.append(", ");
      }
    }
    builder.append("] }");
    return builder.toString();
  }

}
