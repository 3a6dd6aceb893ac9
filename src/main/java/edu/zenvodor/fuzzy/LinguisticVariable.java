/*
 * Fuzzy variable made of a name, a universe of discourse interval and its linguistic values looked
 * up by name. Values are added one at a time and fetched singly by name or all at once.
 */
package edu.zenvodor.fuzzy;

import edu.zenvodor.math.Interval;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.Validate;

public class LinguisticVariable {
	
	private String _name;
	/**
	 * Keyed by each value's getName(), so adding a value with an existing name replaces the
	 * earlier one.
	 */
	private Map<String,LinguisticValue> _valueMap;
	
	private Interval _uod;
	
	public LinguisticVariable( String name, Interval uod ) {	
		
		_name = "UKNOWN-VARIABLE";
		_valueMap = new HashMap<String,LinguisticValue>();
		_uod = null;
		
		Validate.notBlank( name, "Name may not be empyt" );
		Validate.notNull( uod, "Universe of discourse may not be null" );
		
		_name = name;
		_uod = uod;
		
	}
	
	public String getName() {
		
		return _name;
		
	}

	public void addLinguisticValue( LinguisticValue value ) {
		
		Validate.notNull( value, "Linguistic value may not be null" );
		
		_valueMap.put( value.getName(), value );
		
	}

	/**
	 * Returns a new array in HashMap order, not sorted.
	 */
	public LinguisticValue[] getValues() {
		
		return _valueMap.values().toArray( new LinguisticValue[_valueMap.size()] );
		
	}

	/**
	 * Throws for a blank name or a name with no value, so it never returns null.
	 */
	public LinguisticValue getValueByName( String name ) {
		
		Validate.notBlank( name, "Value name may not be blank" );
		
		LinguisticValue value = _valueMap.get( name );
		
		Validate.notNull( value, "Unable to find linguistic value with name=[" + name + "]" );
		
		return value;
		
	}

	public Interval getUniversOfDiscourse() {
		
		return _uod;
		
	}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder( getClass().getCanonicalName() );
		builder.append( "{ name=[" );
		builder.append( _name );
		builder.append( "] values=[ " );
		
		LinguisticValue[] values = _valueMap.values().toArray( new LinguisticValue[_valueMap.size()] );
		// Sorting by LinguisticValue.compareTo gives a defined order instead of HashMap order; for
		// BasicLinguisticValue it orders by membership function.
		Arrays.sort( values );
		for( int i = 0; i < values.length; ++i ) {
			if( ( 0 < i ) ) builder.append( ", " );
			builder.append( "(" );
			builder.append( values[i] );
			builder.append( ")" );
		}
		
		builder.append( "] }" );

		return builder.toString();
	}

}
