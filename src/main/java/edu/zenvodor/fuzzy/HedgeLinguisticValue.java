/*
 * Linguistic value whose underlying value is given through setLinguisticValue.
 */
package edu.zenvodor.fuzzy;

public interface HedgeLinguisticValue extends LinguisticValue {
	
	void setLinguisticValue( LinguisticValue value );

}
