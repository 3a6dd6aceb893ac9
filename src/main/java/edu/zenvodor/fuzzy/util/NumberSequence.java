package edu.zenvodor.fuzzy.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Helper class for simple interpretation of strings containing sequences of numbers.
 * 
 * <p>The class expects the input string to contain a comma-separated list of numbers,
 * and optionally an opening bracket at its beginning and a closing bracket at its end.
 * Only the object's constructor parses the input string, any following accessor only
 * return the values parsed by the constructor.</p>
 * 
 * <p>The class uses the following regex string regex for opening brackets : <code>[\(\[\{\<]</code>.
 * The following regex string for closing brackets is defined in this class:
 * <code>{@value edu.zenvodor.fuzzy.util.NumberSequence#_CLOSING_REGEX}</code></p>
 * 
 * <p>The string to parse is trimmed at the beginning and at the end. The algorithm then records
 * the first opening and the first closing bracket found and strips all bracket characters.
 * Then the string gets split at the commas, ignoring spaces around them, and the <code>Float</code>
 * values are extracted.</p>
 */
public class NumberSequence {
  /**
   * NONE means no bracket was found. Its empty strings are never matched, because both lookups
   * reject empty input.
   */
  public enum Bracket {
    PARENTHESES("(", ")"),
    SQUARE("[", "]"),
    CURLY("{", "}"),
    ANGLE("<", ">"),
    NONE("", "");
    
    private final String _opening;
    private final String _closing;
    
    private Bracket(String opening, String closing) {
      _opening = opening;
      _closing = closing;
    }
    
    public String getOpening() {
      return _opening;
    }
    
    public String getClosing() {
      return _closing;
    }
    
    public static Bracket getOpeningBracket(String opening) {
      Validate.notEmpty(opening, "Opening bracket string may not b enull or empty");
      // A string that names no known bracket falls back to NONE instead of failing.
      Bracket openingBracket = NONE;
      for (Bracket bracket : values()) {
        if (bracket._opening.equals(opening)) {
          openingBracket = bracket;
          break;
        }
      }
      return openingBracket;
    }
    
    public static Bracket getClosingBracket(String closing) {
      Validate.notEmpty(closing, "Closing bracket string may not b enull or empty");
      Bracket closingBracket = NONE;
      for (Bracket bracket : values()) {
        if (bracket._closing.equals(closing)) {
          closingBracket = bracket;
          break;
        }
      }
      return closingBracket;
    }
  }
  
  private static final Logger _LOG = LogManager.getLogger(NumberSequence.class.getName());
  
  private static final String _OPENING_REGEX = "[\\(\\[\\{\\<]";
  private static final Pattern _OPENING_PATTERN = Pattern.compile(_OPENING_REGEX);
  
  /**
   * Regular expression for closing brackets.
   */
  public static final String _CLOSING_REGEX = "[\\)\\]\\}\\>]";
  private static final Pattern _CLOSING_PATTERN = Pattern.compile(_CLOSING_REGEX);
  
  private float[] _sequence = new float[0];
  private Bracket _openingBracket = Bracket.NONE;
  private Bracket _closingBracket = Bracket.NONE;

  /**
   * Creates a new <code>NumberSequence</code> from a sequence of numbers in string format. 
   * 
   * <p><b>Note:</b> The input string is parsed completely in this constructor.</p>
   * 
   * @param sequence String containing the numbers and optionally brackets.
   */
  public NumberSequence(String sequence) {
    // Only null and "" are rejected here. A blank string trims to "" and then fails in
    // Float.parseFloat with a NumberFormatException.
    Validate.notEmpty(sequence, "Number sequence may not be null or empty");
    String trimmedSequence = sequence.trim();
    
    // Check for an opening bracket, if present store it and remove it from the input
    Matcher openingMatcher = _OPENING_PATTERN.matcher(trimmedSequence);
    // The first opening bracket anywhere in the string is recorded, not only one at its start, and
    // then every opening bracket is removed. For "[0,100)" the opening bracket is SQUARE, the
    // closing one PARENTHESES, and the numbers are 0 and 100.
    if (openingMatcher.find()) {
      String openingBracketStr = openingMatcher.group();
      _openingBracket = Bracket.getOpeningBracket(openingBracketStr);
      trimmedSequence = trimmedSequence.replaceAll(_OPENING_REGEX, "");
    }

    
    // Check for a closing bracket, if present store it and remove it from the input
    Matcher closingMatcher = _CLOSING_PATTERN.matcher(trimmedSequence);
    // Likewise only the first closing bracket is kept, and all closing brackets are removed.
    if (closingMatcher.find()) {
      String closingBracketStr = closingMatcher.group();
      _closingBracket = Bracket.getClosingBracket(closingBracketStr);
      trimmedSequence = trimmedSequence.replaceAll(_CLOSING_REGEX, "");
    }
        
    // Split the input at each of the comma-separated substrings
    String[] numbers = trimmedSequence.split("\\s*,\\s*");
    
    // Convert the substrings to float values
    _sequence = new float[numbers.length];
    for (int i = 0; i < numbers.length; i++) {
      _sequence[i] = Float.parseFloat(numbers[i]);
    }
  }

  /**
   * @return Returns the number of comma-separated numbers in this sequence.
   */
  public int getSequenceLength() {
    return _sequence.length;
  }
  
  /**
   * Returns the number at position <code>index</code> in the sequence.
   * 
   * @param index The index of the number to return. Indices start at zero.
   * 
   * @return the number at the <code>index</code> position.
   */
  public float getNumber(int index) {
    // An out-of-range index throws IllegalArgumentException rather than
    // ArrayIndexOutOfBoundsException.
    Validate.isTrue(index >= 0 && _sequence.length > index
                  , "Invalid number index [" + index + "]: Not in range [0," + (_sequence.length - 1) + "]");
    return _sequence[index];
  }

  /**
   * Returns <code>true</code> if <code>bracket</code> is the bracket that was found at the
   * beginning of this sequence
   * 
   * @param bracket The given bracket to test.
   * 
   * @return <code>true</code> if <code>bracket</code> is the bracket that was found at the
   * beginning of this sequence
   */
  public boolean isOpeningBracket(Bracket bracket) {
    Validate.notNull(bracket, "Bracket may not be null");
    // Without a bracket the stored value is NONE, so passing Bracket.NONE tests whether no bracket
    // was found.
    return _openingBracket.equals(bracket);
  }
  
  /**
   * Returns <code>true</code> if <code>bracket</code> is the bracket that was found at the
   * end of this sequence
   * 
   * @param bracket The given bracket to test.
   * 
   * @return <code>true</code> if <code>bracket</code> is the bracket that was found at the
   * end of this sequence
   */
  public boolean isClosingBracket(Bracket bracket) {
    Validate.notNull(bracket, "Bracket may not be null");
    return _closingBracket.equals(bracket);
  }
  
}
