package edu.zenvodor.feat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

public class FeatGeneTypeManagerTest
{
	/**
	 * Add-node mutation splits a link of any type with a node of a type offered in between, so
	 * every such type must link on both sides and have implementation classes.
	 */
	@Test
	public void everyNodeTypeOfferedBetweenTwoNodesCanBeBuiltAndLinked()
	{
		FeatGeneTypeManager typeManager = FeatGeneTypeManager.getInstance();
		for (FeatNodeGeneType from : FeatNodeGeneType.values())
		{
			for (FeatNodeGeneType to : FeatNodeGeneType.values())
			{
				if (null == typeManager.getLinkTypeForNodeTypes(from, to))
					continue;
				assertFalse(typeManager.getValidNodeTypesBetween(from, to).isEmpty(), from + " to " + to);
				for (FeatNodeGeneType between : typeManager.getValidNodeTypesBetween(from, to))
				{
					String path = from + " to " + between + " to " + to;
					assertNotNull(typeManager.getLinkTypeForNodeTypes(from, between), path);
					assertNotNull(typeManager.getLinkTypeForNodeTypes(between, to), path);
					assertFalse(typeManager.getImplementationClassesForType(between).isEmpty(), path);
				}
			}
		}
	}
}
