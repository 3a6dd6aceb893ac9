/*
 * Rule premise that yields a degree of fulfillment from a ValueDatabase.
 */
package edu.zenvodor.fuzzy;

public interface Antecedent {
	
	float getDegreeOfFulfillment( ValueDatabase vdb );
	
	String toHumanReadableDescription( ValueDatabase vdb );

}
