/*
 * Abstract base for a node gene that stores a drawing position, a node type and a frozen-topology
 * flag, and gets its ID from the FeatGeneIDManager singleton when first built. Copies go through
 * the copy constructor, which does not call the manager itself. Here mutation does nothing and
 * every build and value-ID method throws UnsupportedOperationException, so callers may only use
 * the ones a subclass overrides.
 */
package edu.zenvodor.feat;

import ec.EvolutionState;

import edu.zenvodor.fuzzy.Antecedent;
import edu.zenvodor.fuzzy.Consequent;
import edu.zenvodor.fuzzy.LinguisticValue;
import edu.zenvodor.fuzzy.LinguisticVariableDatabase;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public abstract class FeatNodeGene extends AbstractGene
{
	/**
	 * Sorts by ascending ID through subtraction: IDs 3 and 7 give -4, so 3 comes first.
	 */
	public static final Comparator<FeatNodeGene> ID_COMPARATOR =
		new Comparator<FeatNodeGene>()
		{
			@Override
			public int compare(FeatNodeGene gene1, FeatNodeGene gene2)
			{
				return gene1.getID() - gene2.getID();
			}
		};

	private double _drawingPosition = 0.0D;
	private FeatNodeGeneType _type = null;
	private boolean _frozenTopology = false;

	/**
	 * A NaN position also fails the non-negative check, since NaN >= 0.0 is false; the ID is
	 * requested only after every field is set.
	 */
	public FeatNodeGene(double drawingPosition, FeatNodeGeneType type, boolean frozenTopology)
	{
		Validate.isTrue(drawingPosition >= 0.0D,
			"Drawing position must be non-negative [" + drawingPosition + "]");
		Validate.notNull(type, "Node type may not be null");
		_drawingPosition = drawingPosition;
		_type = type;
		_frozenTopology = frozenTopology;
		FeatGeneIDManager.getInstance().assignNodeID(this);
	}

	public FeatNodeGene(FeatNodeGene otherNode)
	{
		super(otherNode);
		_type = otherNode._type;
		_frozenTopology = otherNode._frozenTopology;
		_drawingPosition = otherNode._drawingPosition;
	}

	public abstract FeatNodeGene copy();

	public void mutate(EvolutionState state, int thread)
	{
		// Do nothing by default
	}

	public double getDrawingPosition()
	{
		return _drawingPosition;
	}

	public FeatNodeGeneType getType()
	{
		return _type;
	}

	public boolean isTopologyFrozen()
	{
		return _frozenTopology;
	}

	public Antecedent buildAntecedent(Map<FeatNodeGene, List<FeatNodeGene>> linkedFromNodes,
		LinguisticVariableDatabase lingVarDB)
	{
		throw new UnsupportedOperationException();
	}

	public String getInputValueID(Map<FeatNodeGene, List<FeatNodeGene>> linkedFromNodes)
	{
		throw new UnsupportedOperationException();
	}

	public LinguisticValue buildInputLinguisticValue(
		Map<FeatNodeGene, List<FeatNodeGene>> linkedFromNodes, LinguisticVariableDatabase lingVarDB)
	{
		throw new UnsupportedOperationException();
	}

	public Consequent buildConsequent(Map<FeatNodeGene, List<FeatNodeGene>> linkedtoNodes,
		LinguisticVariableDatabase lingVarDB)
	{
		throw new UnsupportedOperationException();
	}

	public String getOutputValueID(Map<FeatNodeGene, List<FeatNodeGene>> linkedtoNodes)
	{
		throw new UnsupportedOperationException();
	}

	public LinguisticValue buildOutputLinguisticValue(
		Map<FeatNodeGene, List<FeatNodeGene>> linkedtoNodes, LinguisticVariableDatabase lingVarDB)
	{
		throw new UnsupportedOperationException();
	}
}
