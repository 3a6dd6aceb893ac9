// Stand-in for ECJ, the evolutionary computation toolkit, which no registry serves: only the
// members that this project calls.
package ec.simple;

import ec.EvolutionState;
import ec.Individual;

/**
 * The caller's fitness function: it sets the fitness of one individual.
 */
public interface SimpleProblemForm
{
	void evaluate(EvolutionState state, Individual ind, int subpopulation, int thread);
}
