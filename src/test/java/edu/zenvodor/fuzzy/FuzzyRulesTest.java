/*
 * Checks the building blocks under the fuzzy jobs and the ways they fail: membership segments and
 * convex polygon functions, bracketed number sequences, the NOT, VERY and SOMEWHAT hedges, AND/OR
 * antecedent composites, and the JSON loaders' errors. The helpers point() and value() build
 * membership points and polygon-shaped linguistic values inline, so most checks need no data
 * files. Only loaderErrors reads the example variables, through FuzzyJobsTest.variables(), and it
 * also tries a missing file.
 */
package edu.zenvodor.fuzzy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.zenvodor.fuzzy.antecedent.AndCompositeAntecedent;
import edu.zenvodor.fuzzy.antecedent.BasicAntecedent;
import edu.zenvodor.fuzzy.antecedent.OrCompositeAntecedent;
import edu.zenvodor.fuzzy.hedge.NotHedgeLinguisticValue;
import edu.zenvodor.fuzzy.hedge.SomewhatHedgeLinguisticValue;
import edu.zenvodor.fuzzy.hedge.VeryHedgeLinguisticValue;
import edu.zenvodor.fuzzy.json.FuzzyRuleSetJSONLoader;
import edu.zenvodor.fuzzy.json.LinguisticVariableJSONLoader;
import edu.zenvodor.fuzzy.membership.ConvexPolygonMembershipFunction;
import edu.zenvodor.fuzzy.membership.MembershipSegment;
import edu.zenvodor.fuzzy.util.NumberSequence;

import org.junit.jupiter.api.Test;

/**
 * The rules and error paths that the fuzzy jobs rest on.
 */
public class FuzzyRulesTest
{
	private static MembershipValue point(float crispValue, float membership)
	{
		return new MembershipValue(crispValue, membership);
	}

	private static LinguisticValue value(String name, MembershipValue... points)
	{
		return new BasicLinguisticValue(name, new ConvexPolygonMembershipFunction(points));
	}

	@Test
	public void membershipSegmentsAndConvexity()
	{
		// The points are given right to left, yet the first point is the one at 40, so the segment
		// orders them by crisp value and counts as increasing. At 42.5 membership is (42.5 - 40) /
		// 5 = 0.5, and at 46, past the segment, it is 0.
		MembershipSegment segment = new MembershipSegment(point(45f, 1f), point(40f, 0f));
		assertEquals(40f, segment.getFirstPoint().getCrispValue());
		assertEquals(0.5f, segment.membershipAt(42.5f), 1e-6f);
		assertEquals(0f, segment.membershipAt(46f));
		assertTrue(segment.isIncreasing());
		assertFalse(segment.isDecreasing());

		// Points in any order; an end point of the support counts only with a membership above 0.
		MembershipFunction function = new ConvexPolygonMembershipFunction(point(20f, 0f), point(0f, 1f), point(10f, 1f));
		assertEquals(1f, function.membershipAt(0f));
		assertEquals(0.5f, function.membershipAt(15f), 1e-6f);
		assertEquals(0f, function.membershipAt(20f));
		assertEquals(0f, function.membershipAt(-1f));

		// A shape that rises, falls and rises again is not convex and is rejected.
		assertThrows(IllegalArgumentException.class, () -> new ConvexPolygonMembershipFunction(
			point(0f, 0f), point(10f, 1f), point(20f, 0f), point(30f, 1f)));
		// Two points on the same crisp value are rejected.
		assertThrows(IllegalArgumentException.class, () -> new ConvexPolygonMembershipFunction(
			point(0f, 0f), point(0f, 1f)));
		// A membership above 1 is rejected as soon as the point is built.
		assertThrows(IllegalArgumentException.class, () -> point(0f, 1.5f));
	}

