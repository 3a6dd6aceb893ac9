/*
 * Named fuzzy value that gives a membership for each crisp input and can be compared with other
 * values.
 */
package edu.zenvodor.fuzzy;

public interface LinguisticValue extends Comparable<LinguisticValue> {
	
	String getName();
	
	float membershipAt( float value );
	
	String toHumanReadableDescription();

}
