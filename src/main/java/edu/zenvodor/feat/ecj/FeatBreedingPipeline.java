/*
 * Breeds a whole ECJ subpopulation by dividing its size among species in proportion to their
 * adjusted fitness. It then fills the output array with carried-over species champions, followed
 * by offspring that each species makes itself, so it needs no breeding sources. Its three settings
 * are all required and are read from the default base in setup. The SpeciesManager singleton holds
 * the shared state: calculateOffspring sets counts and clears flags, the champion loop spends
 * counts on clones, and createOffspring fills the remaining slots.
 */
package edu.zenvodor.feat.ecj;

import ec.BreedingPipeline;
import ec.BreedingSource;
import ec.EvolutionState;
import ec.Individual;
import ec.util.Parameter;
import ec.util.ParameterDatabase;

import edu.zenvodor.feat.FeatDefaults;
import edu.zenvodor.feat.FeatIndividual;
import edu.zenvodor.feat.species.FeatSpecies;
import edu.zenvodor.feat.species.SpeciesManager;

import java.util.Arrays;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FeatBreedingPipeline extends BreedingPipeline
{
	///////////////
	// Constants //
	///////////////
	private static final long serialVersionUID = 1L;

	private static final Logger _LOG =
		LogManager.getLogger(FeatBreedingPipeline.class.getName());

	// Parameters
	private static final String _P_FEATBREEDINGPIPELINE = "breed";
	private static final String _P_SMALLEST_SPECIES_SIZE_WITH_ELITISM =
		"smallest-species-size-with-elitism";
	private static final String _P_MUTATION_OF_SPECIES_CHAMP_PROB =
		"mutation-of-species-champ-prob";
	private static final String _P_CLONE_GENERATION_CHAMP = "clone-generation-champ";

	//////////////////////////////////
	// Parameterizable Data Members //
	//////////////////////////////////
	private int _smallestSpeciesSizeWithElitism = 0;
	private double _mutationOfSpeciesChampProb = 0.0D;
	private boolean _cloneGenerationChamp = false;

	/////////////
	// Methods //
	/////////////
	// Implementing BreedingPipeline
	public int numSources()
	{
		return 0; // Offspring are created by the species, not by breeding sources
	}

	public int produce(int min, int max, int start, int subpopulation, Individual[] inds,
		EvolutionState state, int thread)
	{
		_LOG.trace("Entering produce( min, max, start, subpopulation, inds, state, thread )");

		_LOG.debug("Producing offspring for subpop=[" + subpopulation + "]");

		// We're going to sort the "subpop" and not "inds" lest there be contamination...
		Individual[] subpop = state.population.subpops[subpopulation].individuals.clone();
		Arrays.sort(subpop, new FeatIndividualFitnessComparator());
		_LOG.debug("Sorted:");
		for (Individual ind : subpop)
		{
			_LOG.debug("    fitness=[" + ind.fitness.fitness() + "]");
		}

		// Must run before the champion loop, which reads the offspring counts and reproduced flags
		// that this call resets.
		int totalOffspring = calculateOffspring(subpopulation, subpop);
		_LOG.debug("Total offspring to be created [" + totalOffspring + "]");

		// Carry over the champion of each species
		SpeciesManager speciesManager = SpeciesManager.getInstance();
		for (int i = 0; i < subpop.length; i++)
		{
			FeatIndividual featInd = (FeatIndividual)subpop[i];
			FeatSpecies species = speciesManager.getSpecies(featInd.getSpeciesID(), subpopulation);
			// The flag is set at once, so only the first member of each species met in sorted
			// order is treated as its champion.
			if (!species.hasReproduced())
			{
				species.setReproduced(true);
				species.checkIndBestOfRun(featInd);
				// Example: with a smallest size of 5, a species allotted 4 offspring gets no
				// clone, unless its member is first in the sorted array and cloning the generation
				// champion is on.
				if (species.getOffspringCount() >= _smallestSpeciesSizeWithElitism
					|| (i == 0 && _cloneGenerationChamp))
				{
					boolean mutate = false;
					if (state.random[thread].nextDouble() < _mutationOfSpeciesChampProb)
					{
						mutate = true;
						_LOG.debug("Species champion will be mutated");
					}

					// Writes at start and then advances it; the decrement leaves createOffspring
					// only the slots this species still has to fill.
					inds[start++] = new FeatIndividual(featInd, mutate, state, thread);
					species.decrementOffspringCount();
					_LOG.debug("Cloned individual for species [" + i + "] with fitness ["
						+ featInd.fitness.fitness() + "]");
				}
				if (i == 0)
				{
					species.updateAgeOfLastImprovement();
				}
			}
		}

		FeatSpecies species = null;
		for (Iterator<FeatSpecies> itr = speciesManager.getAllSpeciesFor(subpopulation).iterator();
			 itr.hasNext();)
		{
			species = itr.next();
			// Each species writes its offspring from start and returns how many it wrote, so the
			// next species begins right after them.
			start += species.createOffspring(inds, start, state, thread);
		}

		_LOG.trace("Leaving produce( min, max, start, subpopulation, inds, state, thread )");
		// This is the count from calculateOffspring, which equals the subpopulation size, not a
		// tally of the slots written above; min and max are not consulted.
		return totalOffspring; // total number of individuals that were produced by the pipeline
	}

	// Implementing Cloneable
	@Override
	public Object clone()
	{
		// The copy gets its own empty source array and the three settings.
		FeatBreedingPipeline pipe = (FeatBreedingPipeline)super.clone();
		pipe.sources = new BreedingSource[0];

		pipe._smallestSpeciesSizeWithElitism = _smallestSpeciesSizeWithElitism;
		pipe._mutationOfSpeciesChampProb = _mutationOfSpeciesChampProb;
		pipe._cloneGenerationChamp = _cloneGenerationChamp;

		return pipe;
	}

	// Implementing Setup
	public void setup(EvolutionState state, Parameter base)
	{
		sources = new BreedingSource[0];

		// The parameters that we are to use
		ParameterDatabase params = state.parameters;

		// Each of the three parameters is looked up under defaultBase, not the base argument, and
		// a missing one throws IllegalArgumentException.
		if (!params.exists(defaultBase().push(_P_SMALLEST_SPECIES_SIZE_WITH_ELITISM), null))
		{
			throw new IllegalArgumentException("Smallest species size with elitism is required");
		}
		_smallestSpeciesSizeWithElitism = params.getInt(
			defaultBase().push(_P_SMALLEST_SPECIES_SIZE_WITH_ELITISM), null, 0);
		_LOG.debug("smallestSpeciesSizeWithElitism=[" + _smallestSpeciesSizeWithElitism + "]");

		if (!params.exists(defaultBase().push(_P_MUTATION_OF_SPECIES_CHAMP_PROB), null))
		{
			throw new IllegalArgumentException("Probability of mutating species champion is required");
		}
		_mutationOfSpeciesChampProb =
			params.getDoubleWithMax(defaultBase().push(_P_MUTATION_OF_SPECIES_CHAMP_PROB), null, 0, 1);
		_LOG.debug("mutationOfSpeciesChampProb=[" + _mutationOfSpeciesChampProb + "]");

		if (!params.exists(defaultBase().push(_P_CLONE_GENERATION_CHAMP), null))
		{
			throw new IllegalArgumentException("Clone generation champ flag is required");
		}
		_cloneGenerationChamp = params.getBoolean(defaultBase().push(_P_CLONE_GENERATION_CHAMP), null,
			false);
		_LOG.debug("cloneGenerationChamp=[" + _cloneGenerationChamp + "]");
	}

	// Implementation
	public Parameter defaultBase()
	{
		return FeatDefaults.base().push(_P_FEATBREEDINGPIPELINE);	
	}

	/**
	 * Gives each species floor(size * adjusted fitness / total) offspring, then hands out the
	 * shortfall. Example: a size of 10 and three species at fitness 1 each give 3 apiece, for a
	 * total of 9, so the loop below adds one to the species of the first sorted individual,
	 * reaching 10.
	 */
	private int calculateOffspring(int subpopID, Individual[] subpop)
	{
		SpeciesManager speciesManager = SpeciesManager.getInstance();
		double totalFitness = 0.0;
		for (FeatSpecies species : speciesManager.getAllSpeciesFor(subpopID))
		{
			totalFitness += species.getAdjustedFitness();
		}
		_LOG.debug("Total fitness for all species [" + totalFitness + "]");

		int totalOffspring = 0;
		int speciesOffspring = 0;
		double adjustedFitness = 0;
		for (FeatSpecies species : speciesManager.getAllSpeciesFor(subpopID))
		{
			adjustedFitness = species.getAdjustedFitness();
			// If the total adjusted fitness is zero, 0/0 gives NaN, which casts to 0, so the loop
			// below hands out the whole subpopulation.
			speciesOffspring = (int)Math.floor((subpop.length * adjustedFitness) / totalFitness);
			species.setOffspringCount(speciesOffspring);
			totalOffspring += speciesOffspring;
			_LOG.debug("Species [" + species.getID() + "] offspringCount=[" + speciesOffspring
				+ "] adjustedFitness=[" + adjustedFitness + "]");
			// The champion loop in produce reads this cleared flag to pick one champion per
			// species.
			species.setReproduced(false); // Will matter later
		}

		// There may be rounding error, so we may need to give some species more offspring
		// until it works out
		FeatIndividual ind = null;
		FeatSpecies species = null;
		// Each pass walks the sorted array from the start and adds one offspring to that
		// individual's species, so a species with several early members can gain more than one.
		while (totalOffspring < subpop.length)
		{
			_LOG.debug("Rounding error [" + totalOffspring + "]");
			for (int i = 0; i < subpop.length && totalOffspring < subpop.length;
				 totalOffspring++, i++)
			{
				ind = (FeatIndividual)subpop[i];
				species = speciesManager.getSpecies(ind.getSpeciesID(), subpopID);
				species.setOffspringCount(species.getOffspringCount() + 1);
			}
		}

		if (_LOG.isDebugEnabled())
		{
			for (FeatSpecies s : speciesManager.getAllSpeciesFor(subpopID))
			{
				_LOG.debug(s);
			}
		}

		if (totalOffspring != subpop.length)
		{
			_LOG.error("Total offspring [" + totalOffspring
				+ "] != subpopulation size [" + subpop.length + "]");
			throw new RuntimeException("Total offspring != subpopulation size");
		}

		return totalOffspring;
	}
}
