// Stand-in for ECJ, the evolutionary computation toolkit, which no registry serves: only the
// members that this project calls.
package ec;

/**
 * Marker for a class that holds the default parameter bases of a package.
 */
public interface DefaultsForm
{
}
