// Stand-in for ECJ, the evolutionary computation toolkit, which no registry serves: only the
// members that this project calls.
package ec;

import ec.util.Parameter;

/**
 * Something that produces individuals for the next generation.
 */
public abstract class BreedingSource implements Cloneable
{
	public abstract void setup(EvolutionState state, Parameter base);

	/**
	 * Writes between min and max individuals of the given subpopulation into inds from start
	 * onward and returns how many it wrote.
	 */
	public abstract int produce(int min, int max, int start, int subpopulation, Individual[] inds,
		EvolutionState state, int thread);

	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
