/*
 * Collects the degrees of fulfillment that fired rules assign to one output variable and turns
 * them into a single crisp number. Each addDegreeOfFulfillment call appends an entry and
 * invalidates the cache. defuzzify samples each entry's implied, weighted membership function
 * across the universe of discourse, hands the samples to the defuzzifier, and caches both the
 * result and the average rule weight. getScalingFactor reads that cached average, so it reflects
 * the current entries only after defuzzify has run since the last addition.
 */
package edu.zenvodor.fuzzy;

import edu.zenvodor.math.Interval;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class OutputValue {

	/**
	 * One fired rule's contribution: the rule strength, the output term it targets and the weight
	 * the rule was evaluated with.
	 */
	private static class DegreeOfFulfillment {
		public final float dof;
		public final LinguisticValue linguisticValue;
		public final float weight;

		public DegreeOfFulfillment(final float dof, final LinguisticValue linguisticValue, final float weight) {
			this.dof = dof;
			this.linguisticValue = linguisticValue;
			this.weight = weight;
		}

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("DOF: dof=[");
			builder.append(dof);
			builder.append("] linguisticValue=[");
			builder.append(linguisticValue);
			builder.append("] weight=[");
			builder.append(weight);
			builder.append("]");
			return builder.toString();
		}
	}

	private Object _id = null;
	private String _name = null;
	private List<DegreeOfFulfillment> _dofList = new ArrayList<DegreeOfFulfillment>();
	private ImplicationOperator _implicationOperator = null;
	private Defuzzifier _defuzzifier = null;
	private Interval _universeOfDiscourse = null;

	// Caching for defuzzified value and scaling factor
	private boolean _validCache = false;
	private float _cachedDefuzzifiedValue = 0.0f;
	private float _cachedScalingFactor = 0.0f;

	public OutputValue(final Object id,
			           final String name,
				       final ImplicationOperator implicationOp,
				       final Defuzzifier defuzzifier,
				       final Interval universeOfDiscourse) {

		Validate.notNull(id, "ID may not be null");
		Validate.notEmpty(name, "Name may not be empty");

		_id = id;
		_name = name;
		_implicationOperator = implicationOp;
		_defuzzifier = defuzzifier;
		_universeOfDiscourse = universeOfDiscourse;
	}

	public Object getID() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public void addDegreeOfFulfillment(final float dof, final LinguisticValue linguisticValue) {
		addDegreeOfFulfillment(dof, linguisticValue, FuzzyConstants.DEFAULT_WEIGHT);
	}

	public void addDegreeOfFulfillment(final float dof, final LinguisticValue linguisticValue, final float weight) {
		DegreeOfFulfillment dofObj = new DegreeOfFulfillment(dof, linguisticValue, weight);

		_dofList.add(dofObj);

		// Any new entry changes the sampled shape, so the next defuzzify must recompute instead of
		// returning the old value.
		_validCache = false;
	}

	public float defuzzify() {

		if (_validCache) {
			return _cachedDefuzzifiedValue;
		}

		float defuzzifiedValue = 0.0f;

		Iterator<DegreeOfFulfillment> dofIter = null;
		DegreeOfFulfillment currentDOF = null;
		float membership = 0.0f;

		// 1. Sample the implied, weighted membership functions over the universe of discourse
		List<MembershipValue> membershipValues = new LinkedList<MembershipValue>();
		for (float currentCrispValue = _universeOfDiscourse.getLowerBound();
				   currentCrispValue <= _universeOfDiscourse.getUpperBound();
		           currentCrispValue += FuzzyConstants.UOD_DISCRETE_STEP_SIZE) {

			dofIter = _dofList.iterator();

			while (dofIter.hasNext()) {
				currentDOF = dofIter.next();

				// Each entry is sampled separately, so one crisp value can yield several
				// MembershipValue records, one for each entry that is positive there.
				membership = currentDOF.weight * _implicationOperator.calculate(currentDOF.dof, currentDOF.linguisticValue.membershipAt(currentCrispValue));
				// Zero samples are dropped, so with no entries the defuzzifier receives an empty
				// list.
				if (0.0f < membership) {
					membershipValues.add(new MembershipValue(currentCrispValue, membership));
				}
			}
		}

		// 2. Defuzzify
		defuzzifiedValue = _defuzzifier.defuzzify(membershipValues);

		// A NaN result is rejected before anything is cached, so the cache never holds NaN and a
		// later call repeats the computation.
		if (Float.isNaN(defuzzifiedValue)) {
			throw new RuntimeException("Defuzzified value is NaN");
		}

		// 3. Compute the scaling factor
		float scalingFactorSum = 0.0f;
		if (_dofList.size() > 0) {
			dofIter = _dofList.iterator();
			while (dofIter.hasNext()) {
				scalingFactorSum += dofIter.next().weight;
			}
		}

		// 4. Save the results in the cache
		_cachedDefuzzifiedValue = defuzzifiedValue;
		// Average weight of all entries: weights 1.0 and 0.5 give 1.5 / 2 = 0.75. With no entries,
		// the max guard avoids dividing by zero and yields 0.
		_cachedScalingFactor = scalingFactorSum / Math.max(1.0f,  _dofList.size());
		_validCache = true;

		return defuzzifiedValue;
	}

	public float getScalingFactor() {
		// Before the first successful defuzzify, or after a new entry, the neutral factor 1 is
		// returned instead of a stale average.
		float scalingFactor = 1.0f;
		if (_validCache) {
			scalingFactor = _cachedScalingFactor;
		}
		return scalingFactor;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("OutputValue[ id=[");
		builder.append(_id);
		builder.append("] name=[");
		builder.append(getName());
		builder.append("] dofs=[");
		builder.append(" TODO ");
		builder.append("]]");

		return builder.toString();
	}
}
