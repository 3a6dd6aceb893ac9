// Stand-in for ECJ, the evolutionary computation toolkit, which no registry serves: only the
// members that this project calls.
package ec.simple;

import ec.EvolutionState;
import ec.Individual;
import ec.util.Parameter;

/**
 * Has its problem, which the host sets, evaluate every individual of every subpopulation.
 */
public class SimpleEvaluator
{
	public SimpleProblemForm p_problem;

	public void setup(EvolutionState state, Parameter base)
	{
	}

	public void evaluatePopulation(EvolutionState state)
	{
		for (int i = 0; i < state.population.subpops.length; i++)
		{
			for (Individual ind : state.population.subpops[i].individuals)
				p_problem.evaluate(state, ind, i, 0);
		}
	}
}
