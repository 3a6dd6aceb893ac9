package edu.zenvodor.feat.node;

import edu.zenvodor.feat.FeatNodeGene;
import edu.zenvodor.feat.FeatNodeGeneType;
import edu.zenvodor.fuzzy.Antecedent;
import edu.zenvodor.fuzzy.LinguisticVariableDatabase;
import edu.zenvodor.fuzzy.antecedent.CompositeAntecedent;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class represents a composite antecedent.
 * The actual combination of the results of the predecessor antecedents is
 * defined in the composite antecedent implementation.
 *
 */
public class CompositeAntecedentNodeGene extends FeatNodeGene
{
	private static final Logger _LOG = LogManager.getLogger(CompositeAntecedentNodeGene.class.getName());

	// Private fields

	private Class<CompositeAntecedent> _implementationClass = null;

	// Constructors

	/**
	 * This constructor is used to create an instance of this class based on the specified data.
	 * 
	 * @param drawingPosition The position of this node when drawing
	 * @param frozenTopology	Set to <code>true</code> to freeze the topology of this gene
	 * @param implementationClass The actual implementation class of the composite antecedent this node represents
	 */
	public CompositeAntecedentNodeGene(double drawingPosition,
			boolean frozenTopology,
			Class<CompositeAntecedent> implementationClass)
	{
		super(drawingPosition,FeatNodeGeneType.COMPOSITE_ANTECEDENT,frozenTopology);

		Validate.notNull(implementationClass,"Implementation class may not be null");

		// Set fields

		_implementationClass=implementationClass;
	}

	/**
	 * This constructor is used to create this node as a copy of the specified node.
	 * 
	 * @param otherNode The other node to copy the data from
	 */
	public CompositeAntecedentNodeGene(CompositeAntecedentNodeGene otherNode)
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
		return new CompositeAntecedentNodeGene(this);
	}

	/**
	 * Builds a new composite, then recursively adds the antecedent of every node linked into this
	 * one, in list order. linkedFromNodes must hold an entry for this node; a missing entry ends
	 * in a NullPointerException.
	 */
	@Override
	public Antecedent buildAntecedent(Map<FeatNodeGene,List<FeatNodeGene>> linkedFromNodes,
			LinguisticVariableDatabase lingVarDB)
	{
		// Instantiate the composite antecedent object

		CompositeAntecedent antecedent=null;

		try
		{
			// This needs an accessible no-argument constructor. Any failure is logged and rethrown
			// unchecked, which aborts building the whole rule.
			antecedent=_implementationClass.newInstance();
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

		// Add antecedents connected to the preceding nodes to the composite antecedent

		List<FeatNodeGene> previousNodes=linkedFromNodes.get(this);
		Iterator<FeatNodeGene> prevNodeIter=previousNodes.iterator();

		// An empty predecessor list yields a composite with no children.
		while (prevNodeIter.hasNext())
		{
			FeatNodeGene currentNode=prevNodeIter.next();

			antecedent.addAntecedent(currentNode.buildAntecedent(linkedFromNodes,
					lingVarDB));
		}

		return antecedent;
	}
}
