/*
 * Stores input and output variables in two separate maps keyed by each value's ID, so that
 * antecedents and consequents can look them up by ID during evaluation.
 */
package edu.zenvodor.fuzzy;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public class ValueDatabase {

	private Map<Object, InputValue> _inputValues = new HashMap<Object, InputValue>();
	private Map<Object, OutputValue> _outputValues = new HashMap<Object, OutputValue>();

	public ValueDatabase() {
	}

	public void addInputValue(final InputValue inputValue) {
		Validate.notNull(inputValue, "Input value may not be null");
		// Adding a second value with an equal ID replaces the first.
		_inputValues.put(inputValue.getID(), inputValue);
	}

	public InputValue getInputValue(final Object inputValueID) {
		Validate.notNull(inputValueID, "Input value ID may not be null");
		InputValue inputValue = _inputValues.get(inputValueID);
		// An unknown ID fails fast with a NullPointerException from Validate rather than returning
		// null.
		Validate.notNull(inputValue, "No input value with ID [" + inputValueID + "] was found");
		return inputValue;
	}

	// output values

	public void addOutputValue(final OutputValue outputValue) {
		Validate.notNull(outputValue, "Input value may not be null");
		// As with inputs, an output added under an existing ID replaces the earlier one.
		_outputValues.put(outputValue.getID(), outputValue);
	}

	public OutputValue getOutputValue(final Object outputValueID) {
		Validate.notNull(outputValueID, "Input value ID may not be null");
		OutputValue outputValue = _outputValues.get(outputValueID);
		Validate.notNull(outputValue, "No output value with ID [" + outputValueID + "] was found");
		return outputValue;
	}
}
