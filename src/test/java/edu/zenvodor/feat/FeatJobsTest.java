/*
 * Exercises the evolution classes end to end on the example params: genome setup, mutation,
 * crossover, rule-set building, speciation, evaluation and breeding. Most tests work through
 * FeatTestSupport and FeatExample.run. Each builds its own state from a fixed seed and overrides
 * params as "key=value" strings, so a test behaves the same on each run. Genomes are checked with
 * isValid and by asking the gene type manager whether each link's type fits its two node types.
 */
package edu.zenvodor.feat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.EvolutionState;
import ec.Individual;
import ec.Population;
import ec.Subpopulation;
import ec.simple.SimpleFitness;
import ec.util.Parameter;

import edu.zenvodor.examples.FeatExample;
import edu.zenvodor.feat.ecj.ECJSpecies;
import edu.zenvodor.feat.ecj.FeatBreedingPipeline;
import edu.zenvodor.feat.ecj.FeatEvaluator;
import edu.zenvodor.feat.species.FeatSpecies;
import edu.zenvodor.feat.species.SpeciesManager;
import edu.zenvodor.fuzzy.RuleSet;
import edu.zenvodor.fuzzy.ValueDatabase;

import java.io.IOException;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * One test per evolution job, with the classes joined as the evolution example joins them. IDs
 * and species left by other tests are never counted on.
 */
public class FeatJobsTest
{
	/**
	 * Each call builds a new species and sets up a new prototype, so two calls on one state give
	 * two separate genomes.
	 */
	private static FeatIndividual prototype(EvolutionState state)
	{
		return (FeatIndividual)FeatTestSupport.species(state).i_prototype;
	}

	private static void assertLinksValid(FeatIndividual ind)
	{
		// Collectors.toMap throws IllegalStateException on a repeated node ID, so duplicate IDs
		// also fail the test. A link to an ID missing from the map fails on the null node.
		Map<Integer, FeatNodeGene> nodes = ind._nodes.stream().collect(Collectors.toMap(FeatNodeGene::getID, Function.identity()));
		for (FeatLinkGene link : ind._links)
		{
			assertTrue(FeatGeneTypeManager.getInstance().isValidLinkType(nodes.get(link.getFromNodeID()).getType(),
				nodes.get(link.getToNodeID()).getType(), link.getType()), link.toString());
		}
	}

	@Test
	public void genomeIsSetUpFromParams()
	{
		FeatIndividual ind = prototype(FeatTestSupport.state(70));
		// The three inputs and three outputs come from the example params.
		assertEquals(3, ind._nodes.stream().filter(node -> FeatNodeGeneType.INPUT_ANTECEDENT == node.getType()).count());
		assertEquals(3, ind._nodes.stream().filter(node -> FeatNodeGeneType.OUTPUT_CONSEQUENT == node.getType()).count());
		assertLinksValid(ind);

		assertTrue(ind._links.size() > 0);
		assertEquals(0, prototype(FeatTestSupport.state(71, "feat.individual.edge-density=0"))._links.size());
		FeatIndividual full = prototype(FeatTestSupport.state(72, "feat.individual.edge-density=1"));
		// Edge density 1 links each of the 3 inputs to each of the 3 outputs: 3 × 3 = 9 links.
		// Density 0 gives none.
		assertEquals(9, full._links.size());
		assertLinksValid(full);
	}

	/**
	 * A new individual from the species gets one link even from a genome without links; added
	 * nodes of every type keep the genome valid.
	 */
	@Test
	public void mutationAddsLinksAndNodes()
	{
		EvolutionState state = FeatTestSupport.state(80, "feat.individual.edge-density=0",
			"feat.individual.mutate-add-node-prob=1", "feat.individual.mutate-add-link-prob=0.3");
		FeatIndividual ind = (FeatIndividual)FeatTestSupport.species(state).newIndividual(state, 0);
		assertEquals(1, ind._links.size());
		assertTrue(ind.isValid());

		for (int i = 0; i < 40; i++)
			ind.mutate(state, 0);
		// Add-node probability 1 over 40 mutations must take the genome from its 6 starting nodes
		// to more than 20.
		assertTrue(ind._nodes.size() > 20);
		assertTrue(ind.isValid());
		assertLinksValid(ind);
	}

	@Test
	public void crossoverHoldsBothParentsLinks()
	{
		EvolutionState state = FeatTestSupport.state(90);
		ECJSpecies species = FeatTestSupport.species(state);
		FeatIndividual parent1 = (FeatIndividual)species.newIndividual(state, 0);
		FeatIndividual parent2 = (FeatIndividual)species.newIndividual(state, 0);
		// The state's generation moves on between rounds of mutation, as it does during a run.
		for (state.generation = 1; state.generation < 6; state.generation++)
		{
			parent1.mutate(state, 0);
			parent2.mutate(state, 0);
		}

		FeatIndividual child = new FeatIndividual(parent1, parent2, state, 0);
		assertTrue(child.isValid());
		// contains uses the link genes' equals, so every link of each parent must be found in the
		// child.
		for (FeatLinkGene link : parent1._links)
			assertTrue(child._links.contains(link), link.toString());
		for (FeatLinkGene link : parent2._links)
			assertTrue(child._links.contains(link), link.toString());
	}

