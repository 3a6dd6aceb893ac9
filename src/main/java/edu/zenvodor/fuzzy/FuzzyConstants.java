/*
 * Shared fuzzy constants: a default weight of 1.0 and a discrete step of 0.01.
 */
package edu.zenvodor.fuzzy;

public class FuzzyConstants {
	
	public static final float DEFAULT_WEIGHT = 1.0f;
	public static final float UOD_DISCRETE_STEP_SIZE = 0.01f;
	
}
