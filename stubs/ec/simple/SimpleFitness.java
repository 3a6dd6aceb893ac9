// Stand-in for ECJ, the evolutionary computation toolkit, which no registry serves: only the
// members that this project calls.
package ec.simple;

import ec.Fitness;

/**
 * A single value, set by the problem; higher is better.
 */
public class SimpleFitness extends Fitness
{
	private float _fitness = 0.0f;

	public void setFitness(float fitness)
	{
		_fitness = fitness;
	}

	@Override
	public float fitness()
	{
		return _fitness;
	}

	@Override
	public boolean betterThan(Fitness fitness)
	{
		return _fitness > fitness.fitness();
	}
}
