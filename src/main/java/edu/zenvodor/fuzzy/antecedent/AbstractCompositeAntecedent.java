/*
 * Shared base for antecedents that combine sub-antecedents under one operator word. Subclasses
 * supply only the combining arithmetic, while this class keeps the ordered list and builds both
 * text forms.
 */
package edu.zenvodor.fuzzy.antecedent;

import edu.zenvodor.fuzzy.Antecedent;
import edu.zenvodor.fuzzy.ValueDatabase;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;

public abstract class AbstractCompositeAntecedent implements CompositeAntecedent {

	/**
	 * Insertion order is kept, and it is the order used both for evaluation in subclasses and for
	 * rendering.
	 */
	protected List<Antecedent> _antecedents = new LinkedList<Antecedent>();
	protected String _operator = "UNKNOWN-OPERATOR";

	public AbstractCompositeAntecedent(final String operator) {
		Validate.notBlank(operator, "Operator may not be blank");
		_operator = operator;
	}

	@Override
	public void addAntecedent(final Antecedent antecedent) {
		Validate.notNull(antecedent, "Antecedent may not be null");
		_antecedents.add(antecedent);
	}

	@Override
	public String toHumanReadableDescription(final ValueDatabase valueDB) {
		StringBuilder builder = new StringBuilder();

		// Two or more children render as a parenthesized chain: a, b and c with AND become "(a AND
		// b AND c)". One child renders bare, and an empty list gives an empty string.
		if (_antecedents.size() > 1) {
			builder.append("(");
			Iterator<Antecedent> iter = _antecedents.iterator();
			while (iter.hasNext()) {
				final Antecedent current = iter.next();
				builder.append(current.toHumanReadableDescription(valueDB));
				if (iter.hasNext()) {
					builder.append(" ").append(_operator).append(" ");
				}
			}
			builder.append(")");
		} else if (1 == _antecedents.size()) {
			builder.append(_antecedents.get(0).toHumanReadableDescription(valueDB));
		}

		return builder.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(getClass().getCanonicalName());

		builder.append("{ operator=[");
		builder.append(_operator);
		builder.append("] sub-antecedents=[");
		Iterator<Antecedent> antIter = _antecedents.iterator();
		while (antIter.hasNext()) {
			builder.append(antIter.next().toString());
			if (antIter.hasNext()) {
				builder.append(", ");
			}
		}
		builder.append("] }");

		return builder.toString();
	}
}
