/*
 * Combines sub-antecedents with fuzzy AND by taking the minimum of their strengths.
 */
package edu.zenvodor.fuzzy.antecedent;

import edu.zenvodor.fuzzy.Antecedent;
import edu.zenvodor.fuzzy.ValueDatabase;

import java.util.Iterator;

public class AndCompositeAntecedent extends AbstractCompositeAntecedent {

	public AndCompositeAntecedent() {
		super("AND");
	}

	@Override
	public float getDegreeOfFulfillment(final ValueDatabase valueDB) {
		float minDOF = 0.0f;
		boolean foundAnAntecedent = false;
		Antecedent current = null;
		float currentDOF = 0.0f;

		Iterator<Antecedent> antIter = _antecedents.iterator();
		while (antIter.hasNext()) {
			current = antIter.next();

			currentDOF = current.getDegreeOfFulfillment(valueDB);
			// The flag lets the first child seed the minimum, so 0.7 and 0.4 give 0.4 rather than
			// staying at the initial 0. With no children, the result is 0.
			if (!foundAnAntecedent || currentDOF < minDOF) {
				minDOF = currentDOF;
			}
			foundAnAntecedent = true;
		}

		return minDOF;
	}
}
