/*
 * Named fuzzy value that hands every membership query to one MembershipFunction. Its order against
 * other values is decided by comparing those functions, which lets LinguisticVariable sort its
 * values for display.
 */
package edu.zenvodor.fuzzy;

import org.apache.commons.lang3.Validate;

public class BasicLinguisticValue implements LinguisticValue {
	
	private String _name;
	private MembershipFunction _function;
	
	public BasicLinguisticValue( String name, MembershipFunction function ) {
		
		_name = "UNKNOWN-VALUE";
		_function = null;
		
		// Validate.notBlank rejects null, empty and whitespace-only names.
		Validate.notBlank( name, "Name may not be empyt" );
		Validate.notNull( function, "Membership function may not be null" );
		
		_name = name;
		_function = function;
		
	}
	
	@Override
    public String getName() { return _name; }

	@Override
    public float membershipAt( float value )
    {
	    return _function.membershipAt( value );
    }

	@Override
		public String toHumanReadableDescription()
		{
			return _name;
		}
	
	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder( getClass().getCanonicalName() );
		builder.append( "{ name=[" );
		builder.append( _name );
		builder.append( "] membershipFunction=[" );
		builder.append( _function );
		builder.append( "] }" );

		return builder.toString();
	}

	@Override
	public int compareTo( LinguisticValue otherLingValue )
	{
		Validate.notNull( otherLingValue, "LinguisticValue to be compared may not be null" );
		
		int result = 0;
		
		// A value of any other LinguisticValue class compares as equal (0), so only two
		// BasicLinguisticValue objects are actually ordered.
		if(otherLingValue instanceof BasicLinguisticValue) {
			
			result = _function.compareTo( ( (BasicLinguisticValue)otherLingValue )._function );
		}
		
		return result;
	}

}
