package edu.zenvodor.feat.species;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ec.EvolutionState;
import ec.Individual;
import ec.simple.SimpleFitness;
import ec.util.Parameter;

import edu.zenvodor.feat.FeatIndividual;
import edu.zenvodor.feat.FeatTestSupport;
import edu.zenvodor.feat.ecj.ECJSpecies;

import org.junit.jupiter.api.Test;

public class FeatSpeciesTest
{
	/**
	 * With survival threshold 0 only the best member may be a parent; an offspring takes over its
	 * parent's fitness.
	 */
	@Test
	public void offspringComeFromTheFittestMember()
	{
		EvolutionState state = FeatTestSupport.state(9, "eval.survival-threshold=0");
		ECJSpecies ecjSpecies = FeatTestSupport.species(state);
		FeatSpecies species = null;
		for (float fitness : new float[] { 0.1f, 0.5f, 0.9f })
		{
			FeatIndividual ind = (FeatIndividual)ecjSpecies.newIndividual(state, 0);
			((SimpleFitness)ind.fitness).setFitness(fitness);
			if (null == species)
				species = new FeatSpecies(1, ind);
			species.addMember(ind);
		}
		species.setup(state, new Parameter("eval"));
		species.setOffspringCount(3);

		Individual[] offspring = new Individual[3];
		assertEquals(3, species.createOffspring(offspring, 0, state, 0));
		for (Individual ind : offspring)
			assertEquals(0.9f, ind.fitness.fitness());

		// With survival threshold 1 every member, and no more, may be a parent.
		state.parameters.set(new Parameter("eval.survival-threshold"), "1");
		species.setup(state, new Parameter("eval"));
		species.setOffspringCount(20);
		assertEquals(20, species.createOffspring(new Individual[20], 0, state, 0));
	}
}
