/*
 * Combines an antecedent's fulfillment with a value's membership into one float.
 */
package edu.zenvodor.fuzzy;

public interface ImplicationOperator {
	
	Object getID();
	
	float calculate( float degreeOfFulfillmentOfAntecedent, float membershipOfValue );
	
}
