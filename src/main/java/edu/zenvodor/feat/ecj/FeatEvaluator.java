/*
 * Evaluates each generation with ECJ's SimpleEvaluator and groups FeatIndividuals into species by
 * comparing each one to every species' best individual of the run. It then calls update on each
 * species that has members and removes the rest. Generation 0 is speciated both before and after
 * evaluation; later generations only after. After each grouping pass the compatibility threshold
 * is nudged to steer the species count toward the target. Species live in the SpeciesManager
 * singleton, which FeatBreedingPipeline also reads.
 */
package edu.zenvodor.feat.ecj;

import ec.EvolutionState;
import ec.Individual;
import ec.simple.SimpleEvaluator;
import ec.util.Parameter;

import edu.zenvodor.feat.FeatIndividual;
import edu.zenvodor.feat.species.FeatSpecies;
import edu.zenvodor.feat.species.SpeciesManager;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FeatEvaluator extends SimpleEvaluator
{
	///////////////
	// Constants //
	///////////////
	private static final long serialVersionUID = 1L;
	private static final Logger _LOG =
		LogManager.getLogger(FeatEvaluator.class.getName());

	private static final String _P_COMPATIBILITY_THRESHOLD = "compatibility-threshold";
	private static final String _P_COMPATIBILITY_MODIFIER = "compatibility-modifier";
	private static final String _P_TARGET_SPECIES_COUNT = "target-species-count";
	private static final String _P_DROPOFF_AGE = "dropoff-age";
	private static final String _P_AGE_SIGNIFICANCE = "age-significance";

	//////////////////////////////////
	// Parameterizable Data Members //
	//////////////////////////////////
	private int _dropoffAge = 0;
	private double _ageSignificance = 0.0D;
	private double _compatibilityThreshold = 0.0D;
	private double _compatibilityModifier = 0.0D;
	private int _targetSpeciesCount = 0;
	/**
	 * Kept so that species created during speciation are set up from the evaluator's own parameter
	 * base.
	 */
	private Parameter _base = null;

	/////////////
	// Methods //
	/////////////
	// Implementing SimpleEvaluator
	@Override
	public void setup(EvolutionState state, Parameter base)
    {
		// All five parameters must exist under the given base, or Validate throws
		// IllegalArgumentException.
		super.setup(state, base);
		_base = base;
		Validate.isTrue(state.parameters.exists(base.push(_P_DROPOFF_AGE), null),
			"Dropoff age is required");
		_dropoffAge = state.parameters.getInt(base.push(_P_DROPOFF_AGE), null, 0);
		Validate.isTrue(state.parameters.exists(base.push(_P_AGE_SIGNIFICANCE), null),
			"Age significance is required");
		_ageSignificance = state.parameters.getDouble(base.push(_P_AGE_SIGNIFICANCE), null, 0.0D);
		Validate.isTrue(state.parameters.exists(base.push(_P_COMPATIBILITY_THRESHOLD), null),
			"Compatibility threshold is required");
		_compatibilityThreshold =
			state.parameters.getDouble(base.push(_P_COMPATIBILITY_THRESHOLD), null);
		Validate.isTrue(state.parameters.exists(base.push(_P_COMPATIBILITY_MODIFIER), null),
			"Compatibility modifier is required");
		_compatibilityModifier =
			state.parameters.getDouble(base.push(_P_COMPATIBILITY_MODIFIER), null);
		Validate.isTrue(state.parameters.exists(base.push(_P_TARGET_SPECIES_COUNT), null),
			"Target species count is required");
		_targetSpeciesCount = state.parameters.getInt(base.push(_P_TARGET_SPECIES_COUNT), null);
	}

	// Implementing SimpleEvaluator
	@Override
	public void evaluatePopulation(EvolutionState state)
	{
		_LOG.trace("Entering evaluatePopulation( state )");

		if (state.generation == 0)
		{
			speciate(state);
		}
		super.evaluatePopulation(state);
		speciate(state);

		_LOG.trace("Leaving evaluatePopulation( state )");
	}

	// Implementation
	private void speciate(EvolutionState state)
	{
		for (int i = 0; i < state.population.subpops.length; i++)
		{
			// Only subpopulations whose first individual is a FeatIndividual are speciated; an
			// empty individuals array makes this index throw.
			if (state.population.subpops[i].individuals[0] instanceof FeatIndividual)	
			{
				long startTime = System.currentTimeMillis();

				speciatePopulation(state, i);

				long stopTime = System.currentTimeMillis();

				_LOG.debug("Speciation duration [" + (stopTime - startTime)
					+ "ms] for subpopulation[" + i + "]");

				adjustFitness(state, i);
			}
		}
	}

	private void speciatePopulation(EvolutionState state, int subpopID)
	{
		_LOG.trace("Entering speciatePopulation( state, subpopID )");

		SpeciesManager speciesManager = SpeciesManager.getInstance();

		FeatIndividual featInd = null;
		boolean foundCompatible = false;
		double compatibility = 0.0D;

		// Check every individual against the best representative for each species
		for (Individual ind : state.population.subpops[subpopID].individuals)
		{
			featInd = (FeatIndividual)ind;

			foundCompatible = false;
			for (FeatSpecies species : speciesManager.getAllSpeciesFor(subpopID))
			{
				// A value below the threshold counts as compatible, and the first such species in
				// iteration order wins, not the closest one.
				compatibility = species.getBestIndOfRun().calculateCompatibility(featInd);
				if (compatibility < _compatibilityThreshold)
				{
					// Compatible individual found, put into respective species
					featInd.setSpeciesID(species.getID());
					foundCompatible = true;
					break;
				}
			}

			if (!foundCompatible)
			{
				// never completely compatible. Assign new species
				FeatSpecies species = speciesManager.buildNewSpecies(featInd, subpopID);
				species.setup(state, _base);
				if (_LOG.isDebugEnabled())
				{
					_LOG.debug("Created new species: " + species);
				}
			}
		}

		_LOG.debug("Current population has [" + speciesManager.getSpeciesCountFor(subpopID)
			+ "] active species");

		double modifier = 0.0D;
		int speciesCount = speciesManager.getAllSpeciesFor(subpopID).size();
		// With too many species the threshold goes up by the modifier, with too few it goes down,
		// and on target the modifier stays 0.
		if (speciesCount > _targetSpeciesCount)
        {
			modifier = _compatibilityModifier;
        }
		else if (speciesCount < _targetSpeciesCount)
        {
			modifier = -_compatibilityModifier;
        }

		// Example: with a modifier of 0.3, too few species and a threshold of 0.2, 0.2 < 0.6, so
		// it halves to 0.1, while a threshold of 3.0 would drop by 0.3 to 2.7. A threshold below
		// 0.001 is first raised to 0.001, so 0.0004 becomes 0.0005.
		if (_compatibilityThreshold < (Math.abs(modifier) + 0.3D) && modifier < 0.0D)
        {
			if (_compatibilityThreshold < 0.001D)
            {
				_compatibilityThreshold = 0.001D;
            }
			_compatibilityThreshold /= 2;
        }
		else
        {
			// Too many species with a small threshold: it doubles; otherwise the modifier is added,
			// which leaves it alone when the species count is on target.
			if (_compatibilityThreshold < (modifier + 0.3D) && modifier > 0.0D)
            {
				// Example: with too many species and a modifier of 0.3, a threshold of 0.2 doubles
				// to 0.4, while 3.0 becomes 3.3.
				_compatibilityThreshold *= 2;
            }
			else
            {
				_compatibilityThreshold += modifier;
            }
        }

		// Restart all species for next generation, clearing members
		for (FeatSpecies species : speciesManager.getAllSpeciesFor(subpopID))
		{
			species.resetMembers();
		}

		for (Individual ind : state.population.subpops[subpopID].individuals)
		{
			featInd = (FeatIndividual)ind;
			FeatSpecies species = speciesManager.getSpecies(featInd.getSpeciesID(), subpopID);
			species.addMember(featInd);
		}

		if (_LOG.isDebugEnabled())
		{
			for (FeatSpecies species : speciesManager.getAllSpeciesFor(subpopID))
			{
				_LOG.debug("Species [" + species.getID() + "] has [" + species.getIndividualCount()
					+ "] members");
			}
		}

		_LOG.trace("Leaving speciatePopulation( state, subpopID )");
	}

	/**
	 * Runs right after speciatePopulation, so the member counts checked here are the ones just
	 * rebuilt.
	 */
	private void adjustFitness(EvolutionState state, int subpopID)
	{
		_LOG.trace("Entering adjustFitness( state, subpopID )");

		SpeciesManager manager = SpeciesManager.getInstance();
		for (FeatSpecies species : manager.getAllSpeciesFor(subpopID))
		{
			if (species.getIndividualCount() == 0)
			{
				// Species has no members on it's last generation, so it must go...
				manager.removeSpecies(species.getID(), subpopID);
				_LOG.debug("Species with ID=[" + species.getID() + "] from subpop=["
					+ subpopID + "] has gone EXTINCT");
				continue;
			}
			species.update();
		}

		_LOG.trace("Leaving adjustFitness( state, subpopID )");
	}

}
