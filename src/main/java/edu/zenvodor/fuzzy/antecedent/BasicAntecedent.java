/*
 * Tests one input variable against one linguistic term. The strength is the term's membership at
 * the input's current crisp value, fetched from the value database by ID on every call, so it
 * reflects the latest input.
 */
package edu.zenvodor.fuzzy.antecedent;

import edu.zenvodor.fuzzy.Antecedent;
import edu.zenvodor.fuzzy.InputValue;
import edu.zenvodor.fuzzy.LinguisticValue;
import edu.zenvodor.fuzzy.ValueDatabase;

import org.apache.commons.lang3.Validate;

public class BasicAntecedent implements Antecedent {

	private LinguisticValue _linguisticValue = null;
	/**
	 * Only the ID is kept; the input value itself is resolved from whichever database is passed
	 * in.
	 */
	private Object _inputValueID = null;

	public BasicAntecedent(final LinguisticValue linguisticValue, final Object inputValueID) {
		Validate.notNull(linguisticValue, "Linguistic value may not be null");
		Validate.notNull(inputValueID, "Input value ID may not be null");

		_linguisticValue = linguisticValue;
		_inputValueID = inputValueID;
	}

	@Override
	public float getDegreeOfFulfillment(final ValueDatabase valueDB) {
		// 1.a Retrieve the input value
		InputValue inputValue = valueDB.getInputValue(_inputValueID);

		Validate.notNull(inputValue, "Invalid input value ID=[" + _inputValueID + "]");

		// 2.a Compute the degree of fulfillment of the antecedent expression
		final float membership = _linguisticValue.membershipAt(inputValue.getCrispValue());

		return membership;
	}

	@Override
	public String toHumanReadableDescription(final ValueDatabase valueDB) {
		// 1.a Retrieve the input value
		InputValue inputValue = valueDB.getInputValue(_inputValueID);

		Validate.notNull(inputValue, "Invalid input value ID=[" + _inputValueID + "]");

		// 2.a Build the appropriate response string
		StringBuilder builder = new StringBuilder();

		// Gives text such as "<input name> is <term description>", which composite antecedents
		// embed in their own descriptions.
		builder.append(inputValue.getName());
		builder.append(" is ");
		builder.append(_linguisticValue.toHumanReadableDescription());

		return builder.toString();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(getClass().getCanonicalName());

		builder.append("{ inputValueID=[");
		builder.append(_inputValueID);
		builder.append("] linguisticValue=[");
		builder.append(_linguisticValue);
		builder.append("] }");

		return builder.toString();
	}
}