	/**
	 * Every input is linked to every output and mutations only add, so some rule fires at any
	 * temperature.
	 */
	@Test
	public void evolvedRuleSetRuns() throws IOException
	{
		EvolutionState state = FeatTestSupport.state(100, "feat.individual.edge-density=1",
			"feat.individual.mutate-add-node-prob=0.7");
		FeatIndividual ind = (FeatIndividual)FeatTestSupport.species(state).newIndividual(state, 0);
		for (int i = 0; i < 30; i++)
			ind.mutate(state, 0);

		FeatExample.FanProblem problem = new FeatExample.FanProblem(state.parameters);
		RuleSet ruleSet = ind.buildRuleSet(problem.getLinguisticVariables());
		// Nine temperatures, from 0 to 40 in steps of 5, which float adds exactly. Each
		// defuzzified speed must lie in 0 to 100.
		for (float temperature = 0f; temperature <= 40f; temperature += 5f)
		{
			ValueDatabase valueDB = problem.values(temperature);
			ruleSet.evaluate(valueDB);
			float speed = valueDB.getOutputValue("fan-speed").defuzzify();
			assertTrue(0f <= speed && speed <= 100f, temperature + ": " + speed);
		}
	}

	@Test
	public void speciationPlacesEveryIndividualAndRemovesEmptySpecies() throws IOException
	{
		EvolutionState state = FeatTestSupport.state(110, "generations=1", "pop.subpop.0.size=20");
		FeatIndividual stranger = new FeatIndividual();
		stranger.fitness = new SimpleFitness();
		// The stranger's species is made before the run and holds no member of the population; the
		// run must remove it.
		FeatSpecies empty = SpeciesManager.getInstance().buildNewSpecies(stranger, 0);

		FeatExample.run(state, new FeatExample.FanProblem(state.parameters));

		assertNull(SpeciesManager.getInstance().getSpecies(empty.getID(), 0));
		int members = 0;
		for (FeatSpecies species : SpeciesManager.getInstance().getAllSpeciesFor(0))
			members += species.getIndividualCount();
		// Member counts summing to the population size of 20, together with each individual's
		// species being found, place every individual in a species.
		assertEquals(20, members);
		for (Individual ind : state.population.subpops[0].individuals)
			assertNotNull(SpeciesManager.getInstance().getSpecies(((FeatIndividual)ind).getSpeciesID(), 0));
	}

	/**
	 * Clones of two unrelated genomes form two species; with the count on target, the threshold
	 * keeps them apart generation after generation.
	 */
	@Test
	public void speciesOnTargetKeepTheirThreshold() throws IOException
	{
		EvolutionState state = FeatTestSupport.state(115, "feat.individual.edge-density=1",
			"eval.compatibility-modifier=0.1", "eval.target-species-count=2");
		// Two separate prototype calls give unrelated genomes. i % 2 alternates them, so even
		// slots hold clones of the first and odd slots clones of the second.
		FeatIndividual[] prototypes = { prototype(state), prototype(state) };
		state.population = new Population();
		state.population.subpops = new Subpopulation[] { new Subpopulation() };
		state.population.subpops[0].individuals = new Individual[8];
		for (int i = 0; i < 8; i++)
		{
			Individual ind = (Individual)prototypes[i % 2].clone();
			// Each clone gets its own fitness object before it is evaluated.
			ind.fitness = new SimpleFitness();
			state.population.subpops[0].individuals[i] = ind;
		}
		FeatEvaluator evaluator = new FeatEvaluator();
		evaluator.setup(state, new Parameter("eval"));
		evaluator.p_problem = new FeatExample.FanProblem(state.parameters);

		for (state.generation = 0; state.generation < 6; state.generation++)
			evaluator.evaluatePopulation(state);
		Individual[] inds = state.population.subpops[0].individuals;
		// After six evaluations, slots 0 and 1, which are clones of different prototypes, must
		// still be in different species.
		assertNotEquals(((FeatIndividual)inds[0]).getSpeciesID(), ((FeatIndividual)inds[1]).getSpeciesID());
	}

	@Test
	public void breedingFillsTheSubpopulation() throws IOException
	{
		EvolutionState state = FeatTestSupport.state(120, "generations=1", "pop.subpop.0.size=20");
		FeatExample.run(state, new FeatExample.FanProblem(state.parameters));
		FeatBreedingPipeline pipeline = new FeatBreedingPipeline();
		pipeline.setup(state, pipeline.defaultBase());

		Individual[] next = new Individual[25];
		// A buffer of 25 with 20 asked for at index 0: produce must return 20 and fill slots 0 to
		// 19, leaving 20 to 24 null.
		assertEquals(20, pipeline.produce(20, 20, 0, 0, next, state, 0));
		for (int i = 0; i < next.length; i++)
			assertEquals(i < 20, null != next[i], "slot " + i);
	}

	@Test
	public void runKeepsTheGenerationChampion() throws IOException
	{
		// The generation champion is cloned and species champions are never mutated, so the best
		// fitness must not drop from one generation to the next. Equal values are allowed.
		EvolutionState state = FeatTestSupport.state(130, "generations=6", "pop.subpop.0.size=20",
			"feat.breed.clone-generation-champ=true", "feat.breed.mutation-of-species-champ-prob=0");
		float[] bestFitness = FeatExample.run(state, new FeatExample.FanProblem(state.parameters));
		for (int i = 1; i < bestFitness.length; i++)
			assertTrue(bestFitness[i - 1] <= bestFitness[i], "generation " + i);
	}
}
