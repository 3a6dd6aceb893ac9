/*
 * Holds a directed link between two node genes, kept only as their integer IDs, plus a link type
 * and an enabled flag. A new link is checked and then given its ID by the shared FeatGeneIDManager
 * singleton for the given generation. The copy constructor instead takes its inherited state from
 * the source link.
 */
package edu.zenvodor.feat;

import org.apache.commons.lang3.Validate;

public class FeatLinkGene extends AbstractGene
{
	private int _fromNodeID = 0;
	private int _toNodeID = 0;
	private FeatLinkGeneType _type = null;
	private boolean _enabled = true;

	public FeatLinkGene(FeatLinkGene otherLink)
	{
		super(otherLink);
		_fromNodeID = otherLink._fromNodeID;
		_toNodeID = otherLink._toNodeID;
		_type = otherLink._type;
	}

	public FeatLinkGene(FeatNodeGene fromNode, FeatNodeGene toNode, FeatLinkGeneType type,
		int generation)
	{
		this(fromNode.getID(), toNode.getID(), type, generation);
	}

	/**
	 * Either ID below zero makes Validate throw IllegalArgumentException, and a null type throws
	 * NullPointerException, before any field is set.
	 */
	public FeatLinkGene(int fromNodeID, int toNodeID, FeatLinkGeneType type,
		int generation)
	{
		Validate.isTrue(fromNodeID >= 0, "From node ID must be non-negative");
		Validate.isTrue(toNodeID >= 0, "To node ID must be non-negative");
		Validate.notNull(type, "Connection type may not be null");
		_fromNodeID = fromNodeID;
		_toNodeID = toNodeID;
		_type = type;
		FeatGeneIDManager.getInstance().assignLinkID(this, generation);
	}

	public int getFromNodeID()
	{
		return _fromNodeID;
	}

	public int getToNodeID()
	{
		return _toNodeID;
	}

	public FeatLinkGeneType getType()
	{
		return _type;
	}

	@Override
	public boolean isEnabled()
	{
		return _enabled;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder(getClass().getSimpleName());
		builder.append("[ ");
		builder.append(super.toString());
		builder.append(" from=[");
		builder.append(_fromNodeID);
		builder.append("] to=[");
		builder.append(_toNodeID);
		builder.append("]");
		return builder.toString();
	}

	/**
	 * The type is not compared, so two links with equal inherited state and the same endpoints are
	 * equal whatever their types.
	 */
	@Override
	public boolean equals(Object obj)
	{
		boolean equality = false;
		if (obj instanceof FeatLinkGene)
		{
			FeatLinkGene other = (FeatLinkGene)obj;
			equality = super.equals(obj)
				&& _fromNodeID == other._fromNodeID
				&& _toNodeID == other._toNodeID;
		}
		return equality;
	}
}
