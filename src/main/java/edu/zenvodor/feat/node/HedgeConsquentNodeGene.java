package edu.zenvodor.feat.node;

import edu.zenvodor.feat.FeatNodeGene;
import edu.zenvodor.feat.FeatNodeGeneType;
import edu.zenvodor.fuzzy.Consequent;
import edu.zenvodor.fuzzy.HedgeLinguisticValue;
import edu.zenvodor.fuzzy.LinguisticValue;
import edu.zenvodor.fuzzy.LinguisticVariableDatabase;
import edu.zenvodor.fuzzy.consequent.BasicConsequent;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class represents a hedge in a consequent.
 * 
 */
public class HedgeConsquentNodeGene extends FeatNodeGene
{
	private static final Logger _LOG = LogManager.getLogger(HedgeConsquentNodeGene.class.getName());

	// Private fields

	private Class<HedgeLinguisticValue> _implementationClass = null;

	// Constructors

	/**
	 * This constructor is used to create an instance of this class based on the specified data.
	 *
	 * @param drawingPosition The position of this node when drawing
	 * @param frozenTopology 	Set to <code>true</code> to freeze the topology of this gene
	 * @param implementationClass The actual hedge implementation
	 */
	public HedgeConsquentNodeGene(double drawingPosition,
			boolean frozenTopology,
			Class<HedgeLinguisticValue> implementationClass)
	{
		super(drawingPosition,FeatNodeGeneType.HEDGE_CONSEQUENT,frozenTopology);

		Validate.notNull(implementationClass,"Implementation class may not be null");

		// Set fields

		_implementationClass=implementationClass;
	}

	/**
	 * This constructor is used to create this node as a copy of the specified node.
	 * 
	 * @param otherNode The other node to copy the data from
	 */
	public HedgeConsquentNodeGene(HedgeConsquentNodeGene otherNode)
	{
		super(otherNode);

		_implementationClass=otherNode._implementationClass;
	}

	// Public methods

	@Override
	public FeatNodeGene copy()
	{
		return new HedgeConsquentNodeGene(this);
	}

	/**
	 * Pairs the hedged value with the output ID of the chain, so the consequent targets the same
	 * output as the node the hedge modifies.
	 */
	@Override
	public Consequent buildConsequent(Map<FeatNodeGene,List<FeatNodeGene>> linkedtoNodes,
			LinguisticVariableDatabase lingVarDB)
	{
		LinguisticValue lingValue=buildOutputLinguisticValue(linkedtoNodes,
				lingVarDB);

		String outputValueID=getOutputValueID(linkedtoNodes);

		return new BasicConsequent(lingValue,outputValueID);
	}

	@Override
	public String getOutputValueID(Map<FeatNodeGene,List<FeatNodeGene>> linkedtoNodes)
	{
		// Only the first following node is used and any others are ignored. An empty list throws
		// IndexOutOfBoundsException, and a missing entry throws NullPointerException.
		List<FeatNodeGene> nextNodes=linkedtoNodes.get(this);
		FeatNodeGene nextNode=nextNodes.get(0);

		return nextNode.getOutputValueID(linkedtoNodes);
	}

	/**
	 * Recursion follows the first following node until a node supplies a value itself. Each hedge
	 * in a chain wraps the value built by the one after it.
	 */
	@Override
	public LinguisticValue buildOutputLinguisticValue(Map<FeatNodeGene,List<FeatNodeGene>> linkedtoNodes,
			LinguisticVariableDatabase lingVarDB)
	{
		List<FeatNodeGene> nextNodes=linkedtoNodes.get(this);

		// Get the linguistic value the hedge operation works on

		FeatNodeGene nextNode=nextNodes.get(0);

		LinguisticValue previousLingValue=nextNode.buildOutputLinguisticValue(linkedtoNodes,
				lingVarDB);

		// Instantiate the hedge object

		HedgeLinguisticValue lingValue=null;

		try
		{
			// A new hedge is created on every build, so built rules never share a hedge object.
			// This needs an accessible no-argument constructor.
			lingValue=_implementationClass.newInstance();
		}
		catch (Exception e)
		{
			_LOG.error("Unable to instantiate hedge using class ["+
					_implementationClass+"]",
					e);
			throw new RuntimeException("Unable to instantiate hedge using class ["+
					_implementationClass+"]",
					e);
		}

		// Set the linguistic value the hedge works on

		lingValue.setLinguisticValue(previousLingValue);

		return lingValue;
	}
}
