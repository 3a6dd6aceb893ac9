// Stand-in for ECJ, the evolutionary computation toolkit, which no registry serves: only the
// members that this project calls.
package ec.util;

/**
 * A dotted parameter name, such as "feat.individual.nodes.0.name".
 */
public class Parameter
{
	private final String _name;

	public Parameter(String name)
	{
		_name = name;
	}

	public Parameter push(String name)
	{
		return new Parameter(_name + "." + name);
	}

	@Override
	public String toString()
	{
		return _name;
	}
}
