// Stand-in for ECJ, the evolutionary computation toolkit, which no registry serves: only the
// members that this project calls.
package ec;

/**
 * The fitness of one individual.
 */
public abstract class Fitness implements Cloneable
{
	public abstract float fitness();

	public abstract boolean betterThan(Fitness fitness);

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
