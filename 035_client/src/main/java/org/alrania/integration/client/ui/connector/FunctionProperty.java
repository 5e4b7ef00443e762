/*
 * A connector function property attaches itself to a call page and lays itself out in a two-column
 * layout.
 */
package org.alrania.integration.client.ui.connector;

import org.alrania.integration.client.ui.connector.function.ConnectorCallPage;
import org.alrania.ui.layout.TwoColumnLayout;

/**
 * Connector functions have properties.
 */
public interface FunctionProperty {
	
	void associateWithPage(ConnectorCallPage page);

	void layoutIn(TwoColumnLayout layout);

}
