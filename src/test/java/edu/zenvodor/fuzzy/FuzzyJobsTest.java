/*
 * Exercises each job of the fuzzy library against the example files under examples/data: loading
 * linguistic variables and rule sets from JSON and YAML, describing a rule set, and running
 * inference. The helper variables() reads the temperature and fan-speed variables afresh on each
 * call. The helper values() builds a new ValueDatabase holding one crisp temperature input and one
 * empty fan-speed output, so every evaluation starts from its own output state. A rule set is
 * loaded against the variables it names, and only then described or evaluated against such a
 * database.
 */
package edu.zenvodor.fuzzy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.zenvodor.fuzzy.defuzzify.CenterOfSumsDefuzzifier;
import edu.zenvodor.fuzzy.implication.LarsenProduct;
import edu.zenvodor.fuzzy.implication.MamdaniMin;
import edu.zenvodor.fuzzy.json.FuzzyRuleSetJSONLoader;
import edu.zenvodor.fuzzy.json.LinguisticVariableJSONLoader;
import edu.zenvodor.fuzzy.yaml.FuzzyRuleSetYAMLLoader;
import edu.zenvodor.fuzzy.yaml.LinguisticVariableYAMLLoader;

import org.junit.jupiter.api.Test;

/**
 * One test per job of the fuzzy library, on the example's data.
 */
public class FuzzyJobsTest
{
	/**
	 * The paths are relative, so the tests resolve them against the working directory and must run
	 * from the project root.
	 */
	static final String DATA = "examples/data/";

	/**
	 * The trailing empty string makes join end the text with one more platform line separator
	 * after the last rule, so the expected description must end with a line break too.
	 */
	static final String DESCRIPTION = String.join(System.getProperty("line.separator"),
		"Rules (3): ",
		"IF temperature is cold THEN fan-speed is low",
		"IF (temperature is warm AND temperature is (NOT hot)) THEN fan-speed is medium",
		"IF (temperature is hot OR temperature is (VERY warm)) THEN (fan-speed is high AND fan-speed is (SOMEWHAT medium))",
		"");

	/** Temperature and fan speed, loaded from JSON. */
	public static LinguisticVariableDatabase variables()
	{
		LinguisticVariableDatabase lingVarDB = new LinguisticVariableDatabase();
		lingVarDB.addLinguisticVariable(new LinguisticVariableJSONLoader().loadFromFile(DATA + "temperature.json"));
		lingVarDB.addLinguisticVariable(new LinguisticVariableJSONLoader().loadFromFile(DATA + "fan-speed.json"));
		return lingVarDB;
	}

	/**
	 * The output uses the fan-speed universe of discourse and center-of-sums defuzzification; only
	 * the crisp temperature and the implication operator vary between callers. Each call reloads
	 * both variables through variables().
	 */
	private static ValueDatabase values(float temperature, ImplicationOperator implication)
	{
		ValueDatabase valueDB = new ValueDatabase();
		InputValue input = new InputValue("temperature", "temperature");
		input.setCrispValue(temperature);
		valueDB.addInputValue(input);
		valueDB.addOutputValue(new OutputValue("fan-speed", "fan-speed", implication,
			new CenterOfSumsDefuzzifier(), variables().getLinguisticVariable("fan-speed").getUniversOfDiscourse()));
		return valueDB;
	}

	@Test
	public void linguisticVariableLoadsFromJSONFileAndString()
	{
		LinguisticVariable temperature = new LinguisticVariableJSONLoader().loadFromFile(DATA + "temperature.json");
		assertEquals("temperature", temperature.getName());
		assertEquals(3, temperature.getValues().length);
		// cold takes 0.5 at 15 degrees, and the universe includes its upper bound 40 but nothing
		// past it.
		assertEquals(0.5f, temperature.getValueByName("cold").membershipAt(15f), 1e-6f);
		assertEquals(1f, temperature.getValueByName("hot").membershipAt(40f), 1e-6f);
		assertTrue(temperature.getUniversOfDiscourse().contains(40f));
		assertFalse(temperature.getUniversOfDiscourse().contains(40.5f));

		LinguisticVariable speed = new LinguisticVariableJSONLoader().loadFromString(
			"{\"name\":\"speed\",\"uod\":\"(0,10)\",\"values\":[{\"name\":\"fast\",\"membership\":\"5,0 10,1\"}]}");
		// fast rises linearly from (5,0) to (10,1), so at 7 it gives (7 - 5) / 5 = 0.4; the
		// opening parenthesis in "(0,10)" leaves the bound 0 outside the universe.
		assertEquals(0.4f, speed.getValueByName("fast").membershipAt(7f), 1e-6f);
		assertFalse(speed.getUniversOfDiscourse().contains(0f));
	}

