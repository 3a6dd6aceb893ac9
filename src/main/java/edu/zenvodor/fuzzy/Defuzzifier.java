/*
 * Turns a list of membership points into one crisp number.
 */
package edu.zenvodor.fuzzy;

import java.util.List;

public interface Defuzzifier {
	
	Object getID();
	
	float defuzzify( List<MembershipValue> values );

}
