// Stand-in for ECJ, the evolutionary computation toolkit, which no registry serves: only the
// members that this project calls.
package ec.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

/**
 * Parameters read from a params file in Java properties format. Each lookup tries the parameter
 * and then, when it is given, the default parameter. A getter given no minimum or default throws,
 * naming the parameter, when the value is absent or malformed.
 */
public class ParameterDatabase
{
	private final Properties _properties = new Properties();

	public ParameterDatabase(File file) throws IOException
	{
		try (Reader reader = new FileReader(file))
		{
			_properties.load(reader);
		}
	}

	public void set(Parameter parameter, String value)
	{
		_properties.setProperty(parameter.toString(), value);
	}

	public boolean exists(Parameter parameter, Parameter defaultParameter)
	{
		return null != getString(parameter, defaultParameter);
	}

	/**
	 * The trimmed value, or null when neither parameter is present.
	 */
	public String getString(Parameter parameter, Parameter defaultParameter)
	{
		String value = _properties.getProperty(parameter.toString());
		if (null == value && null != defaultParameter)
			value = _properties.getProperty(defaultParameter.toString());
		return null == value ? null : value.trim();
	}

	public int getInt(Parameter parameter, Parameter defaultParameter)
	{
		try
		{
			return Integer.parseInt(required(parameter, defaultParameter));
		}
		catch (NumberFormatException e)
		{
			throw malformed(parameter, e);
		}
	}

	/**
	 * Gives minValue - 1 when the parameter is absent or below minValue.
	 */
	public int getInt(Parameter parameter, Parameter defaultParameter, int minValue)
	{
		int value = exists(parameter, defaultParameter) ? getInt(parameter, defaultParameter) : minValue - 1;
		return value < minValue ? minValue - 1 : value;
	}

	public float getFloat(Parameter parameter, Parameter defaultParameter)
	{
		return (float)getDouble(parameter, defaultParameter);
	}

	public double getDouble(Parameter parameter, Parameter defaultParameter)
	{
		try
		{
			return Double.parseDouble(required(parameter, defaultParameter));
		}
		catch (NumberFormatException e)
		{
			throw malformed(parameter, e);
		}
	}

	/**
	 * Gives minValue - 1 when the parameter is absent or below minValue.
	 */
	public double getDouble(Parameter parameter, Parameter defaultParameter, double minValue)
	{
		double value = exists(parameter, defaultParameter) ? getDouble(parameter, defaultParameter) : minValue - 1;
		return value < minValue ? minValue - 1 : value;
	}

	/**
	 * The value must lie in [minValue, maxValue].
	 */
	public double getDoubleWithMax(Parameter parameter, Parameter defaultParameter, double minValue,
		double maxValue)
	{
		double value = getDouble(parameter, defaultParameter);
		if (!(minValue <= value && value <= maxValue))
			throw new IllegalArgumentException("Parameter [" + parameter + "] must lie in ["
				+ minValue + "," + maxValue + "]: [" + value + "]");
		return value;
	}

	/**
	 * "true" or "false" in any case; defaultValue when the parameter is absent.
	 */
	public boolean getBoolean(Parameter parameter, Parameter defaultParameter, boolean defaultValue)
	{
		String value = getString(parameter, defaultParameter);
		if (null == value)
			return defaultValue;
		if (!"true".equalsIgnoreCase(value) && !"false".equalsIgnoreCase(value))
			throw new IllegalArgumentException("Parameter [" + parameter + "] is not a boolean: ["
				+ value + "]");
		return Boolean.parseBoolean(value);
	}

	private String required(Parameter parameter, Parameter defaultParameter)
	{
		String value = getString(parameter, defaultParameter);
		if (null == value)
			throw new IllegalArgumentException("Parameter [" + parameter + "] is required");
		return value;
	}

	private IllegalArgumentException malformed(Parameter parameter, NumberFormatException e)
	{
		return new IllegalArgumentException("Parameter [" + parameter + "] is not a number", e);
	}
}
