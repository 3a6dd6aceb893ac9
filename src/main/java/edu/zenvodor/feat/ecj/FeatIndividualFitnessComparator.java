package edu.zenvodor.feat.ecj;

import ec.Individual;

import java.util.Comparator;

/**
 * This class is a comparator class used to check the fitness of two individuals
 *
 *
 */
public class FeatIndividualFitnessComparator implements Comparator<Individual>
{
	/**
	 * A better fitness sorts first. When neither is better, the two compare equal.
	 */
	@Override
	public int compare(Individual o1, Individual o2)
	{
		int result=0;

		if ( o1.fitness.betterThan(o2.fitness) )
		{
			result=-1;
		}
		else if ( o2.fitness.betterThan(o1.fitness) )
		{
			result=1;
		}

		return result;
	}
}
