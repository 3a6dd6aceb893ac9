package edu.zenvodor.math;

import java.io.Serializable;

/**
 * Encapsulates an interval.
 *
 */
public class Interval
implements Serializable {

	// Attributes ///////////////////////////////////////////////

	private static final long serialVersionUID = 1L;

	private float _lowerBound = 0;
	private boolean _lowerBoundIncluded = false;
	private float _upperBound = 0;
	private boolean _upperBoundIncluded = false;
	
	// Constructors ///////////////////////////////////////////////
	
	/**
	 * Creates an <code>Interval</code>.
	 * 
	 * @param lowerBound defines the lower bound of the interval.
	 * @param lowerBoundIncluded indicates whether the lower bound is included in the interval.
	 * @param upperBound defines the upper bound of the interval.
	 * @param upperBoundIncluded indicates whether the upper bound is included in the interval.
	 */
	public Interval(float lowerBound, boolean lowerBoundIncluded, float upperBound, boolean upperBoundIncluded) {
		// Equal bounds are accepted. [2,2] holds only 2, while (2,2], [2,2) and (2,2) hold
		// nothing. A NaN bound passes this check, because every comparison with NaN is false.
		if(lowerBound > upperBound) {
			throw new IllegalArgumentException("The lower bound value [" + lowerBound + "] must be less than or equal to the upper bound value [" + upperBound + "]");
		}
		_lowerBound = lowerBound;
		_lowerBoundIncluded = lowerBoundIncluded;
		_upperBound = upperBound;
		_upperBoundIncluded = upperBoundIncluded;
	}
	
	// Public Logic ///////////////////////////////////////////////
	
	/**
	 * Checks whether the interval contains the specified <code>value</code>.
	 * 
	 * @param value is the value to be checked.
	 * @return TRUE if the interval contains <code>value</code>, otherwise FALSE.
	 */
	public boolean contains(float value) {
		boolean contained = false;
		// On each side, equality counts only when that bound is included. For example, (0,1] gives
		// false for 0 and true for 1. A NaN value is never contained.
		if(((_lowerBound < value) || (_lowerBoundIncluded && (_lowerBound == value)))
				&&
		   ((_upperBound > value) || (_upperBoundIncluded && (_upperBound == value)))
				) {
			contained = true;
		}
		return contained;
	}

	// Getters and Setters ////////////////////////////////////////////

	public float getLowerBound() {
		return this._lowerBound;
	}

	public float getUpperBound() {
		return this._upperBound;
	}

	@Override
	public String toString() {
		// Uses interval notation on the float values. For example, an interval from 0 to 1 that
		// includes only its lower bound prints as "[0.0,1.0)".
		StringBuilder builder = new StringBuilder();
		if(_lowerBoundIncluded) {
			builder.append("[");
		} else {
			builder.append("(");
		}
		builder.append(_lowerBound);
		builder.append(",");
		builder.append(_upperBound);
		if(_upperBoundIncluded) {
			builder.append("]");
		} else {
			builder.append(")");
		}
		return builder.toString();
	}

}
