package edu.zenvodor.fuzzy.json;

import com.fasterxml.jackson.databind.JsonNode;

import edu.zenvodor.fuzzy.BasicLinguisticValue;
import edu.zenvodor.fuzzy.LinguisticValue;
import edu.zenvodor.fuzzy.LinguisticVariable;
import edu.zenvodor.fuzzy.MembershipValue;
import edu.zenvodor.fuzzy.membership.ConvexPolygonMembershipFunction;
import edu.zenvodor.fuzzy.util.NumberSequence;
import edu.zenvodor.math.Interval;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * JSON file loader for linguistic variables.
 * 
 * <p>The JSON file format for linguistic variables is as follows:</p>
 * <pre>
 * {@code
 * {
 *   "name": "health",
 *   "uod":  "[0,100]",
 *   "values": [
 *     {
 *     	"name":       "excellent"
 *     , "membership": "85,1 100,0"
 *     }
 *   , {
 *     	"name":       "good"
 *     , "membership": "45,1 50,0"
 *     }
 *   , {
 *     	"name":       "poor"
 *     , "membership": "40,0 45,1 65,1 70,0"
 *     }
 *   , {
 *     	"name":       "dangerous"
 *     , "membership": "0,1 10,1 30,0"
 *     }
 *   ]
 * }
 * }
 * </pre>
 * 
 * @see ConvexPolygonMembershipFunction
 */
public class LinguisticVariableJSONLoader
{
	
  /** Standard Log */
  private static final Logger _LOG = LogManager.getLogger(LinguisticVariableJSONLoader.class.getName());
  
  /**
   * Reads a linguistic variable from the file specified by <code>filename</code>.
   * 
   * @param filename String containing the name of the file to read.
   * 
   * @return the linguistic variable.
   */
  public LinguisticVariable loadFromFile(String filename) {
    JsonNode root = JSONParser.parseFile(filename);
    return load(root);
  }
  
  /**
   * Reads a linguistic variable from a <code>String</code> containin JSON text.
   * 
   * @param jsonStr String containing JSON text.
   * 
   * @return the linguistic variable.
   */
  public LinguisticVariable loadFromString(String jsonStr) {
    JsonNode root = JSONParser.parseString(jsonStr);
    return load(root);
  }
  
  /**
   * Loads the linguistic variable represented by the JSON root <code>JsonNode</code>.
   * 
   * @param root JSON root representing the linguistic variable.
   * 
   * @return the linguistic variable.
   */
  private LinguisticVariable load(JsonNode root) {
    // Gets the name of the linguistic variable
    String name = root.get("name").asText();
    // root.get returns null for a missing field, so a missing "name" ends in a
    // NullPointerException before this check. The check itself only catches blank text.
    Validate.notBlank(name, "Name of linguistic variable may not be blank");
    
    // Gets the string representation of the Universe of Discourse from the configuration data
    String uodStr = root.get("uod").asText();
    Validate.notBlank(uodStr, "Universe of discourse for linguistic variable may not be blank");
    
    // Parse the Universe of Discourse string
    NumberSequence uodSequence = new NumberSequence(uodStr);
    // The universe of discourse must hold exactly two numbers, lower bound first. "[0,100]"
    // passes, while "[0,50,100]" throws IllegalArgumentException.
    Validate.isTrue(2 == uodSequence.getSequenceLength()
                  , "Invalid number count in universe of discourse [" + uodStr + "]: [2]!=["
                      + uodSequence.getSequenceLength() + "]");
    float lowerBound = uodSequence.getNumber(0);
    float upperBound = uodSequence.getNumber(1);
    
    Interval universeOfDiscourse;
    boolean lowerBoundIncluded = true;
    boolean upperBoundIncluded = true;
    
    // Only parentheses make a bound open. Square, curly, angle or no brackets leave it closed. The
    // two ends may differ: "(0,100]" excludes 0 and includes 100.
    if (uodSequence.isOpeningBracket(NumberSequence.Bracket.PARENTHESES)) {
      lowerBoundIncluded = false;
    }
    if (uodSequence.isClosingBracket(NumberSequence.Bracket.PARENTHESES)) {
      upperBoundIncluded = false;
    }
    universeOfDiscourse = new Interval(lowerBound, lowerBoundIncluded, upperBound, upperBoundIncluded);
    
    // Create the linguistic variable 
    LinguisticVariable lingVariable = new LinguisticVariable(name, universeOfDiscourse);
    
    // Add the linguistic variables' values to the linguistic variable
    JsonNode valuesNode = root.get("values");
    // Only a missing "values" field is rejected. An empty array yields a variable without any
    // linguistic values.
    Validate.notNull(valuesNode, "Unable to find linguistic values for variable");
    
    Iterator<JsonNode> valueIter = valuesNode.iterator();
    while (valueIter.hasNext()) {
    	// Load one linguistic value
      lingVariable.addLinguisticValue(loadValue(valueIter.next()));
    }
    
    // We're done. Return the linguistic variable.
    _LOG.debug("Loaded linguistic variable: " + lingVariable.toString());
		return lingVariable;
	}
  
  /**
   * Loads one linguistic variable value from the given JSON node.
   * 
   * @param valueNode The JSON node describing the linguistic value.
   * 
   * @return the loaded linguistic value.
   */
  private LinguisticValue loadValue(JsonNode valueNode) {
    // Gets the name of the linguistic variable value
    String name = valueNode.get("name").asText();
    Validate.notBlank(name, "Name of linguistic value may not be blank");
    
    // Gets the points of the piece-wise linear membership function from the JSON data
    List<MembershipValue> membershipPoints = new LinkedList<MembershipValue>();
    String membership = valueNode.get("membership").asText();
    Validate.notBlank(membership, "Membership of linguistic value may not be blank");
    
    // Points are separated by whitespace, so a single point may not contain spaces. "85, 1" splits
    // into two tokens and fails the count check below. Leading whitespace gives an empty first
    // token, which NumberSequence rejects.
    String[] memberships = membership.split("\\s+");   
    for (int i = 0; i < memberships.length; i++) {
      NumberSequence pointSequence = new NumberSequence(memberships[i]);
      Validate.isTrue(2 == pointSequence.getSequenceLength()
                    , "Incorrect number count in [" + memberships[i] + "]  [2]!="
                      + pointSequence.getSequenceLength() + "]");
      // The first number is the crisp value and the second its membership. The order of points in
      // the JSON text does not matter, because the membership function sorts them. A single point
      // makes its constructor fail.
      MembershipValue point = new MembershipValue(pointSequence.getNumber(0), pointSequence.getNumber(1));
      membershipPoints.add(point);
    }
    
    // Create the piece-wise linear membership function 
    ConvexPolygonMembershipFunction membershipFunction =
      new ConvexPolygonMembershipFunction(
        membershipPoints.toArray(new MembershipValue[membershipPoints.size()])
      );
    
    // Create the linguistic variable value
    LinguisticValue lingValue = new BasicLinguisticValue(name, membershipFunction);
    
    // We're done. Return the linguistic value.
    _LOG.debug("Loaded linguistic value: " + lingValue.toString());
		return lingValue;
	}

}
