/*
 * Checks that individuals from one ECJSpecies hold their own node and link lists, apart from each
 * other and from the prototype. The second individual's links are copied into a new list and
 * compared again after the first has mutated five times, so a shared genome would show up as a
 * change.
 */
package edu.zenvodor.feat.ecj;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import ec.EvolutionState;

import edu.zenvodor.feat.FeatIndividual;
import edu.zenvodor.feat.FeatLinkGene;
import edu.zenvodor.feat.FeatTestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

public class ECJSpeciesTest
{
	@Test
	public void individualsFromOnePrototypeHoldTheirOwnGenome()
	{
		EvolutionState state = FeatTestSupport.state(1);
		ECJSpecies species = FeatTestSupport.species(state);
		FeatIndividual first = (FeatIndividual)species.newIndividual(state, 0);
		FeatIndividual second = (FeatIndividual)species.newIndividual(state, 0);
		assertNotSame(first._links, second._links);
		assertNotSame(first._nodes, second._nodes);
		assertNotSame(first._links, ((FeatIndividual)species.i_prototype)._links);

		List<FeatLinkGene> links = new ArrayList<FeatLinkGene>(second._links);
		for (int i = 0; i < 5; i++)
			first.mutate(state, 0);
		assertEquals(links, second._links);
	}
}
