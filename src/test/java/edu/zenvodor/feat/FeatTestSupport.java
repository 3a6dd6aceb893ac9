package edu.zenvodor.feat;

import ec.EvolutionState;
import ec.simple.SimpleFitness;
import ec.util.MersenneTwisterFast;
import ec.util.Parameter;
import ec.util.ParameterDatabase;

import edu.zenvodor.feat.ecj.ECJSpecies;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The host's part, as the evolution example does it, on the example's params.
 */
public class FeatTestSupport
{
	/**
	 * A state at generation 0 on examples/feat.params, with "key=value" overrides.
	 */
	public static EvolutionState state(long seed, String... overrides)
	{
		EvolutionState state = new EvolutionState();
		try
		{
			state.parameters = new ParameterDatabase(new File("examples/feat.params"));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		for (String override : overrides)
		{
			String[] parts = override.split("=", 2);
			state.parameters.set(new Parameter(parts[0]), parts[1]);
		}
		state.random = new MersenneTwisterFast[] { new MersenneTwisterFast(seed) };
		return state;
	}

	/**
	 * A species whose prototype is set up on the state.
	 */
	public static ECJSpecies species(EvolutionState state)
	{
		FeatIndividual prototype = new FeatIndividual();
		prototype.setup(state, prototype.defaultBase());
		ECJSpecies species = new ECJSpecies();
		species.i_prototype = prototype;
		species.f_prototype = new SimpleFitness();
		return species;
	}
}
