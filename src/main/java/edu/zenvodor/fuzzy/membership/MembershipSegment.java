package edu.zenvodor.fuzzy.membership;

import edu.zenvodor.fuzzy.MembershipValue;
import edu.zenvodor.fuzzy.util.NotYetImplementedException;

import org.apache.commons.lang3.Validate;

/**
 * Instances of this class represent a segment within a membership function.
 */
public class MembershipSegment implements Comparable<MembershipSegment> {
  /**
   * _point1 precedes _point2 in MembershipValue's natural order, which getFirstPoint and
   * getSecondPoint rely on.
   */
  private final MembershipValue _point1;
  private final MembershipValue _point2;
  /**
   * Slope and intercept are fixed at construction. Equal crisp values make the denominator zero,
   * which in float arithmetic yields an infinite or NaN result instead of an exception.
   */
  private final float _slope;
  /**
   * For (40,0) and (45,1): slope = 1/5 = 0.2 and intercept = (45*0 - 40*1)/5 = -8, so
   * membershipAt(42.5) = 0.2*42.5 - 8 = 0.5.
   */
  private final float _intercept;
  
  /**
   * Creates a new <code>MembershipSegment</code> from two <code>MembershipValue</code>s.
   * 
   * @param point1 The first <code>MembershipValue</code>
   * @param point2 The second <code>MembershipValue</code>
   */
  public MembershipSegment(MembershipValue point1, MembershipValue point2) {
    
    // Points may be passed in either order; they are stored ascending.
    if (point1.compareTo(point2) < 0) {
      _point1 = point1;
      _point2 = point2;
    } else {
      _point1 = point2;
      _point2 = point1;
    }
    
    // Compute the (linear) slope of the membership segment
    // m = (Y2 - Y1) / (X2 - X1)
    _slope = (_point2.getMembership() - _point1.getMembership())
                / (_point2.getCrispValue() - _point1.getCrispValue());
    
    // Compute the intercept of the membership segment
    // b = (X2 * Y1 - X1 * Y2) / (X2 - X1)
    _intercept = (_point2.getCrispValue() * _point1.getMembership()
                    - _point1.getCrispValue() * _point2.getMembership())
                    / (_point2.getCrispValue() - _point1.getCrispValue());
  }

  /**
   * Returns the membership value at the specified crisp value.
   * 
   * @param crispValue The crisp value to determine the membership value of.
   * 
   * @return the membership value at the specified crisp value.
   */
  public float membershipAt(float crispValue) {
    float membership = 0;
    
    // Outside [first crisp value, second crisp value] the segment reports 0 instead of extending
    // its line.
    if (contains(crispValue)) {
      // Y = mX + b
      membership = _slope * crispValue + _intercept;
    }
    
    return membership;
  }

  /**
   * Returns the crisp value at the specified membership value.
   * 
   * @param membershipValue The membership value to determine the crisp value of.
   * @param useLeft if <code>true</code> the left (minimal) crisp value is searched, otherwise the right.
   * 
   * @return the (minimal) crisp value at the specified membership value.
   */
  public float crispValueAt(float membershipValue, boolean useLeft) {
    throw new NotYetImplementedException();
  }  

  /**
   * Returns the lower of the two points of this <code>MembershipSegment</code>.
   * 
   * @return the first point  of this <code>MembershipSegment</code>.
   */
  public MembershipValue getFirstPoint() {
    return _point1;
  }

  /**
   * Returns the higher of the two points of this <code>MembershipSegment</code>.
   * 
   * @return the second point  of this <code>MembershipSegment</code>.
   */
  public MembershipValue getSecondPoint() {
    return _point2;
  }

  /**
   * Determines whether this <code>MembershipSegment</code> defines the membership function at <code>crispValue</code>.
   * 
   * @param crispValue The crisp value to test for.
   * 
   * @return <code>true</code> is this <code>MembershipSegment</code> defines the membership function
   *         at <code>crispValue</code>.
   */
  public boolean contains(float crispValue) {
    // Both ends are inclusive, so a vertex shared by neighbouring segments is contained in both.
    if (_point1.getCrispValue() <= crispValue
     && _point2.getCrispValue() >= crispValue) {
      return true;
    }
    return false;
  }

  /**
   * Determines whether this <code>MembershipSegment</code> contains the given membership value.
   * 
   * @param membershipValue The membership value to test for.
   * 
   * @return <code>true</code> is this <code>MembershipSegment</code> contains <code>membershipValue</code>.
   */
  public boolean containsMembership(float membershipValue) {
    // Either orientation counts, so falling segments are handled like rising ones. Both ends are
    // inclusive.
    if ((_point1.getMembership() <= membershipValue && _point2.getMembership() >= membershipValue)
     || (_point2.getMembership() <= membershipValue && _point1.getMembership() >= membershipValue)) {
      return true;
    }
    return false;
  }

  /**
   * Determines whether this <code>MembershipSegment</code> is an increasing function.
   * 
   * <b>Note:</b>
   * A constant function is neither an increasing nor a decreasing function.
   * 
   * @return <code>true</code> if this <code>MembershipSegment</code> is an increasing function.
   */
  public boolean isIncreasing() {
    if (_point1.getMembership() < _point2.getMembership()) {
      return true;
    }
    return false;
  }
  
  /**
   * Determines whether this <code>MembershipSegment</code> is an decreasing function.
   * 
   * <b>Note:</b>
   * A constant function is neither an increasing nor a decreasing function.
   * 
   * @return <code>true</code> if this <code>MembershipSegment</code> is an decreasing function.
   */
  public boolean isDecreasing() {
    if (_point1.getMembership() > _point2.getMembership()) {
      return true;
    }
    return false;
  }
  
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("Segment: point1=[");
    builder.append(_point1);
    builder.append("] point2=[");
    builder.append(_point2);
    builder.append("] slope=[");
    builder.append(_slope);
    builder.append("] intercept=[");
    builder.append(_intercept);
    builder.append("]");
    return builder.toString();
  }

  /**
   * Compares this <code>MembershipSegment</code> with the given one in ascending order.
   * 
   * <p>The first points of both segments are compared; if they are equal, the second points
   * decide.</p>
   * 
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public int compareTo(MembershipSegment otherSegment) {
    Validate.notNull(otherSegment, "MembershipSegment to be compared may not be null");
    // Lexicographic on the two end points, using MembershipValue's natural order.
    int result = _point1.compareTo(otherSegment._point1);
    if (result == 0) {
      result = _point2.compareTo(otherSegment._point2);
    }
    return result;
  }

}
