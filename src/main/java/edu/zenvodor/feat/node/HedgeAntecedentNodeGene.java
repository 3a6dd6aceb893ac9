package edu.zenvodor.feat.node;

import edu.zenvodor.feat.FeatNodeGene;
import edu.zenvodor.feat.FeatNodeGeneType;
import edu.zenvodor.fuzzy.Antecedent;
import edu.zenvodor.fuzzy.HedgeLinguisticValue;
import edu.zenvodor.fuzzy.LinguisticValue;
import edu.zenvodor.fuzzy.LinguisticVariableDatabase;
import edu.zenvodor.fuzzy.antecedent.BasicAntecedent;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class represents a hedge in an antecedent.
 * 
 */
public class HedgeAntecedentNodeGene extends FeatNodeGene
{
	private static final Logger _LOG = LogManager.getLogger(HedgeAntecedentNodeGene.class.getName());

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
	public HedgeAntecedentNodeGene(double drawingPosition,
			boolean frozenTopology,
			Class<HedgeLinguisticValue> implementationClass)
	{
		super(drawingPosition,FeatNodeGeneType.HEDGE_ANTECEDENT,frozenTopology);

		Validate.notNull(implementationClass,"Implementation class may not be null");

		// Set fields

		_implementationClass=implementationClass;
	}

	/**
	 * This constructor is used to create this node as a copy of the specified node.
	 * 
	 * @param otherNode The other node to copy the data from
	 */
	public HedgeAntecedentNodeGene(HedgeAntecedentNodeGene otherNode)
	{
		super(otherNode);

		_implementationClass=otherNode._implementationClass;
	}

	// Public methods

	@Override
	public FeatNodeGene copy()
	{
		return new HedgeAntecedentNodeGene(this);
	}

	/**
	 * Pairs the hedged value with the input ID of the chain, so the antecedent reads the same
	 * input as the node the hedge modifies.
	 */
	@Override
	public Antecedent buildAntecedent(Map<FeatNodeGene,List<FeatNodeGene>> linkedFromNodes,
			LinguisticVariableDatabase lingVarDB)
	{
		LinguisticValue lingValue=buildInputLinguisticValue(linkedFromNodes,
				lingVarDB);

		String inputValueID=getInputValueID(linkedFromNodes);

		return new BasicAntecedent(lingValue,inputValueID);
	}

	@Override
	public String getInputValueID(Map<FeatNodeGene,List<FeatNodeGene>> linkedFromNodes)
	{
		// Only the first predecessor is followed and any others are ignored. An empty list throws
		// IndexOutOfBoundsException, and a missing entry throws NullPointerException.
		List<FeatNodeGene> previousNodes=linkedFromNodes.get(this);
		FeatNodeGene previousNode=previousNodes.get(0);

		return previousNode.getInputValueID(linkedFromNodes);
	}

	/**
	 * Recursion follows the first predecessor until a node supplies a value itself. Each hedge in
	 * a chain wraps the value built by the one before it.
	 */
	@Override
	public LinguisticValue buildInputLinguisticValue(Map<FeatNodeGene,List<FeatNodeGene>> linkedFromNodes,
			LinguisticVariableDatabase lingVarDB)
	{
		List<FeatNodeGene> previousNodes=linkedFromNodes.get(this);

		// Get the linguistic value the hedge operation works on

		FeatNodeGene previousNode=previousNodes.get(0);

		LinguisticValue previousLingValue=previousNode.buildInputLinguisticValue(linkedFromNodes,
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
