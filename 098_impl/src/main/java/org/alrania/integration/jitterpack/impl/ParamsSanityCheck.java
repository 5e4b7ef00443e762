/*
 * Narrows general Jitterpak parameters to export or import parameters, failing fast when a caller
 * passes the wrong kind.
 */
package org.alrania.integration.jitterpack.impl;

import org.alrania.integration.client.project.jitterpack.ExportParameters;
import org.alrania.integration.client.project.jitterpack.ImportParameters;
import org.alrania.integration.client.project.jitterpack.JitterPackParameters;

final class ParamsSanityCheck {

    public static ExportParameters ensureForPacking(JitterPackParameters params) {
        // A null argument fails this test too and gets the same IllegalStateException.
        if (params instanceof ExportParameters) {
            return (ExportParameters) params;
        } else {
            throw new IllegalStateException(
                    "Expected packing parameters, got unpacking parameters.");
        }
    }

    public static ImportParameters ensureForUnpacking(JitterPackParameters params) {
        // Same rule for unpacking: anything that is not ImportParameters, null included, throws.
        if (params instanceof ImportParameters) {
            return (ImportParameters) params;
        } else {
            throw new IllegalStateException("Expected unpacking parameters, got packing parameters.");
        }
    }

    private ParamsSanityCheck() {}

}
