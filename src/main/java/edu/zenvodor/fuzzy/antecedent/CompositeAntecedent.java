/*
 * An antecedent that can take further sub-antecedents to combine.
 */
package edu.zenvodor.fuzzy.antecedent;

import edu.zenvodor.fuzzy.Antecedent;

public interface CompositeAntecedent extends Antecedent {

	public void addAntecedent(final Antecedent antecedent);
}
