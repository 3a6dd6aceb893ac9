/*
 * Pairs a condition with a conclusion: evaluate computes how strongly the antecedent holds against
 * the value database and, only when that strength is positive, passes it along with a weight to
 * the consequent.
 */
package edu.zenvodor.fuzzy;

import org.apache.commons.lang3.Validate;

public class Rule {

	private Antecedent _antecedent = null;
	private Consequent _consequent = null;

	public Rule() {
	}

	public void setAntecedent(final Antecedent antecedent) {
		Validate.notNull(antecedent, "Antecedent may not be null");
		_antecedent = antecedent;
	}

	public void setConsequent(final Consequent consequent) {
		Validate.notNull(consequent, "Consequent may not be null");
		_consequent = consequent;
	}

	public void evaluate(final ValueDatabase valueDB) {
		evaluate(valueDB, FuzzyConstants.DEFAULT_WEIGHT);
	}

	/**
	 * Both setters must have been called first; the weight is passed through to the consequent
	 * unchanged.
	 */
	public void evaluate(final ValueDatabase valueDB, final float weight) {
		// 1. Compute the DOF for the antecedent
		final float dof = _antecedent.getDegreeOfFulfillment(valueDB);

		// 2. Apply the DOF to the consequent that should be executed
		if (0.0f < dof) {
			// A rule with zero strength leaves its consequent untouched, so only rules that
			// actually fire reach the output.
			_consequent.setDegreeOfFulfillment(valueDB, dof, weight);
		}
	}

	/**
	 * Produces text of the form IF <antecedent> THEN <consequent>, using the database to resolve
	 * input names.
	 */
	public String toHumanReadableDescription(final ValueDatabase valueDB) {
		StringBuilder builder = new StringBuilder();

		builder.append("IF ");
		builder.append(_antecedent.toHumanReadableDescription(valueDB));
		builder.append(" THEN ");
		builder.append(_consequent.toHumanReadableDescription(valueDB));

		return builder.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(getClass().getSimpleName());

		builder.append(": antecedent=[");
		builder.append(_antecedent.toString());
		builder.append("] consequent=[");
		builder.append(_consequent.toString());
		builder.append("]");

		return builder.toString();
	}
}
