/*
 * Combines sub-antecedents with fuzzy OR by taking the maximum of their strengths.
 */
package edu.zenvodor.fuzzy.antecedent;

import edu.zenvodor.fuzzy.Antecedent;
import edu.zenvodor.fuzzy.ValueDatabase;

import java.util.Iterator;

public class OrCompositeAntecedent extends AbstractCompositeAntecedent {

	public OrCompositeAntecedent() {
		super("OR");
	}

	@Override
	public float getDegreeOfFulfillment(final ValueDatabase valueDB) {
		// Starting at 0 makes an empty list yield 0 and keeps the result from dropping below 0;
		// 0.2 and 0.6 give 0.6.
		float maxDOF = 0.0f;
		Antecedent current = null;
		float currentDOF = 0.0f;

		Iterator<Antecedent> antIter = _antecedents.iterator();
		while (antIter.hasNext()) {
			current = antIter.next();

			currentDOF = current.getDegreeOfFulfillment(valueDB);
			if (currentDOF > maxDOF) {
				maxDOF = currentDOF;
			}
		}

		return maxDOF;
	}
}
