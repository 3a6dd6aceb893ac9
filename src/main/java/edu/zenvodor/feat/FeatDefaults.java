package edu.zenvodor.feat;

import ec.DefaultsForm;
import ec.util.Parameter;

/**
 * Default variables for a ECJ run.
 */
public class FeatDefaults implements DefaultsForm {
    private static final String _P_FEAT     = "feat";      // Base for all FEAT parameters.

    /**
     * Bases
     */
    public static final Parameter base() {
        // Builds a new Parameter rooted at "feat" on every call.
        return new Parameter(_P_FEAT);
    }

}
