/*
 * Tests FeatIndividual on genomes put together directly. Node genes are appended to the
 * individual's node list, and link genes are added with addLink, each typed by the gene type
 * manager from its two node types. The tests check three things: the rule set built from such a
 * genome, through its readable description and defuzzified fan speed; that add-link mutation links
 * only forward in drawing position; and that crossover carries each parent link's ID into the
 * child. Variables come from the fuzzy tests, with a temperature input and a fan-speed output.
 */
package edu.zenvodor.feat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ec.EvolutionState;
import ec.simple.SimpleFitness;

import edu.zenvodor.feat.node.CompositeAntecedentNodeGene;
import edu.zenvodor.feat.node.CompositeConsequentNodeGene;
import edu.zenvodor.feat.node.HedgeConsquentNodeGene;
import edu.zenvodor.feat.node.InputAntecedentNodeGene;
import edu.zenvodor.feat.node.OutputConsequentNodeGene;
import edu.zenvodor.fuzzy.FuzzyJobsTest;
import edu.zenvodor.fuzzy.InputValue;
import edu.zenvodor.fuzzy.LinguisticVariableDatabase;
import edu.zenvodor.fuzzy.OutputValue;
import edu.zenvodor.fuzzy.RuleSet;
import edu.zenvodor.fuzzy.ValueDatabase;
import edu.zenvodor.fuzzy.antecedent.AndCompositeAntecedent;
import edu.zenvodor.fuzzy.consequent.AndCompositeConsequent;
import edu.zenvodor.fuzzy.defuzzify.CenterOfSumsDefuzzifier;
import edu.zenvodor.fuzzy.hedge.VeryHedgeLinguisticValue;
import edu.zenvodor.fuzzy.implication.MamdaniMin;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/**
 * Genomes built by hand from node and link genes.
 */
public class FeatIndividualTest
{
	/**
	 * Builds a fresh value database for each use. Temperature is the crisp input, and fan-speed
	 * starts as an output with no degrees over that variable's universe. The expected output in
	 * the first test therefore comes from a second call, not from the evaluated one.
	 */
	private static ValueDatabase values(float temperature)
	{
		ValueDatabase valueDB = new ValueDatabase();
		InputValue input = new InputValue("temperature", "temperature");
		input.setCrispValue(temperature);
		valueDB.addInputValue(input);
		valueDB.addOutputValue(new OutputValue("fan-speed", "fan-speed", new MamdaniMin(),
			new CenterOfSumsDefuzzifier(), FuzzyJobsTest.variables().getLinguisticVariable("fan-speed").getUniversOfDiscourse()));
		return valueDB;
	}

	private static void link(FeatIndividual ind, FeatNodeGene from, FeatNodeGene to)
	{
		// Generation 0 is used where a link's generation plays no part in the test.
		link(ind, from, to, 0);
	}

	/**
	 * The link type is looked up from the two node types, so from and to must be a pair the
	 * manager can link. The generation goes to the link gene's constructor, and the crossover test
	 * gives two links with the same end points different generations.
	 */
	private static FeatLinkGene link(FeatIndividual ind, FeatNodeGene from, FeatNodeGene to, int generation)
	{
		FeatLinkGene link = new FeatLinkGene(from, to,
			FeatGeneTypeManager.getInstance().getLinkTypeForNodeTypes(from.getType(), to.getType()), generation);
		ind.addLink(link);
		return link;
	}

	/**
	 * warm and hot feed an AND antecedent, whose rule link leads to an AND consequent of high and
	 * of a VERY hedge on medium.
	 */
	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void buildRuleSetFollowsCompositeAndHedgeNodes()
	{
		FeatIndividual ind = new FeatIndividual();
		FeatNodeGene warm = new InputAntecedentNodeGene(0, false, "temperature", "warm", "temperature");
		FeatNodeGene hot = new InputAntecedentNodeGene(0, false, "temperature", "hot", "temperature");
		// Drawing positions grow from 0 for inputs, through 0.25, 0.5 and 0.75, to 1 for outputs,
		// so every link here goes forward.
		FeatNodeGene and = new CompositeAntecedentNodeGene(0.25, false, (Class)AndCompositeAntecedent.class);
		FeatNodeGene both = new CompositeConsequentNodeGene(0.5, false, (Class)AndCompositeConsequent.class);
		FeatNodeGene very = new HedgeConsquentNodeGene(0.75, false, (Class)VeryHedgeLinguisticValue.class);
		FeatNodeGene high = new OutputConsequentNodeGene(1, false, "fan-speed", "high", "fan-speed");
		FeatNodeGene medium = new OutputConsequentNodeGene(1, false, "fan-speed", "medium", "fan-speed");
		ind._nodes.addAll(List.of(warm, hot, and, both, very, high, medium));
		link(ind, warm, and);
		link(ind, hot, and);
		link(ind, and, both);
		link(ind, both, high);
		// both leads to high and to very, and very leads to medium, so the consequent AND has two
		// parts, one of them hedged.
		link(ind, both, very);
		link(ind, very, medium);

		LinguisticVariableDatabase lingVarDB = FuzzyJobsTest.variables();
		RuleSet ruleSet = ind.buildRuleSet(lingVarDB);
		ValueDatabase valueDB = values(22f);
		assertEquals("Rules (1): " + System.lineSeparator()
			+ "IF (temperature is warm AND temperature is hot) THEN (fan-speed is high AND fan-speed is (VERY medium))"
			+ System.lineSeparator(), ruleSet.toHumanReadableDescription(valueDB));

		// At 22 degrees warm is 0.8 and hot 0.2, so the rule fires at 0.2 on both outputs.
		ruleSet.evaluate(valueDB);
		// The expected value comes from an unevaluated database, given each of the two consequents
		// at 0.2, and is compared within 1e-3.
		OutputValue expected = values(22f).getOutputValue("fan-speed");
		VeryHedgeLinguisticValue veryMedium = new VeryHedgeLinguisticValue();
		veryMedium.setLinguisticValue(lingVarDB.getLinguisticVariable("fan-speed").getValueByName("medium"));
		expected.addDegreeOfFulfillment(0.2f, lingVarDB.getLinguisticVariable("fan-speed").getValueByName("high"));
		expected.addDegreeOfFulfillment(0.2f, veryMedium);
		assertEquals(expected.defuzzify(), valueDB.getOutputValue("fan-speed").defuzzify(), 1e-3f);
	}

