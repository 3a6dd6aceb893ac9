/*
 * Defuzzifier that returns the membership-weighted mean of the crisp values in a list.
 */
package edu.zenvodor.fuzzy.defuzzify;

import edu.zenvodor.fuzzy.Defuzzifier;
import edu.zenvodor.fuzzy.MembershipValue;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.Validate;

public class CenterOfSumsDefuzzifier implements Defuzzifier {

  public static final Object ID = "CenterOfSums";
  
  @Override
  public Object getID() {
    return ID;
  }

  @Override
  public float defuzzify(List<MembershipValue> membershipValues) {
    float numerator = 0f;
    float denominator = 0f;
    
    Validate.notEmpty(membershipValues, "Unable to defuzzify empty list of membership values");
    Iterator<MembershipValue> valueIter = membershipValues.iterator();
    while (valueIter.hasNext()) {
      MembershipValue current = valueIter.next();
      // For crisp 10 at membership 0.2 and crisp 20 at 0.6, the numerator is 2 + 12 = 14, the
      // denominator 0.8, and the result 17.5.
      numerator += current.getCrispValue() * current.getMembership();
      denominator += current.getMembership();
    }
    
    // Memberships that sum to zero or less are rejected here, before the division.
    Validate.isTrue(0f < denominator, "Membership values must sum to a value larger than [%s]", 0.0);
    
    float result = numerator / denominator;
    // NaN can still come from non-finite crisp values or memberships.
    if (Float.isNaN(result)) {
      throw new RuntimeException("Defuzzification resulted in a NaN");
    }
    return result;
  }

}
