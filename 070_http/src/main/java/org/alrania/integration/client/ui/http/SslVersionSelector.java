/*
 * Offers a combo box of the supported SSL versions, each with a readable label, inside a titled
 * panel that notes the setting applies only to HTTPS. The owning InputPanel registers the combo
 * box through registerAsChangeSource, so that selection changes reach its events. Callers read and
 * set the choice as an SslVersion.
 */
package org.alrania.integration.client.ui.http;

import java.util.Map;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.http.SslVersion;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.ComboBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.combobox.EnumComboBox;

final class SslVersionSelector implements UiProvider {

	private final EnumComboBox<SslVersion> comboBox;
	
	public SslVersionSelector(SslVersion sslVersion) {
		comboBox = EnumComboBox.of(SslVersion.getSupportedVersions());
		
		Map<SslVersion, String> displayStrings = ImmutableMap.of(
				SslVersion.TLSV1_SSLV3, "Negotiate",
				SslVersion.TLSV1_ONLY, "Use TLSv1",
				SslVersion.SSLV3_ONLY, "Use SSLv3");
		comboBox.setDisplayStrings(displayStrings);
		
		// Goes through the checked setter, so a null or unsupported initial version makes
		// construction throw IllegalArgumentException.
		setSelectedVersion(sslVersion);
	}
	
	/**
	 * The list holds only supported versions, and the setter admits no others.
	 */
	public SslVersion getSelectedVersion() {
		return comboBox.getSelectedItem();
	}
	
	public void setSelectedVersion(SslVersion sslVersion) {
		// Fails with IllegalArgumentException, for example "Unsupported version: null".
		Preconditions.checkArgument(
				sslVersion != null && sslVersion.isSupported(),
				"Unsupported version: " + sslVersion);
		
		comboBox.setSelectedItem(sslVersion);
	}
	
	public void registerAsChangeSource(InputPanel changeReporter) {
		changeReporter.addInputField(new ComboBoxInputField("SSL Version", comboBox));
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		new BorderLayoutBuilder(0, 5)
				.north("Only applicable when using HTTPS")
				.south(comboBox)
				.withBorder(StyleSheet.getDefaultTitleBorder("SSL Version"))
				.decorate(canvas);
	}
	
	public void requestFocus() {
		comboBox.requestFocusInWindow();
	}
}
