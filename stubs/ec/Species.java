// Stand-in for ECJ, the evolutionary computation toolkit, which no registry serves: only the
// members that this project calls.
package ec;

/**
 * Makes new individuals from a prototype individual and a prototype fitness.
 */
public class Species
{
	public Individual i_prototype;

	public Fitness f_prototype;

	/**
	 * A clone of the individual prototype holding a fresh clone of the fitness prototype.
	 */
	public Individual newIndividual(EvolutionState state, int thread)
	{
		Individual ind = (Individual)i_prototype.clone();
		ind.fitness = (Fitness)f_prototype.clone();
		return ind;
	}
}
