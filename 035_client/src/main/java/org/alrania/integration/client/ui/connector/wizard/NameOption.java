/*
 * Naming scheme: maps a ConnectorObject to a display string and carries a label.
 */
package org.alrania.integration.client.ui.connector.wizard;

import com.google.common.base.Function;

import org.alrania.integration.jitterbitconnector.ConnectorObject;

public interface NameOption extends Function<ConnectorObject, String> {

    String getLabel();
}
