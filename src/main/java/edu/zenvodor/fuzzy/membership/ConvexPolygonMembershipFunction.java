package edu.zenvodor.fuzzy.membership;

import edu.zenvodor.fuzzy.MembershipFunction;
import edu.zenvodor.fuzzy.MembershipValue;
import edu.zenvodor.fuzzy.util.NotYetImplementedException;
import edu.zenvodor.math.Interval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.Validate;

/**
 * This class implements a convex polygon membership function for use in fuzzy inference systems.
 * 
 * <p>The membership function is not necessarily symmetric and comprises several segments.</p>
 * <p>Instances of this class are defined by at least two <code>MembershipValues</code>; each pair of
 * neighbouring points (ordered by crisp value) defines one segment. An end point of the support is
 * included if its membership is greater than zero.</p>
 *
 * <p><b>Note:</b> This class does <em>not</em> check whether a decreasing segment occurs after an
 * increasing segment!</p>
 * 
 * @see MembershipFunction
 * @see MembershipSegment
 */
public class ConvexPolygonMembershipFunction implements MembershipFunction {
  /**
   * Built from consecutive sorted points, so neighbouring segments share one point.
   */
  private MembershipSegment[] _segments = new MembershipSegment[0];
  private Interval _support = null;
  
  /**
   * Creates a new <code>ConvexPolygonMembershipFunction</code> from a number of <code>MembershipValue</code>'s.
   *  
   * @param points <code>MembershipValue</code>'s defining the segments of this membership function.
   * There must be at least two <code>MembershipValue</code>'s present for creation of a segment.
   */
  public ConvexPolygonMembershipFunction(MembershipValue... points) {
    // Sorts the caller's array in place, by MembershipValue's natural order, so points may be
    // given in any order.
    Arrays.sort(points);
    
    List<MembershipSegment> segments = new ArrayList<MembershipSegment>();
    MembershipSegment segment = null;
    boolean hasDecreasingSegment = false;
    
    // With fewer than two points no segment is added, and reading _segments[0] below throws
    // ArrayIndexOutOfBoundsException.
    for (int i = 1; i < points.length; i++) {
      // Make sure there are no discontinuities between points
      if (points[i].getCrispValue() == points[i - 1].getCrispValue()) {
        // Equal crisp values would put a zero denominator into the segment's slope and intercept.
        throw new IllegalArgumentException("Discontinuity between ["
                                         + points[i - 1]
                                         + "] and ["
                                         + points[i]
                                         + "].");
      }
      
      segment = new MembershipSegment(points[i - 1], points[i]);
      
      // Check for concavity
      if (hasDecreasingSegment) {
        // Once any segment has fallen, a later rising one is rejected, while flat segments are
        // allowed anywhere. "0,1 10,1 30,0" passes, but "0,0 10,1 20,0 30,1" fails on its third
        // segment.
        if (segment.isIncreasing()) {
          throw new IllegalArgumentException("Points define a non-convex function");
        }
      } else {
        if (segment.isDecreasing()) {
          hasDecreasingSegment = true;
        }
      }
      
      segments.add(segment);
    }
    _segments = segments.toArray(new MembershipSegment[segments.size()]);
    // The support spans the outermost crisp values, and an end is included only when its
    // membership is above zero. For "85,1 100,0" this gives [85,100).
    _support = new Interval(
                    _segments[0].getFirstPoint().getCrispValue()
                  , (_segments[0].getFirstPoint().getMembership() > 0)
                  , _segments[_segments.length - 1].getSecondPoint().getCrispValue()
                  , (_segments[_segments.length - 1].getSecondPoint().getMembership() > 0)
    );
  }
  
  /**
   * {@inheritDoc}
   * 
   * @see edu.zenvodor.fuzzy.MembershipFunction#membershipAt(float)
   */
  public float membershipAt(float crispValue) {
    float membership = 0;
    
    // Outside the support the result is 0. A shared vertex lies in two segments. The first match
    // is used, and both lines pass through that vertex.
    if (_support.contains(crispValue)) {
      boolean found = false;
      
      for (int i = 0; !found && i < _segments.length; i++) {
        if (_segments[i].contains(crispValue)) {
          membership = _segments[i].membershipAt(crispValue);
          found = true;
        }
      }
    }
    
    return membership;
  }
  
  /* (non-Javadoc)
   * @see edu.zenvodor.fuzzy.MembershipFunction#getAlphaCut(float)
   */
  public Interval getAlphaCut(float alpha) {
    throw new NotYetImplementedException();
  }
  
  /* (non-Javadoc)
   * @see edu.zenvodor.fuzzy.MembershipFunction#getStrongAlphaCut(float)
   */
  public Interval getStrongAlphaCut(float alpha) {
    throw new NotYetImplementedException();
  }
  
  /* (non-Javadoc)
   * @see edu.zenvodor.fuzzy.MembershipFunction#getSupport()
   */
  public Interval getSupport() {
    throw new NotYetImplementedException();
  }

  /* (non-Javadoc)
   * @see edu.zenvodor.fuzzy.MembershipFunction#getIntersection(edu.zenvodor.fuzzy.MembershipFunction)
   */
  public MembershipFunction getIntersection(MembershipFunction function) {
    throw new NotYetImplementedException();
  }

  /* (non-Javadoc)
   * @see edu.zenvodor.fuzzy.MembershipFunction#getUnion(edu.zenvodor.fuzzy.MembershipFunction)
   */
  public MembershipFunction getUnion(MembershipFunction function) {
    throw new NotYetImplementedException();
  }

  /* (non-Javadoc)
   * @see edu.zenvodor.fuzzy.MembershipFunction#getComplement()
   */
  public MembershipFunction getComplement() {
    throw new NotYetImplementedException();
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder(getClass().getSimpleName());
    builder.append("{ segments=[ ");
    for (int i = 0; i < _segments.length; i++) {
      if (i > 0) {
        builder.append(", ");
      }
      builder.append(_segments[i]);
    }
    builder.append(" ] support=[");
    builder.append(_support); 
    builder.append("] }");
    return builder.toString();
  }

  /**
   * Compares this <code>ConvexPolygonMembershipFunction</code> with the given membership function.
   * 
   * <p>If the given <code>MembershipFunction</code> is not an instance of
   * <code>ConvexPolygonMembershipFunction</code>, <code>0</code> is returned.
   * 
   * Otherwise, the two <code>ConvexPolygonMembershipFunction</code>s are compared in the given order
   * by their sets of <code>MembershipSegment</code>s.</p>
   *  
   * @see edu.zenvodor.fuzzy.MembershipFunction#compareTo(edu.zenvodor.fuzzy.MembershipFunction)
   */
  public int compareTo(MembershipFunction otherFunction) {
    Validate.notNull(otherFunction, "MembershipFunction to be compared may not be null");
    int result = 0;
    
    // A function of any other type compares as equal (0). Segments are compared pairwise in order,
    // and if one list is a prefix of the other, the shorter one sorts first.
    if (otherFunction instanceof ConvexPolygonMembershipFunction) {
      ConvexPolygonMembershipFunction otherConvexFunction = (ConvexPolygonMembershipFunction) otherFunction;
      
      int minSegmentCount = Math.min(_segments.length, otherConvexFunction._segments.length);
      for (int i = 0; i < minSegmentCount && result == 0; i++) {
        result = _segments[i].compareTo(otherConvexFunction._segments[i]);
      }
      
      if (result == 0) {
        result = _segments.length - otherConvexFunction._segments.length;
      }
    }
    
    return result;
  }

}
