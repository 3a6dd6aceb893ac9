package edu.zenvodor.feat.species;

import ec.EvolutionState;
import ec.Individual;
import ec.util.MersenneTwisterFast;
import ec.util.Parameter;

import edu.zenvodor.feat.FeatIndividual;
import edu.zenvodor.feat.ecj.FeatIndividualFitnessComparator;

import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A species groups individuals under one ID. It tracks its age and when it last improved, sums
 * member fitness and scales that by a multiplier, and breeds its offspring quota into a shared
 * array.
 */
public class FeatSpecies {
  
  /** Logger instance. */
  private static final Logger _LOG = LogManager.getLogger( FeatSpecies.class.getName() );
  
  /**
   * Each member contributes at least this much in calculateFitness, so members with zero or
   * negative fitness still count.
   */
  public static final float MIN_FITNESS = 0.00001f;
  
  /**
   * A species that has not improved for dropoffAge generations has its multiplier cut to a
   * thousandth.
   */
  private static final double _STAGNANT_SPECIES_REDUCTION = 0.001;
  /**
   * Species younger than this many generations have their multiplier scaled by the age
   * significance.
   */
  private static final int _YOUNG_SPECIES_THRESHOLD = 10;
  
  private static final String _P_SURVIVAL_THRESHOLD = "survival-threshold";
  private static final String _P_MUTATE_ONLY_PROB = "mutate-only-prob";
  private static final String _P_AGE_SIGNIFICANCE = "age-significance";
  private static final String _P_DROPOFF_AGE = "dropoff-age";
  
  private int _id = 0;
  private FeatIndividual _bestOfRun = null;
  private List<FeatIndividual> _members = new LinkedList<>();
  
  private double _multiplier = 0;
  private int _age = 0;
  private int _ageOfLastImprovement = 0;
  
  private boolean _hasReproduced = false;
  private int _offspringCount = 0;
  
  private double _fitness = 0;
  private double _previousAvgFitness = 0;
  
  // All of these variables should be set using the setup method.
  private int _dropoffAge = 0;
  private double _ageSignificance = 0;
  private double _survivalThreshold = 0;
  private double _mutateOnlyProb = 0;
  
  /**
   * The founding individual becomes the best of run and is tagged with this species ID. It is not
   * added to the members.
   */
  protected FeatSpecies( int id, FeatIndividual ind )
  {
    _id = id;
    
    _bestOfRun = ind;
    ind.setSpeciesID( _id );
  }
  
  public void addMember( FeatIndividual ind )
  {
    _members.add( ind );
  }
  
  /**
   * The multiplier is computed from the age before the age is incremented. Both calculations
   * divide by the member count, so with no members they give non-finite values rather than
   * throwing.
   */
  public void update()
  {
    _LOG.trace( "Entering update()" );
    
    // Calculate the multiplier for the species; it depends on age and
    // stagnation.
    calculateMultiplier();
    
    // Fitness is the sum of the max(MIN_FITNESS,fitnesses).
    calculateFitness();
    
    // Age everybody.
    _age++;
    for( FeatIndividual ind : _members ) ind.incrementAge();
    
    _LOG.trace( "Leaving update()" );
  }
  
  /**
   * The members are sorted best first. This writes offspring into inds from start
   * onward until the quota reaches zero or the array is full, and returns how many were written.
   * The quota is decremented as offspring are made.
   */
  public int createOffspring( Individual[] inds, int start, EvolutionState state, int thread )
  {
    // Order the members best first, so index 0 is the best.
    _members.sort( new FeatIndividualFitnessComparator() );
    int offspringCreated = 0;
    
    MersenneTwisterFast random = state.random[thread];
    
    // Only indices below this value may be parents. For example, 10 members with a threshold of
    // 0.2 give floor(2) + 1 = 3, so members 0 to 2 breed. At least member 0 always qualifies, and
    // at most all members do.
    int notReproducableIdx = Math.min( (int)Math.floor( _members.size() * _survivalThreshold ) + 1, _members.size() );
    for( int i = notReproducableIdx; i < _members.size(); ++i ) _members.get( i ).setCanReproduce( false );
    
    // Keep trying to create the requiste number of offspring.
    for( int i = 0; 0 < _offspringCount; ++i )
    {
      if( start >= inds.length )
      {
        _LOG.error( "Ran out of room: offspringRemaining=[" + _offspringCount + "] offspringCreated=["
                  + offspringCreated + "] start=[" + start + "] size=[" + inds.length + "]" );
        break;
      }
      
      // After too many attempts, fall back to mutating the best individual.
      if( 100000 <= i )
      {
        Individual newInd = new FeatIndividual( _members.get( 0 ), true, state, thread );
        inds[start++] = newInd;
        _offspringCount--;
        offspringCreated++;
      }
      // We can only mutate if we only have one (good) individual.
      else if( ( 1 == notReproducableIdx )
               || ( random.nextDouble() < _mutateOnlyProb ) )
      {
        // Choose a parent.
        int parentIdx = random.nextInt( notReproducableIdx );
        
        // Mutate.
        Individual newInd = new FeatIndividual( _members.get( parentIdx ), true, state, thread );
        inds[start++] = newInd;
        _offspringCount--;
        offspringCreated++;
      }
      else
      {
        // Choose the parents.
        int parent1Idx = random.nextInt( notReproducableIdx );
        int parent2Idx = random.nextInt( notReproducableIdx - 1 );
        
        // Ensure we didn't pick the same individual twice.
        if( parent2Idx >= parent1Idx ) parent2Idx = ( parent2Idx + 1 ) % notReproducableIdx;
        
        // Crossover.
        Individual newInd = new FeatIndividual( _members.get( parent1Idx ),
                                                _members.get( parent2Idx ),
                                                state, thread );
        inds[start++] = newInd;
        _offspringCount--;
        offspringCreated++;
      }
    }
    
    return offspringCreated;
  }
  
