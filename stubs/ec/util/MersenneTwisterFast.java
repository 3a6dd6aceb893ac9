// Stand-in for ECJ, the evolutionary computation toolkit, which no registry serves: only the
// members that this project calls. The work is handed on to commons-math3's MersenneTwister.
package ec.util;

import org.apache.commons.math3.random.MersenneTwister;

public class MersenneTwisterFast
{
	private final MersenneTwister _random;

	public MersenneTwisterFast(long seed)
	{
		_random = new MersenneTwister(seed);
	}

	/**
	 * A uniform int in [0, n); n must be positive.
	 */
	public int nextInt(int n)
	{
		return _random.nextInt(n);
	}

	/**
	 * A uniform double in [0, 1).
	 */
	public double nextDouble()
	{
		return _random.nextDouble();
	}
}
