/*
 * Leaf consequent that ties one linguistic value to an output value found by ID in a
 * ValueDatabase. Firing it records the rule's degree of fulfillment, with a weight, on that output
 * value. Describing it produces text of the form "name is value".
 */
package edu.zenvodor.fuzzy.consequent;

import edu.zenvodor.fuzzy.Consequent;
import edu.zenvodor.fuzzy.FuzzyConstants;
import edu.zenvodor.fuzzy.LinguisticValue;
import edu.zenvodor.fuzzy.OutputValue;
import edu.zenvodor.fuzzy.ValueDatabase;

import org.apache.commons.lang3.Validate;

public class BasicConsequent implements Consequent {

  /**
   * Fuzzy linguistic value.
   */
  private LinguisticValue _linguisticValue = null;
  
  /**
   * ID of the output value.
   */
  private Object _outputValueID = null;
  
  /**
   * Constructor.
   * 
   * @param linguisticValue fuzzy linguistic value.
   * @param outputValueID ID of the output value.
   */
  public BasicConsequent(LinguisticValue linguisticValue, Object outputValueID) {
    Validate.notNull(linguisticValue, "Linguistic value may not be null");
    Validate.notNull(outputValueID, "Output value ID may not be null");
    _linguisticValue = linguisticValue;
    _outputValueID = outputValueID;
  }
  
  @Override
  public void setDegreeOfFulfillment(ValueDatabase valueDB, float dof) {
    // By default, we use a weight of 1f.
    setDegreeOfFulfillment(valueDB, dof, FuzzyConstants.DEFAULT_WEIGHT);
  }

  @Override
  public void setDegreeOfFulfillment(ValueDatabase valueDB, float dof, float weight) {
    // The output value is looked up on every call rather than kept, so the ID must resolve in
    // whichever database is passed; an unknown ID makes Validate.notNull throw.
    OutputValue outputValue = valueDB.getOutputValue(_outputValueID);
    Validate.notNull(outputValue, "Invalid output value ID=[" + _outputValueID + "]");
    
    // Only add fulfillment value if it is positive.
    if (0 < dof) {
      outputValue.addDegreeOfFulfillment(dof, _linguisticValue, weight);
    }
  }

  @Override
  public String toHumanReadableDescription(ValueDatabase valueDB) {
    OutputValue outputValue = valueDB.getOutputValue(_outputValueID);
    Validate.notNull(outputValue, "Invalid output value ID=[" + _outputValueID + "]");
    StringBuilder builder = new StringBuilder();
    // For example, an output value named fan with a linguistic value described as high gives "fan
    // is high".
    builder.append( outputValue.getName() );
    builder.append(" is ");
    builder.append( _linguisticValue.toHumanReadableDescription() );
    return builder.toString();
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(getClass().getCanonicalName());
    builder.append("{ outputValueID=[" );
    builder.append(_outputValueID);
    builder.append("] linguisticValue=[" );
    builder.append(_linguisticValue);
    builder.append("] }" );
    return builder.toString();
  }
  
}
