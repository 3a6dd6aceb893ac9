/*
 * Registry of LinguisticVariable objects looked up by name.
 */
package edu.zenvodor.fuzzy;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LinguisticVariableDatabase {
	
	/** Logger instance. */
	private static final Logger _LOG = LogManager.getLogger( LinguisticVariableDatabase.class.getName() );
	
	/**
	 * Keyed by each variable's name, so adding a variable under an existing name replaces the
	 * earlier one.
	 */
	private Map<String,LinguisticVariable> _lingVariables;
	
	public LinguisticVariableDatabase() {		
		
		_lingVariables = new HashMap<String,LinguisticVariable>();
		
	}
	
	public void addLinguisticVariable( LinguisticVariable lingVar ) {
		
		Validate.notNull( lingVar, "Linguistic variable may not be null" );
		
		_lingVariables.put( lingVar.getName(), lingVar );
		
		_LOG.debug( "Added linguistic variable with name=[" + lingVar.getName() + "]" );
		
	}
	
	/**
	 * Validate.notNull throws NullPointerException when the name is null or not registered, so
	 * callers never receive null.
	 */
	public LinguisticVariable getLinguisticVariable( String name ) {
		
		Validate.notNull( name, "Name of linguistic variable may not be null" );
		
		LinguisticVariable lingVar = _lingVariables.get( name );
		
		Validate.notNull( lingVar, "Unable to find linguistic variable with name=[" + name + "]" );
		
		return lingVar;
		
	}
	
}
