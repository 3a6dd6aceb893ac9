/*
 * Holds an ordered list of rules and fires them all against a value database with one shared
 * weight. evaluate checks the database and the weight range, then calls each rule in insertion
 * order. The two string methods render the rules either on one line or, when multiLineString is
 * set, one per line using the platform line separator.
 */
package edu.zenvodor.fuzzy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class RuleSet {

	public static final float DEFAULT_WEIGHT = 1.0f;

	private static final String _NEWLINE = System.getProperty("line.separator");

	private String _name = null;
	private List<Rule> _rules = new ArrayList<Rule>();
	private boolean _multiLineString = false;

	public RuleSet(final String name) {
		this(name, false);
	}

	public RuleSet(final String name, final boolean multiLineString) {
		Validate.notBlank(name, "Name may not be blank");

		_name = name;
		_multiLineString = multiLineString;
	}

	public void addRule(final Rule rule) {
		Validate.notNull(rule, "Rule may not be null");

		_rules.add(rule);
	}

	public void evaluate(final ValueDatabase valueDB) {
		evaluate(valueDB, DEFAULT_WEIGHT);
	}

	public void evaluate(final ValueDatabase valueDB, final float weight) {
		Validate.notNull(valueDB, "Value database may not be null");
		// A weight outside 0 to 1 is rejected before any rule runs, so a bad weight leaves the
		// database unchanged.
		Validate.inclusiveBetween(0.0, 1.0, weight, "Weight must lie in interval [0,1]");

		Iterator<Rule> iter = _rules.iterator();
		while (iter.hasNext()) {
			iter.next().evaluate(valueDB, weight);
		}
	}

	public String getName() {
		return _name;
	}

	public String toHumanReadableDescription(final ValueDatabase valueDB) {
		StringBuilder builder = new StringBuilder();

		builder.append("Rules (");
		builder.append(_rules.size());
		builder.append("): ");
		// Without the multi-line flag, rule descriptions are concatenated with no separator
		// between them.
		if (_multiLineString) { builder.append(_NEWLINE); }

		Iterator<Rule> iter = _rules.iterator();
		while (iter.hasNext()) {
			builder.append(iter.next().toHumanReadableDescription(valueDB));

			if (_multiLineString) { builder.append(_NEWLINE); }
		}

		return builder.toString();
	}

	@Override
	public String toString() {
		// Starts from Object's class-and-hash text, then lists the rules numbered from 1, such as
		// "1 - Rule: ...".
		StringBuilder builder = new StringBuilder(super.toString());

		builder.append("name=[");
		builder.append(_name);
		builder.append("] ");

		// Add the rules
		builder.append("[Rules: ");
		if (_multiLineString) { builder.append(_NEWLINE); }
		Iterator<Rule> iter = _rules.iterator();
		int current = 1;
		while (iter.hasNext()) {
			builder.append(current);
			builder.append(" - ");
			builder.append(iter.next().toString());

			if (_multiLineString) { builder.append(_NEWLINE); }
			++current;
		}
		builder.append("]");

		return builder.toString();
	}
}
