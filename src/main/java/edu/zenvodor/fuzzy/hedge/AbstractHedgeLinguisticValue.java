/*
 * Base for hedges that wrap another linguistic value and change its membership. The hedge name is
 * fixed at construction, while the wrapped value is set afterwards through setLinguisticValue.
 * That must happen before toHumanReadableDescription is called, since it reads the wrapped value's
 * description.
 */
package edu.zenvodor.fuzzy.hedge;

import edu.zenvodor.fuzzy.HedgeLinguisticValue;
import edu.zenvodor.fuzzy.LinguisticValue;

import org.apache.commons.lang3.Validate;

public abstract class AbstractHedgeLinguisticValue implements HedgeLinguisticValue {

  /**
   * Hedge name.
   */
  protected String _name = null;
  
  /**
   * Linguistic value modified by hedge.
   */
  protected LinguisticValue _linguisticValue = null;
  
  /**
   * Constructor.
   * 
   * @param name hedge name.
   */
  public AbstractHedgeLinguisticValue(String name) {
    Validate.notBlank(name, "Name may not be blank");
    _name = name;
  }
  
  @Override
  public String getName() {
    return _name;
  }

  @Override
  public void setLinguisticValue(LinguisticValue linguisticValue) {
    Validate.notNull(linguisticValue, "Linguistic value may not be null");
    _linguisticValue = linguisticValue;
  }
  
  @Override
  public String toHumanReadableDescription() {
    // A hedge named VERY around a value described as hot reads "(VERY hot)".
    return new StringBuilder("(").append(_name)
                      .append(" ").append( _linguisticValue.toHumanReadableDescription() )
                      .append(")")
                      .toString();
  }

  @Override
  public int compareTo(LinguisticValue otherLingValue) {
    Validate.notNull(otherLingValue, "LinguisticValue to be compared may not be null");
    
    // Compare by underlying linguistic value; non-hedge values compare as equal.
    int result = 0;
    
    // Only the wrapped values are compared and the hedge names are not, so NOT hot and VERY hot
    // compare as equal.
    if (otherLingValue instanceof AbstractHedgeLinguisticValue) {
      result = _linguisticValue.compareTo(
          ((AbstractHedgeLinguisticValue) otherLingValue)._linguisticValue);
    }
    
    return result;
  }

  @Override
  public String toString() {
    // The wrapped value appears through its own toString, and as null before one is set.
    StringBuilder builder = new StringBuilder(getClass().getCanonicalName());
    builder.append("{ name=[" );
    builder.append(_name);
    builder.append("] linguisticValue=[");
    builder.append(_linguisticValue);
    builder.append("] }");
    return builder.toString();
  }
  
}
