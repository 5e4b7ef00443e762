/*
 * Collects the NetSuite-specific email, WSDL download URL and sandbox flag, and stores them as
 * strings in a Properties bag. The bag keys are the same strings used for data binding and for
 * auto-completion history. getParameters and setParameters translate between the three widgets and
 * that bag, with the sandbox checkbox encoded as "1" or "0". layoutIn adds rows to a shared
 * three-column panel. The URL rows appear only when an application property, read once when the
 * class loads, enables them. Layout, change tracking, binding and completion all act on the same
 * three widget instances held by each panel.
 */
package org.alrania.integration.client.ui.connector.netsuite.endpoint.page;

import com.google.common.collect.ImmutableList;

import java.util.Properties;

import javax.annotation.Nullable;

import org.alrania.integration.client.ClientApplicationProperties;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.AdditionalParametersPanel;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.binding.ui.PropertyValueHistory;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.system.Disposable;
import org.alrania.system.DisposableCollection;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.DefaultNonEmptyTextInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.text.KongaTextField;

/**
 * Panel for NetSuite endpoint specific settings that should be stored as additional parameters.
 */
final class AdditionalNetSuiteParamsPanel implements AdditionalParametersPanel {
	/**
	 * Defaults to false and, being static final, keeps its value once the class has loaded. It
	 * only controls whether the URL rows are laid out; getParameters still writes the URL key
	 * either way.
	 */
	private static final boolean MULTIPLE_WSDLS_SUPPORTED =
			ClientApplicationProperties.getInstance().getBoolean(
					"Netsuite.SwitchWsdl.Enabled", false);

	/**
	 * The field name passed here is the same wsdldownloadurl string used as the bag key, bound
	 * property name and completion key.
	 */
	private final NetSuiteWsdlDownloadUrlInputField wsdlDownloadUrlField =
			new NetSuiteWsdlDownloadUrlInputField(
					"wsdldownloadurl",
					new KongaTextField(40), "Wsdl Download Url");
	private final DefaultNonEmptyTextInputField emailField = new DefaultNonEmptyTextInputField(
			"Email",
			new KongaTextField(30), "Email");
	private final CheckBoxInputField sandboxCheckBox =
			new CheckBoxInputField("Sandbox", new KongaCheckBox("Sandbo&x"));

	/**
	 * Turns on auto-trim for both text fields; the checkbox has no text.
	 */
	public AdditionalNetSuiteParamsPanel() {
		wsdlDownloadUrlField.setAutoTrim(true);
		emailField.setAutoTrim(true);
	}

	/**
	 * Builds a fresh bag on every call, so a caller may change it without touching the fields. For
	 * example, a checked box gives sandbox=1 and an unchecked one gives sandbox=0. Properties.put
	 * throws on a null value, so this depends on both text fields returning non-null text.
	 */
	@Override
	public Properties getParameters() {
		// Additional parameters stored as a property bag.
		final Properties props = new Properties();

		// Email
		props.put("email", emailField.getValue());

		// WsdlDownloadUrl
		props.put("wsdldownloadurl", wsdlDownloadUrlField.getValue());

		// Sandbox
		props.put("sandbox", sandboxCheckBox.isSelected() ? "1" : "0");

		return props;
	}

	@Override
	public void setParameters(@Nullable final Properties parameters) {
		// A null bag puts all three widgets into the empty, unchecked state of a new endpoint.
		if (parameters == null) {
			wsdlDownloadUrlField.setValue("");
			emailField.setValue("");
			sandboxCheckBox.setSelected(false);
		} else {
			wsdlDownloadUrlField.setValue(parameters.getProperty("wsdldownloadurl"));
			emailField.setValue(parameters.getProperty("email"));
			// A missing sandbox key defaults to "0". Any value other than exactly "1", such as
			// "true" or "yes", leaves the box unchecked.
			final String sandboxPropertyValue = parameters.getProperty("sandbox", "0");
			sandboxCheckBox.setSelected(sandboxPropertyValue.equals("1"));
		}
	}

	/**
	 * Rows go in this order: email, then optionally a label showing the default download URL
	 * followed by the editable URL field, then the sandbox checkbox with no label. The third
	 * column is left null on every row.
	 */
	@Override
	public void layoutIn(final NColumnPanel panel) {
		panel.addRow(emailField.getLabel(), emailField.getInputComponent(), null);
		if (MULTIPLE_WSDLS_SUPPORTED) {
			panel.addRow(
					"Default Download Url",
					"https://webservices.netsuite.com/wsdl/v2013_1_0/netsuite.wsdl",
					null);
			panel.addRow(
					wsdlDownloadUrlField.getLabel(),
					wsdlDownloadUrlField.getInputComponent(),
					null);
		}
		panel.addRow(null, sandboxCheckBox.getInputComponent(), null);
	}

	@Override
	public void registerAsChangeSource(InputPanel panel) {
		// The checkbox uses the single-argument overload, while each text field is passed in all
		// three argument positions.
		panel.addInputField(sandboxCheckBox);
		panel.addInputField(emailField, emailField, emailField);
		panel.addInputField(wsdlDownloadUrlField, wsdlDownloadUrlField, wsdlDownloadUrlField);
	}

	@Override
	public ImmutableList<BoundProperty> getBoundProperties() {
		// The names match the keys written by getParameters, so binding and the property bag
		// address the same values.
		return ImmutableList.of(
				BoundPropertyFactory.toggleProperty("sandbox", sandboxCheckBox),
				BoundPropertyFactory.textProperty("email", emailField),
				BoundPropertyFactory.textProperty("wsdldownloadurl", wsdlDownloadUrlField));
	}

	@Override
	public Disposable installAutoCompletion(ValueCache<? extends ConnectorEndpoint> valueCache) {
		// Only the two text fields get completion from the cache. The sandbox flag gets none.
		DisposableCollection disposables = new DisposableCollection();

		disposables.add(PropertyValueHistory.installAutoCompletion(emailField, valueCache, "email"));
		disposables.add(PropertyValueHistory.installAutoCompletion(wsdlDownloadUrlField, valueCache, "wsdldownloadurl"));

		// Disposing the returned collection releases both completion helpers together.
		return disposables;
	}
}