	/**
	 * Composite antecedents may link to their own type, but add-link mutation links only forward
	 * in drawing position, so no link closes a loop and buildRuleSet ends.
	 */
	@Test
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void addLinkMutationLinksOnlyForward()
	{
		// Add-link probability 1 makes each mutate call try to add a link. The species call is
		// made only to set a prototype up on the state, and its return value is unused.
		EvolutionState state = FeatTestSupport.state(7, "feat.individual.mutate-add-link-prob=1");
		FeatTestSupport.species(state);
		FeatIndividual ind = new FeatIndividual();
		FeatNodeGene warm = new InputAntecedentNodeGene(0, false, "temperature", "warm", "temperature");
		FeatNodeGene first = new CompositeAntecedentNodeGene(0.25, false, (Class)AndCompositeAntecedent.class);
		FeatNodeGene second = new CompositeAntecedentNodeGene(0.5, false, (Class)AndCompositeAntecedent.class);
		FeatNodeGene high = new OutputConsequentNodeGene(1, false, "fan-speed", "high", "fan-speed");
		ind._nodes.addAll(List.of(warm, first, second, high));
		link(ind, warm, first);
		link(ind, first, high);
		link(ind, warm, second);
		link(ind, second, high);

		for (int i = 0; i < 6; i++)
			ind.mutate(state, 0);

		// The four links made here plus two added during the six mutations; this count holds for
		// seed 7.
		assertEquals(6, ind._links.size());
		Map<Integer, Double> positions = new HashMap<Integer, Double>();
		for (FeatNodeGene node : ind._nodes)
			positions.put(node.getID(), node.getDrawingPosition());
		for (FeatLinkGene link : ind._links)
			assertTrue(positions.get(link.getFromNodeID()) < positions.get(link.getToNodeID()), link.toString());
		// Counts rules by splitting on "IF ": three rules give four pieces, the first being the
		// "Rules (n):" header.
		assertEquals(3, ind.buildRuleSet(FuzzyJobsTest.variables()).toHumanReadableDescription(values(22f)).split("IF ").length - 1);
	}

	/**
	 * Both parents hold links a and b with the same end points under two IDs; each also holds a
	 * link of its own. The child holds all four, each once.
	 */
	@Test
	public void crossoverKeepsTheParentsLinkIDs()
	{
		// Add-link and add-node mutation are turned off so the child's links can be compared
		// exactly with the parents'.
		EvolutionState state = FeatTestSupport.state(8, "feat.individual.mutate-add-link-prob=0",
			"feat.individual.mutate-add-node-prob=0");
		FeatTestSupport.species(state);
		FeatNodeGene cold = new InputAntecedentNodeGene(0, false, "temperature", "cold", "temperature");
		FeatNodeGene hot = new InputAntecedentNodeGene(0, false, "temperature", "hot", "temperature");
		FeatNodeGene high = new OutputConsequentNodeGene(1, false, "fan-speed", "high", "fan-speed");
		FeatIndividual parent1 = new FeatIndividual();
		FeatIndividual parent2 = new FeatIndividual();
		parent1._nodes.addAll(List.of(cold, hot, high));
		// parent2 holds copies of the same three nodes, so both genomes share the link end points.
		parent2._nodes.addAll(List.of(cold.copy(), hot.copy(), high.copy()));
		parent1.fitness = new SimpleFitness();
		parent2.fitness = new SimpleFitness();
		FeatLinkGene a = link(parent1, cold, high, 10);
		FeatLinkGene b = link(parent1, cold, high, 11);
		FeatLinkGene own1 = link(parent1, hot, high, 11);
		// The copy constructor gives parent2 links a and b again; the test expects their IDs to
		// match parent1's.
		parent2.addLink(new FeatLinkGene(a));
		parent2.addLink(new FeatLinkGene(b));
		FeatLinkGene own2 = link(parent2, hot, high, 12);

		// Generation 13 comes after the generation of every link built here.
		state.generation = 13;
		FeatIndividual child = new FeatIndividual(parent1, parent2, state, 0);

		assertTrue(child.isValid());
		assertEquals(Set.of(a.getID(), b.getID(), own1.getID(), own2.getID()),
			child._links.stream().map(FeatLinkGene::getID).collect(Collectors.toSet()));
		// The set equality shows which IDs are present, and the size of 4 shows none is held
		// twice.
		assertEquals(4, child._links.size());
	}
}
