package edu.zenvodor.feat.node;

import edu.zenvodor.feat.FeatNodeGene;
import edu.zenvodor.feat.FeatNodeGeneType;
import edu.zenvodor.fuzzy.Consequent;
import edu.zenvodor.fuzzy.LinguisticVariableDatabase;
import edu.zenvodor.fuzzy.consequent.CompositeConsequent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class represents a composite consequent. The combination of the
 * following consequents is defined in the composite consequent implementation.
 *
 */
public class CompositeConsequentNodeGene extends FeatNodeGene
{
	private static final Logger _LOG = LogManager.getLogger(CompositeConsequentNodeGene.class.getName());

	// Private fields

	private Class<CompositeConsequent> _implementationClass = null;

	// Constructors

	/**
	 * This constructor is used to create an instance of this class based on the specified data.
	 * 
	 * @param drawingPosition The position of this node when drawing
	 * @param frozenTopology	Set to <code>true</code> to freeze the topology of this gene
	 * @param implementationClass The actual implementation class of the composite consequent this node represents
	 */
	public CompositeConsequentNodeGene(double drawingPosition,
			boolean frozenTopology,
			Class<CompositeConsequent> implementationClass)
	{
		super(drawingPosition,FeatNodeGeneType.COMPOSITE_CONSEQUENT,frozenTopology);

		Validate.notNull(implementationClass,"Implementation class may not be null");

		// Set fields

		_implementationClass=implementationClass;
	}

	/**
	 * This constructor is used to create this node as a copy of the specified node.
	 * 
	 * @param otherNode The other node to copy the data from
	 */
	public CompositeConsequentNodeGene(CompositeConsequentNodeGene otherNode)
	{
		super(otherNode);

		// Only the class reference is kept. Each build creates a new composite, so copies never
		// share a composite object.
		_implementationClass=otherNode._implementationClass;
	}

	// Public methods

	@Override
	public FeatNodeGene copy()
	{
		return new CompositeConsequentNodeGene(this);
	}

	/**
	 * Builds a new composite, then recursively adds the consequent of every node this one links
	 * to, in list order. linkedtoNodes must hold an entry for this node; a missing entry ends in a
	 * NullPointerException.
	 */
	@Override
	public Consequent buildConsequent(Map<FeatNodeGene,List<FeatNodeGene>> linkedtoNodes,
			LinguisticVariableDatabase lingVarDB)
	{
		// Instantiate the composite consequent object

		CompositeConsequent consequent=null;

		try
		{
			// This needs an accessible no-argument constructor. Any failure is logged and rethrown
			// unchecked, which aborts building the whole rule.
			consequent=_implementationClass.newInstance();
		}
		catch (Exception e)
		{
			_LOG.error("Unable to instantiate composite antecedent using class ["+
					_implementationClass+"]",
					e);
			throw new RuntimeException("Unable to instantiate composite antecedent using class ["+
					_implementationClass+"]",
					e);
		}

		// Add consequents connected to the following nodes to the composite consequent

		List<FeatNodeGene> nextNodes=linkedtoNodes.get(this);
		Iterator<FeatNodeGene> nextNodeIter=nextNodes.iterator();

		// An empty list of following nodes yields a composite with no children.
		while (nextNodeIter.hasNext())
		{
			FeatNodeGene currentNode=nextNodeIter.next();

			consequent.addConsequent(currentNode.buildConsequent(linkedtoNodes,
					lingVarDB));
		}

		return consequent;
	}
}