	@Test
	public void linguisticVariableLoadsFromYAML()
	{
		LinguisticVariable speed = new LinguisticVariableYAMLLoader().loadFromFile(DATA + "fan-speed.yaml");
		assertEquals("fan-speed", speed.getName());
		assertEquals(3, speed.getValues().length);
		assertEquals(0.5f, speed.getValueByName("medium").membershipAt(35f), 1e-6f);
		// Compared without a tolerance, so the bound must parse to exactly 100.
		assertEquals(100f, speed.getUniversOfDiscourse().getUpperBound());
	}

	/** Also the job of describing a rule set. */
	@Test
	public void ruleSetLoadsFromJSONAndDescribesItself()
	{
		RuleSet ruleSet = new FuzzyRuleSetJSONLoader().loadFromFile(DATA + "fan-rules.json", variables());
		assertEquals("fan", ruleSet.getName());
		assertEquals(DESCRIPTION, ruleSet.toHumanReadableDescription(values(0f, new MamdaniMin())));
	}

	@Test
	public void ruleSetLoadsFromYAML()
	{
		RuleSet ruleSet = new FuzzyRuleSetYAMLLoader().loadFromFile(DATA + "fan-rules.yaml", variables());
		// The YAML rule set must describe itself exactly like the JSON one, so both formats load
		// to the same three rules.
		assertEquals(DESCRIPTION, ruleSet.toHumanReadableDescription(values(0f, new MamdaniMin())));
	}

	/**
	 * IF temperature is warm THEN fan-speed is low, at 15 degrees: the rule fires at 0.5 on low =
	 * "0,1 20,1 50,0". Clipped (Mamdani), its centroid is 456.25 / 21.25 = 21.47; scaled (Larsen),
	 * 325 / 17.5 = 18.57. A weight scales every membership alike, so it moves only the scaling
	 * factor.
	 */
	@Test
	public void inferenceDefuzzifiesUnderMamdaniAndLarsen()
	{
		String rules = "{\"name\":\"one\",\"rules\":[{"
			+ "\"antecedent\":{\"input-value\":\"temperature\",\"linguistic-variable\":\"temperature warm\"},"
			+ "\"consequent\":{\"output-value\":\"fan-speed\",\"linguistic-variable\":\"fan-speed low\"}}]}";
		RuleSet ruleSet = new FuzzyRuleSetJSONLoader().loadFromString(rules, variables());

		// Without a weight, the output keeps a scaling factor of 1.
		ValueDatabase mamdani = values(15f, new MamdaniMin());
		ruleSet.evaluate(mamdani);
		assertEquals(21.47f, mamdani.getOutputValue("fan-speed").defuzzify(), 0.05f);
		assertEquals(1f, mamdani.getOutputValue("fan-speed").getScalingFactor());

		ValueDatabase larsen = values(15f, new LarsenProduct());
		// The weight 0.5 passed here becomes the output's scaling factor.
		ruleSet.evaluate(larsen, 0.5f);
		assertEquals(18.57f, larsen.getOutputValue("fan-speed").defuzzify(), 0.05f);
		assertEquals(0.5f, larsen.getOutputValue("fan-speed").getScalingFactor());

		// No rule fires at 35 degrees, and an empty output cannot be defuzzified.
		ValueDatabase none = values(35f, new MamdaniMin());
		ruleSet.evaluate(none);
		assertThrows(IllegalArgumentException.class, () -> none.getOutputValue("fan-speed").defuzzify());
		// Evaluating with a weight of 1.5 throws IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> ruleSet.evaluate(none, 1.5f));
	}
}
