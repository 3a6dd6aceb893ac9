// Stand-in for ECJ, the evolutionary computation toolkit, which no registry serves: only the
// members that this project calls.
package ec;

public class Population
{
	public Subpopulation[] subpops;
}
