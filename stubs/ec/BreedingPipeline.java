// Stand-in for ECJ, the evolutionary computation toolkit, which no registry serves: only the
// members that this project calls.
package ec;

/**
 * A breeding source that draws on other sources.
 */
public abstract class BreedingPipeline extends BreedingSource
{
	public BreedingSource[] sources;

	public abstract int numSources();
}
