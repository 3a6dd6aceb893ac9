/*
 * Keeps one registry of FeatSpecies for the whole process, reached through getInstance and grouped
 * by subpopulation number. Species sit in a map from subpopulation ID to a map from species ID to
 * species. buildNewSpecies takes IDs from one counter shared by all subpopulations, so the species
 * it builds get distinct IDs. Lookups for an unknown subpopulation return null, an empty list or
 * zero, except getSpecies, which throws.
 */
package edu.zenvodor.feat.species;

import edu.zenvodor.feat.FeatIndividual;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SpeciesManager {
  
  /** Logger instance. */
  private static final Logger _LOG = LogManager.getLogger( SpeciesManager.class.getName() );
  
  /**
   * Built once when the class loads; the private constructor keeps other code from making more.
   */
  private static final SpeciesManager _INSTANCE = new SpeciesManager();
  
  /**
   * The outer key is the subpopulation ID and the inner key is the species ID; addSpecies creates
   * each inner map on first use.
   */
  private Map<Integer,Map<Integer,FeatSpecies>> _subpopMap;
  /**
   * Next species ID: it starts at 0 and grows by one on each buildNewSpecies call, whatever the
   * subpopulation.
   */
  private int _counter;
  
  private SpeciesManager() {
    _subpopMap = new HashMap<>();
    _counter = 0;
  }

  /**
   * A species whose ID is already in this subpopulation's map replaces the earlier entry.
   */
  public void addSpecies( FeatSpecies species, int subpopID ) {
    
    Map<Integer,FeatSpecies> speciesMap = _subpopMap.get( subpopID );
    if( speciesMap == null ) {
      speciesMap = new HashMap<>();
      _subpopMap.put( subpopID, speciesMap );
    }
    
    speciesMap.put( species.getID(), species );
    
    _LOG.debug( "Added new species: subpopID=[" + subpopID + "] speciesID=["
                    + species.getID() + "]" );

  }
  
  /**
   * Returns the removed species, or null if the subpopulation or the ID is unknown; the debug
   * message is logged in every case.
   */
  public FeatSpecies removeSpecies( int speciesID, int subpopID ) {
    
    FeatSpecies species = null;
    
    Map<Integer,FeatSpecies> speciesMap = _subpopMap.get( subpopID );
    if( speciesMap != null ) {
      species = speciesMap.remove( speciesID );
    }
    
    _LOG.debug( "Removed species: subpopID=[" + subpopID + "] speciesID=["
                    + speciesID + "]" );
    
    return species;

  }
  
  /**
   * An unknown subpopulation throws IllegalArgumentException, but a known subpopulation with an
   * unknown species ID returns null.
   */
  public FeatSpecies getSpecies( int speciesID, int subpopID ) {
    
    FeatSpecies species = null;
    
    Map<Integer,FeatSpecies> speciesMap = _subpopMap.get( subpopID );
    if( speciesMap != null ) {
      species = speciesMap.get( speciesID );
    } else {
      _LOG.error( "Unknown species with id=[" + speciesID + "] in subpop=["
                      + subpopID + "]" );
      throw new IllegalArgumentException( "Unknown species with id=["
                                              + speciesID + "] in subpop=["
                                              + subpopID + "]" );
    }
    
    return species;
    
  }
  
  /**
   * Returns a new list copied from the map's values, so callers may change it without touching the
   * registry; the order follows HashMap iteration and is not sorted.
   */
  public List<FeatSpecies> getAllSpeciesFor( int subpopID ) {
    
    List<FeatSpecies> currentSpecies = new ArrayList<FeatSpecies>();
    
    Map<Integer,FeatSpecies> speciesMap = _subpopMap.get( subpopID );
    
    if( speciesMap != null ) {
      currentSpecies.addAll( speciesMap.values() );
    }
    
    return currentSpecies;
    
  }
  
  public int getSpeciesCountFor( int subpopID ) {
    
    int count = 0;

    Map<Integer,FeatSpecies> speciesMap = _subpopMap.get( subpopID );
    
    if( speciesMap != null )
      count = speciesMap.values().size();
    
    return count;
    
  }
  
  public FeatSpecies buildNewSpecies( FeatIndividual ind, int subpopID ) {
    
    // Post-increment, so the first species gets ID 0, the next 1, and so on; the FeatSpecies
    // constructor also writes this ID onto ind.
    FeatSpecies species = new FeatSpecies( _counter++, ind );
    addSpecies( species, subpopID );
    
    return species;
    
  }
  
  public static SpeciesManager getInstance() {
    
    return _INSTANCE;
    
  }

}
