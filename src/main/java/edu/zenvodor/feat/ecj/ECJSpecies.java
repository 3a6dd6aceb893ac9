/*
 * Builds each new individual through ECJ's standard Species path and mutates it once before
 * returning it. Its default parameter base is the FEAT base plus "ecj-species".
 */
package edu.zenvodor.feat.ecj;

import ec.EvolutionState;
import ec.Individual;
import ec.Species;
import ec.util.Parameter;

import edu.zenvodor.feat.FeatDefaults;
import edu.zenvodor.feat.FeatIndividual;

public class ECJSpecies extends Species
{
	///////////////
	// Constants //
	///////////////
	private static final long serialVersionUID = 1L;

	private static final String _P_ECJSPECIES = "ecj-species";
	/////////////
	// Methods //
	/////////////
	// Implementing Species
	@Override
	public Individual newIndividual(EvolutionState state, int thread)
	{
		// Throws ClassCastException unless the prototype yields a FeatIndividual.
		FeatIndividual ind = (FeatIndividual)super.newIndividual(state, thread);
		ind.mutate(state, thread);
		return ind;
	}

	// Implementation
	public Parameter defaultBase()
	{
		return FeatDefaults.base().push(_P_ECJSPECIES);	
	}
}
