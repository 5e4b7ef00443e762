/*
 * Holds no members, and its private constructor prevents any instance.
 */
package org.alrania.integration.client.ui.jitterpack;

import org.alrania.system.annotations.InternalType;

@InternalType
@SuppressWarnings("unused")
final class PackingParametersDefiner {

    private PackingParametersDefiner() {
    }
}
