/*
 * Rule conclusion that writes a degree of fulfillment, with optional certainty, into a
 * ValueDatabase.
 */
package edu.zenvodor.fuzzy;

public interface Consequent {
	
	void setDegreeOfFulfillment( ValueDatabase vdb, float value );
	
	void setDegreeOfFulfillment( ValueDatabase vdb, float value, float certainty );
	
	String toHumanReadableDescription( ValueDatabase vdb );

}
