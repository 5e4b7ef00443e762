/*
 * Shows a fixed name and value as one row of a two-column layout, with the value in bold, and
 * registers no page events.
 */
package org.alrania.integration.client.ui.connector;

import com.google.common.base.Strings;

import javax.swing.JLabel;

import org.alrania.integration.client.ui.connector.function.ConnectorCallPage;
import org.alrania.system.ArgCheck;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.util.Fonts;

public final class ReadOnlyFunctionProperty implements FunctionProperty {

	private final String name;
	private final String value;

	public ReadOnlyFunctionProperty(String name, String value) {
		this.name = ArgCheck.checkNotEmpty(name, "name");
		// A null value shows as an empty label, while the name must be non-empty.
		this.value = Strings.nullToEmpty(value);
	}

	@Override
	public void layoutIn(TwoColumnLayout layout) {
		JLabel componentPair = new JLabel(value);
		Fonts.convertToBold(componentPair);
		layout.addRow(new JLabel(name), componentPair);
	}

	@Override
	public void associateWithPage(ConnectorCallPage page) {
		// no event associations necessary for read-only property
	}
}