	@Test
	public void numberSequenceBrackets()
	{
		// Surrounding spaces are tolerated, and the two ends are read separately, so a mixed pair
		// such as ( and ] is kept as given.
		NumberSequence sequence = new NumberSequence(" (0, 100] ");
		assertTrue(sequence.isOpeningBracket(NumberSequence.Bracket.PARENTHESES));
		assertTrue(sequence.isClosingBracket(NumberSequence.Bracket.SQUARE));
		assertEquals(2, sequence.getSequenceLength());
		assertEquals(100f, sequence.getNumber(1));
		// An index past the end throws IllegalArgumentException, not an index exception.
		assertThrows(IllegalArgumentException.class, () -> sequence.getNumber(2));

		// With no brackets both ends report NONE, and a non-numeric item fails as
		// NumberFormatException.
		NumberSequence bare = new NumberSequence("85,1");
		assertTrue(bare.isOpeningBracket(NumberSequence.Bracket.NONE));
		assertTrue(bare.isClosingBracket(NumberSequence.Bracket.NONE));
		assertThrows(NumberFormatException.class, () -> new NumberSequence("1,a"));
	}

	@Test
	public void hedges()
	{
		LinguisticValue rising = value("rising", point(0f, 0f), point(1f, 1f));
		HedgeLinguisticValue not = new NotHedgeLinguisticValue();
		HedgeLinguisticValue very = new VeryHedgeLinguisticValue();
		HedgeLinguisticValue somewhat = new SomewhatHedgeLinguisticValue();
		// Before a hedge is given a value, its membership is 0.
		assertEquals(0f, very.membershipAt(0.5f));
		not.setLinguisticValue(rising);
		very.setLinguisticValue(rising);
		somewhat.setLinguisticValue(rising);
		// On rising, whose membership equals x on [0,1], NOT gives 1 - 0.3 = 0.7, VERY squares 0.5
		// to 0.25, and SOMEWHAT takes the square root of 0.25, which is 0.5.
		assertEquals(0.7f, not.membershipAt(0.3f), 1e-6f);
		assertEquals(0.25f, very.membershipAt(0.5f), 1e-6f);
		assertEquals(0.5f, somewhat.membershipAt(0.25f), 1e-6f);

		// Hedges nest: at 0.25 SOMEWHAT gives 0.5 and VERY squares that back to 0.25, and each
		// hedge wraps its description in parentheses.
		very.setLinguisticValue(somewhat);
		assertEquals(0.25f, very.membershipAt(0.25f), 1e-6f);
		assertEquals("(VERY (SOMEWHAT rising))", very.toHumanReadableDescription());
	}

	@Test
	public void andOrComposites()
	{
		ValueDatabase valueDB = new ValueDatabase();
		InputValue input = new InputValue("x", "x");
		input.setCrispValue(0.25f);
		valueDB.addInputValue(input);
		// With x at 0.25, rising has membership 0.25 and falling 0.75.
		BasicAntecedent rising = new BasicAntecedent(value("rising", point(0f, 0f), point(1f, 1f)), "x");
		BasicAntecedent falling = new BasicAntecedent(value("falling", point(0f, 1f), point(1f, 0f)), "x");

		AndCompositeAntecedent and = new AndCompositeAntecedent();
		OrCompositeAntecedent or = new OrCompositeAntecedent();
		// An empty AND composite fulfils to 0, and an empty OR describes itself as an empty
		// string.
		assertEquals(0f, and.getDegreeOfFulfillment(valueDB));
		assertEquals("", or.toHumanReadableDescription(valueDB));
		and.addAntecedent(falling);
		and.addAntecedent(rising);
		or.addAntecedent(rising);
		// AND takes the minimum, min(0.75, 0.25) = 0.25, while OR with one member gives that
		// member's degree and its bare description.
		assertEquals(0.25f, and.getDegreeOfFulfillment(valueDB), 1e-6f);
		assertEquals(0.25f, or.getDegreeOfFulfillment(valueDB), 1e-6f);
		assertEquals("x is rising", or.toHumanReadableDescription(valueDB));
		or.addAntecedent(falling);
		// With both members, OR takes the maximum, 0.75, and joins the parts in parentheses.
		assertEquals(0.75f, or.getDegreeOfFulfillment(valueDB), 1e-6f);
		assertEquals("(x is rising OR x is falling)", or.toHumanReadableDescription(valueDB));

		// An antecedent whose input value is absent from the database fails with
		// NullPointerException.
		assertThrows(NullPointerException.class, () -> rising.getDegreeOfFulfillment(new ValueDatabase()));
	}