  /**
   * Replaces the best of run only when the fitness is strictly better. An improvement records the
   * current age, which ends any stagnation penalty at the next calculateMultiplier.
   */
  public boolean checkIndBestOfRun( FeatIndividual ind )
  {
    // By default assume the individual is better.
    boolean better = true;
    
    if( _bestOfRun != null ) better = ind.fitness.betterThan( _bestOfRun.fitness );
    
    if( better )
    {
      _bestOfRun = ind;
      updateAgeOfLastImprovement();
    }
    
    return better;
  }

  public void resetMembers()
  {
    _members.clear();
  }
  
  public FeatIndividual getBestIndOfRun()
  {
    return _bestOfRun;
  }
  
  /**
   * Example: dropoffAge 15, age 20 and last improvement at age 3 give 17 >= 15, so the multiplier
   * becomes 0.001. If age were below 10, it would also be multiplied by ageSignificance. With 4
   * members the result is then divided by 4, which makes the adjusted fitness an average.
   */
  public void calculateMultiplier()
  {
    _LOG.trace( "Entering calculateMultiplier()" );
    
    _multiplier = 1.0;
    
    int ageSinceImprovement = _age - _ageOfLastImprovement;
    
    if( ageSinceImprovement >= _dropoffAge ) _multiplier *= _STAGNANT_SPECIES_REDUCTION;

    if( _age < _YOUNG_SPECIES_THRESHOLD ) _multiplier *= _ageSignificance;
    
    _LOG.debug( "ageSignificance=[" + _ageSignificance + "]" );
    _LOG.debug( "current multiplier=[" + _multiplier + "]" );
    
    _multiplier /= _members.size();
    
    _LOG.debug( "Species[" + _id + "] multiplier=[" + _multiplier + "]" );
    
    _LOG.trace( "Leaving calculateMultiplier()" );
  }
  
  /**
   * Each member adds max(MIN_FITNESS, fitness). For example, fitnesses 0.5, -1 and 0 sum to 0.5 +
   * 0.00001 + 0.00001.
   */
  public void calculateFitness()
  {
    _fitness = 0;
    float fitness = MIN_FITNESS;
    for( FeatIndividual ind : _members )
    {
      fitness = MIN_FITNESS;
      if( 0.0f < ind.fitness.fitness() ) fitness = ind.fitness.fitness();
      
      _fitness += fitness;
    }

    _LOG.debug( "Species[" + _id + "] fitness=[" + _fitness + "]" );
    
    _previousAvgFitness = _fitness / _members.size();
  }
  
  public void updateAgeOfLastImprovement()
  {
    _ageOfLastImprovement = _age;
  }
  
  public int getID() { return _id; }
  
  public int getIndividualCount() { return _members.size(); }

  /**
   * Only meaningful after update(), since both factors are computed there.
   */
  public double getAdjustedFitness()
  {
    return _fitness * _multiplier;
  }
  
  public void setOffspringCount( int offspringCount )
  {
    this._offspringCount = offspringCount;
  }
  
  public void decrementOffspringCount()
  {
    --_offspringCount;
  }
  
  public int getOffspringCount()
  {
    return _offspringCount;
  }

  public void setReproduced( boolean hasReproduced )
  {
    this._hasReproduced = hasReproduced;
  }
  
  public boolean hasReproduced() { return _hasReproduced; }
  
  /**
   * All four parameters are required and have no default. A missing one makes Validate throw
   * IllegalArgumentException before any field after it is read.
   */
  public void setup( EvolutionState state, Parameter base )
  {
    _LOG.trace( "Entering setup( state, base )" );
    
    // The parameter must be present.
    Validate.isTrue( state.parameters.exists( base.push( _P_SURVIVAL_THRESHOLD ), null ),
                     "Surivival threshold is required" );
    _survivalThreshold = state.parameters.getDouble( base.push( _P_SURVIVAL_THRESHOLD ), null );
    
    // The parameter must be present.
    Validate.isTrue( state.parameters.exists( base.push( _P_MUTATE_ONLY_PROB ), null ),
                     "Probability of mutation only is required" );
    _mutateOnlyProb = state.parameters.getDouble( base.push( _P_MUTATE_ONLY_PROB ), null );
    
    // The parameter must be present.
    Validate.isTrue( state.parameters.exists( base.push( _P_AGE_SIGNIFICANCE ), null ),
                    "Age significance is required" );
    _ageSignificance = state.parameters.getDouble( base.push( _P_AGE_SIGNIFICANCE ), null );
    
    // The parameter must be present.
    Validate.isTrue( state.parameters.exists( base.push( _P_DROPOFF_AGE ), null ),
                     "Dropoff age is required" );
    _dropoffAge = state.parameters.getInt( base.push( _P_DROPOFF_AGE ), null );
    
    _LOG.trace( "Leaving setup( state, base )" );
  }
  
  
  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder( getClass().getCanonicalName() );
    builder.append( ": id=[" );
    builder.append( _id );
    builder.append( "] age=[" );
    builder.append( _age );
    builder.append( "] ageOfLastImprovement=[" );
    builder.append( _ageOfLastImprovement );
    builder.append( "] fitness=[" );
    builder.append( _fitness );
    builder.append( "] multiplier=[" );
    builder.append( _multiplier );
    builder.append( "] adjustedFitness=[" );
    builder.append( getAdjustedFitness() );
    builder.append( "] size=[" );
    builder.append( _members.size() );
    builder.append( "] _offspringCount=[" );
    builder.append( _offspringCount );
    builder.append( "]" );
    
    return builder.toString();
  }
}
