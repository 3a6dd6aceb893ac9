/*
 * Fuzzy set shape: membership per crisp value, alpha cuts, support, and intersection, union and
 * complement giving MembershipFunctions.
 */
package edu.zenvodor.fuzzy;

import edu.zenvodor.math.Interval;

public interface MembershipFunction extends Comparable<MembershipFunction> {
	
	float membershipAt( float value );
	
	Interval getAlphaCut( float alpha );
	
	Interval getStrongAlphaCut( float alpha );
	
	Interval getSupport();
	
	MembershipFunction getIntersection( MembershipFunction function );
	
	MembershipFunction getUnion( MembershipFunction function );
	
	MembershipFunction getComplement();

}