	@Test
	public void loaderErrors()
	{
		LinguisticVariableJSONLoader variableLoader = new LinguisticVariableJSONLoader();
		// A universe of discourse with three numbers is rejected, and a non-numeric bound fails as
		// NumberFormatException.
		assertThrows(IllegalArgumentException.class, () -> variableLoader.loadFromString(
			"{\"name\":\"t\",\"uod\":\"[0,50,100]\",\"values\":[]}"));
		assertThrows(NumberFormatException.class, () -> variableLoader.loadFromString(
			"{\"name\":\"t\",\"uod\":\"[0,x]\",\"values\":[]}"));
		// A membership point with three numbers is rejected, as is a missing file, and text that
		// is not JSON fails with a RuntimeException.
		assertThrows(IllegalArgumentException.class, () -> variableLoader.loadFromString(
			"{\"name\":\"t\",\"uod\":\"[0,1]\",\"values\":[{\"name\":\"a\",\"membership\":\"0,1,2 1,0\"}]}"));
		assertThrows(IllegalArgumentException.class, () -> variableLoader.loadFromFile("examples/data/missing.json"));
		assertThrows(RuntimeException.class, () -> variableLoader.loadFromString("{ not json"));

		FuzzyRuleSetJSONLoader ruleSetLoader = new FuzzyRuleSetJSONLoader();
		LinguisticVariableDatabase lingVarDB = FuzzyJobsTest.variables();
		// A rule set without a rules node fails with NullPointerException carrying this message.
		Throwable missingRules = assertThrows(NullPointerException.class,
			() -> ruleSetLoader.loadFromString("{\"name\":\"r\"}", lingVarDB));
		assertEquals("Unable to find rules node for ruleset", missingRules.getMessage());
		// The JSON rule loader refuses NOT as a hedge type with this message.
		Throwable unknownHedge = assertThrows(RuntimeException.class, () -> ruleSetLoader.loadFromString(
			"{\"name\":\"r\",\"rules\":[{\"antecedent\":{\"input-value\":\"temperature\","
			+ "\"hedge\":{\"type\":\"NOT\",\"linguistic-variable\":\"temperature hot\"}}}]}", lingVarDB));
		assertEquals("Unknown hedge linguistic type [NOT]", unknownHedge.getMessage());
		// A value name that the variable does not hold fails with NullPointerException.
		assertThrows(NullPointerException.class, () -> ruleSetLoader.loadFromString(
			"{\"name\":\"r\",\"rules\":[{\"antecedent\":{\"input-value\":\"temperature\","
			+ "\"linguistic-variable\":\"temperature boiling\"}}]}", lingVarDB));
		// A rule with an antecedent but no consequent also fails with NullPointerException, and
		// one whose antecedent lacks input-value fails with a RuntimeException.
		assertThrows(NullPointerException.class, () -> ruleSetLoader.loadFromString(
			"{\"name\":\"r\",\"rules\":[{\"antecedent\":{\"input-value\":\"temperature\","
			+ "\"linguistic-variable\":\"temperature hot\"}}]}", lingVarDB));
		assertThrows(RuntimeException.class, () -> ruleSetLoader.loadFromString(
			"{\"name\":\"r\",\"rules\":[{\"antecedent\":{\"linguistic-variable\":\"temperature hot\"}}]}", lingVarDB));
	}
}
