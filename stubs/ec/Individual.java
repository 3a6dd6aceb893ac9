// Stand-in for ECJ, the evolutionary computation toolkit, which no registry serves: only the
// members that this project calls.
package ec;

import ec.util.Parameter;

/**
 * One member of a population. A clone copies the fields and gets a clone of the fitness.
 */
public abstract class Individual implements Cloneable
{
	public Fitness fitness;

	public void setup(EvolutionState state, Parameter base)
	{
	}

	@Override
	public Object clone()
	{
		try
		{
			Individual ind = (Individual)super.clone();
			if (null != fitness)
				ind.fitness = (Fitness)fitness.clone();
			return ind;
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
