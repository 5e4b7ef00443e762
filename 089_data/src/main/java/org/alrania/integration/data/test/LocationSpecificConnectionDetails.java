/*
 * Persistable marker type for connection details that are specific to a location.
 */
package org.alrania.integration.data.test;

import org.alrania.util.persist.Persistable;

public interface LocationSpecificConnectionDetails extends Persistable {
}
