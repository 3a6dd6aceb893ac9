// Stand-in for ECJ, the evolutionary computation toolkit, which no registry serves: only the
// members that this project calls.
package ec;

import ec.util.MersenneTwisterFast;
import ec.util.ParameterDatabase;

/**
 * The state of one run, filled in by the host that runs it.
 */
public class EvolutionState
{
	public ParameterDatabase parameters;

	/** One random number generator per thread. */
	public MersenneTwisterFast[] random;

	public int generation;

	public Population population;
}
