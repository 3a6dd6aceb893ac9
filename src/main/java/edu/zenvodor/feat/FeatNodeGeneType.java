/*
 * Names the six roles a node gene can take.
 */
package edu.zenvodor.feat;

public enum FeatNodeGeneType
{
	INPUT_ANTECEDENT,
	HEDGE_ANTECEDENT,
	COMPOSITE_ANTECEDENT,
	COMPOSITE_CONSEQUENT,
	HEDGE_CONSEQUENT,
	OUTPUT_CONSEQUENT;

	/**
	 * Turns "hedge-antecedent" into HEDGE_ANTECEDENT; an unknown name throws
	 * IllegalArgumentException.
	 */
	public static FeatNodeGeneType valueOfID(String id)
	{
		return FeatNodeGeneType.valueOf(
			id.toUpperCase().replace('-', '_'));
	}

	public static int count()
	{
		return FeatNodeGeneType.values().length;
	}
}
