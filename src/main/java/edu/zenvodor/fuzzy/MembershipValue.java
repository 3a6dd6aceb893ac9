/*
 * Pairs a crisp value with a membership degree in [0,1], ordered by crisp value; there are no
 * setters.
 */
package edu.zenvodor.fuzzy;

import org.apache.commons.lang3.Validate;

public class MembershipValue implements Comparable<MembershipValue> {
	
	private static final float _MAX_MEMBERSHIP_VALUE = 1.0f;
	private static final float _MIN_MEMBERSHIP_VALUE = 0.0f;
	
	private float _crispValue;
	private float _membership;
	
	public MembershipValue( float crispValue, float membership ) {
		
		_crispValue = 0.0f;
		_membership = 0.0f;
		
		// The explicit NaN checks are needed because NaN fails every comparison and would slip
		// past the [0,1] range check below.
		if( Float.isNaN( crispValue ) ) {
			
			throw new IllegalArgumentException( "Crisp value may not be NaN" );
			
		} else if( Float.isNaN( membership ) ) {
			
			throw new IllegalArgumentException( "Membership may not be NaN" );
			
		} else {
			
			Validate.inclusiveBetween( _MIN_MEMBERSHIP_VALUE, _MAX_MEMBERSHIP_VALUE, membership, "Membership must be in interval [0,1]" );
			
			_crispValue = crispValue;
			_membership = membership;
			
		}
		
	}
	
	public float getCrispValue() {
		
		return _crispValue;
		
	}
	
	public float getMembership() {
		
		return _membership;
		
	}
	
	@Override
	public int compareTo( MembershipValue otherPoint ) {
		
		int result = 0;
		
		// Subtraction, then a sign check: 1.5 against 2.0 gives -0.5, so -1. Two infinities of the
		// same sign give NaN, which is neither below nor above zero, so the result is 0.
		float comparison = _crispValue - otherPoint._crispValue;
		
		if( comparison < 0.0f ) {
			
			result = -1;
			
		} else if( comparison > 0.0f ) {
			
			result = 1;
			
		}
		
		return result;
		
	}
	
	@Override
	public String toString() {
		
		StringBuilder builder = new StringBuilder();
		
		// Membership comes first, e.g. "0.5/2.0" for crisp 2.0 at membership 0.5.
		builder.append( _membership );
		builder.append( "/" );
		builder.append( _crispValue );
		
		return builder.toString();
		
	}
	
}
