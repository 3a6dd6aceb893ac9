package edu.zenvodor.feat.node;

import edu.zenvodor.feat.FeatNodeGene;
import edu.zenvodor.feat.FeatNodeGeneType;
import edu.zenvodor.fuzzy.Consequent;
import edu.zenvodor.fuzzy.LinguisticValue;
import edu.zenvodor.fuzzy.LinguisticVariable;
import edu.zenvodor.fuzzy.LinguisticVariableDatabase;
import edu.zenvodor.fuzzy.consequent.BasicConsequent;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * This class represents an output consequent - an output value combination with a linguistic value.
 * 
 */
public class OutputConsequentNodeGene extends FeatNodeGene
{
	// Private fields

	private String _linguisticVariableName = null;
	private String _linguisticValueName = null;
	private String _outputValueID = null;

	// Constructors

	/**
	 * This constructor is used to create an instance of this class based on the specified data.
	 * 
	 * @param drawingPosition The position of this node when drawing
	 * @param frozenTopology 	Set to <code>true</code> to freeze the topology of this gene
	 * @param linguisticVariableName The name of the linguistic variable if this node represents a specific value in it
	 * @param linguisticValueName The name of the linguistic value if this node represents a specific value
	 * @param outputValueID The ID of the output value
	 */
	public OutputConsequentNodeGene(double drawingPosition,
			boolean frozenTopology,
			String linguisticVariableName,
			String linguisticValueName,
			String outputValueID)
	{
		super(drawingPosition,FeatNodeGeneType.OUTPUT_CONSEQUENT,frozenTopology);

		// notBlank rejects empty and whitespace-only strings as well as null. Null throws
		// NullPointerException; blank throws IllegalArgumentException.
		Validate.notBlank(linguisticVariableName,"Linguistic variable name may not be null");
		Validate.notBlank(linguisticValueName,"Linguistic value name may not be null");
		Validate.notBlank(outputValueID,"Output value ID may not be null");

		// Set fields

		_linguisticVariableName=linguisticVariableName;
		_linguisticValueName=linguisticValueName;
		_outputValueID=outputValueID;
	}

	/**
	 * This constructor is used to create this node as a copy of the specified node.
	 * 
	 * @param otherNode The other node to copy the data from
	 */
	public OutputConsequentNodeGene(OutputConsequentNodeGene otherNode)
	{
		super(otherNode);

		// Strings are immutable, so sharing the references still gives an independent copy.
		_linguisticVariableName=otherNode._linguisticVariableName;
		_linguisticValueName=otherNode._linguisticValueName;
		_outputValueID=otherNode._outputValueID;
	}

	// Public methods

	@Override
	public FeatNodeGene copy()
	{
		return new OutputConsequentNodeGene(this);
	}

	/**
	 * This node is a leaf of the consequent graph, so the link map is never read here.
	 */
	@Override
	public Consequent buildConsequent(Map<FeatNodeGene,List<FeatNodeGene>> linkedtoNodes,
			LinguisticVariableDatabase lingVarDB)
	{
		LinguisticValue lingValue=buildOutputLinguisticValue(linkedtoNodes,
				lingVarDB);

		return new BasicConsequent(lingValue,_outputValueID);
	}

	/**
	 * The chain of following nodes that hedge nodes walk ends here and yields this stored ID.
	 */
	@Override
	public String getOutputValueID(Map<FeatNodeGene,List<FeatNodeGene>> linkedtoNodes)
	{
		return _outputValueID;
	}

	/**
	 * Names are resolved against the database on every call, so the result reflects its current
	 * contents. An unknown variable or value name throws NullPointerException from
	 * Validate.notNull.
	 */
	@Override
	public LinguisticValue buildOutputLinguisticValue(Map<FeatNodeGene,List<FeatNodeGene>> linkedtoNodes,
			LinguisticVariableDatabase lingVarDB)
	{
		LinguisticVariable lingVar=lingVarDB.getLinguisticVariable(_linguisticVariableName);

		Validate.notNull(lingVar,"Unable to find linguistic variable with name ["+
				_linguisticVariableName+
				"]");

		LinguisticValue lingValue=lingVar.getValueByName(_linguisticValueName);

		Validate.notNull(lingValue,"Unable to find linguistic value with name ["+
				_linguisticValueName+
				"] in linguistic variable with name ["+
				_linguisticVariableName+
				"]");

		return lingValue;
	}
}
