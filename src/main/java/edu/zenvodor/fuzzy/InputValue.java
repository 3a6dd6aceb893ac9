/*
 * Named input identified by a non-null ID, holding a crisp value that starts at 0.0 and is
 * replaced through setCrispValue.
 */
package edu.zenvodor.fuzzy;

import org.apache.commons.lang3.Validate;

public class InputValue {
	private Object _id;
	private String _name;
	private float _crispValue;
	public InputValue(Object id, String name) {
		
		_id = null;
		_name = null;
		_crispValue = 0.0f;

		Validate.notNull( id, "ID may not be null" );
		// notEmpty rejects null and "", but a name of only spaces passes.
		Validate.notEmpty( name, "Name may not be empty" );
		
		_id = id;
		_name = name;
	}
	
	public Object getID() { return _id; }
	
	public String getName() { return _name; }
	
	/**
	 * There is no range check, so any float, including NaN, is stored.
	 */
	public void setCrispValue( float crispValue ) { _crispValue=crispValue; }
	
	public float getCrispValue() { return _crispValue; }
	
	@Override
	public String toString() 
	{
		StringBuilder builder = new StringBuilder( "InputValue[" );
		builder.append( getName() );
		builder.append( "]" );
		return builder.toString();
	}

}
