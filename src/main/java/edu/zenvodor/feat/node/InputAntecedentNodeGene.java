package edu.zenvodor.feat.node;

import edu.zenvodor.feat.FeatNodeGene;
import edu.zenvodor.feat.FeatNodeGeneType;
import edu.zenvodor.fuzzy.Antecedent;
import edu.zenvodor.fuzzy.LinguisticValue;
import edu.zenvodor.fuzzy.LinguisticVariable;
import edu.zenvodor.fuzzy.LinguisticVariableDatabase;
import edu.zenvodor.fuzzy.antecedent.BasicAntecedent;

import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

/**
 * This class represents an input antecedent - an input value combination with a linguistic value.
 * 
 */
public class InputAntecedentNodeGene extends FeatNodeGene
{
	// Private fields

	private String _linguisticVariableName = null;
	private String _linguisticValueName = null;
	private String _inputValueID = null;

	// Constructors

	/**
	 * This constructor is used to create an instance of this class based on the specified data.
	 * 
	 * @param drawingPosition The position of this node when drawing
	 * @param frozenTopology 	Set to <code>true</code> to freeze the topology of this gene
	 * @param linguisticVariableName The name of the linguistic variable if this node represents a specific value in it
	 * @param linguisticValueName The name of the linguistic value if this node represents a specific value
	 * @param inputValueID The ID of the input value
	 */
	public InputAntecedentNodeGene(double drawingPosition,
			boolean frozenTopology,
			String linguisticVariableName,
			String linguisticValueName,
			String inputValueID)
	{
		super(drawingPosition,FeatNodeGeneType.INPUT_ANTECEDENT,frozenTopology);

		// notBlank rejects empty and whitespace-only strings as well as null. Null throws
		// NullPointerException; blank throws IllegalArgumentException.
		Validate.notBlank(linguisticVariableName,"Linguistic variable name may not be null");
		Validate.notBlank(linguisticValueName,"Linguistic value name may not be null");
		Validate.notBlank(inputValueID,"Input value ID may not be null");

		// Set fields

		_linguisticVariableName=linguisticVariableName;
		_linguisticValueName=linguisticValueName;
		_inputValueID=inputValueID;
	}

	/**
	 * This constructor is used to create this node as a copy of the specified node.
	 * 
	 * @param otherNode The other node to copy the data from
	 */
	public InputAntecedentNodeGene(InputAntecedentNodeGene otherNode)
	{
		super(otherNode);

		// Strings are immutable, so sharing the references still gives an independent copy.
		_linguisticVariableName=otherNode._linguisticVariableName;
		_linguisticValueName=otherNode._linguisticValueName;
		_inputValueID=otherNode._inputValueID;
	}

	// Public methods

	@Override
	public FeatNodeGene copy()
	{
		return new InputAntecedentNodeGene(this);
	}

	/**
	 * This node is a leaf of the antecedent graph, so the link map is never read here.
	 */
	@Override
	public Antecedent buildAntecedent(Map<FeatNodeGene,List<FeatNodeGene>> linkedFromNodes,
			LinguisticVariableDatabase lingVarDB)
	{
		LinguisticValue lingValue=buildInputLinguisticValue(linkedFromNodes,
				lingVarDB);

		return new BasicAntecedent(lingValue,_inputValueID);
	}

	/**
	 * The chain of predecessors that hedge nodes follow ends here and yields this stored ID.
	 */
	@Override
	public String getInputValueID(Map<FeatNodeGene,List<FeatNodeGene>> linkedFromNodes)
	{
		return _inputValueID;
	}

	/**
	 * Names are resolved against the database on every call, so the result reflects its current
	 * contents. An unknown variable or value name throws NullPointerException from
	 * Validate.notNull.
	 */
	@Override
	public LinguisticValue buildInputLinguisticValue(Map<FeatNodeGene,List<FeatNodeGene>> linkedFromNodes,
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
