/*
 * Supplies the MSGP-specific part of the endpoint form: two required text fields, database name
 * and service URL, stored in a Properties object under the keys databasename and service_url. The
 * parameters panel delegates to it for reading and writing values, laying out rows, change
 * tracking, bound properties and auto-completion, and each of these uses the same two keys.
 */
package org.alrania.integration.client.ui.connector.msgp.endpoint.page;

import com.google.common.collect.ImmutableList;

import java.util.Properties;

import javax.annotation.Nullable;

import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.AdditionalParametersPanel;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.binding.ui.PropertyValueHistory;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.system.Disposable;
import org.alrania.system.DisposableCollection;
import org.alrania.ui.input.DefaultNonEmptyTextInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.widget.text.KongaTextField;

final class AdditionalMSGPParamsPanel implements AdditionalParametersPanel {

	private final DefaultNonEmptyTextInputField databaseName =
		new DefaultNonEmptyTextInputField("Database", new KongaTextField(20), "Database");
	
	private final DefaultNonEmptyTextInputField serviceURL =
		new DefaultNonEmptyTextInputField("Service URL", new KongaTextField(20), "Service URL");
	
	public AdditionalMSGPParamsPanel() {}
	
	public Properties getParameters() {
		final Properties p = new Properties();
		
		p.put("databasename", databaseName.getValue());
		p.put("service_url", serviceURL.getValue());
		
		return p;
	}
		
	/**
	 * A null set of parameters means nothing is stored yet, so the database starts blank and the
	 * service URL gets a local default rather than an empty field.
	 */
	public void setParameters(final @Nullable Properties params) {
		if (params == null) {
			databaseName.setValue("");
			serviceURL.setValue("http://localhost:8001/GP");
		}
		else {
			databaseName.setValue(params.getProperty("databasename"));
			serviceURL.setValue(params.getProperty("service_url"));
		}
	}
	
	public void layoutIn(final NColumnPanel layout) {
		// Each row leaves the third layout column empty, which matches the three-column grid built
		// by the parameters panel.
		layout.addRow(databaseName.getLabel(), databaseName.getInputComponent(), (Object) null);
		layout.addRow(serviceURL.getLabel(), serviceURL.getInputComponent(), (Object) null);
	}
	
	public void registerAsChangeSource(final InputPanel panel) {
		panel.addInputField(databaseName, databaseName, databaseName);
		panel.addInputField(serviceURL, serviceURL, serviceURL);
	}
	
	/**
	 * Binds each field under the same key that getParameters writes, so page-model bindings and
	 * stored parameters agree.
	 */
	public ImmutableList<BoundProperty> getBoundProperties() {
		return ImmutableList.<BoundProperty>of(
				BoundPropertyFactory.textProperty("databasename", databaseName),
				BoundPropertyFactory.textProperty("service_url", serviceURL));
	}

	public Disposable installAutoCompletion(final ValueCache<? extends ConnectorEndpoint> valueCache) {
		final DisposableCollection autoCompleters = new DisposableCollection();
		// Both completers are gathered into one DisposableCollection, so the caller can remove
		// them with a single dispose.
		autoCompleters.add(PropertyValueHistory.installAutoCompletion(databaseName, valueCache, "databasename"));
		autoCompleters.add(PropertyValueHistory.installAutoCompletion(serviceURL, valueCache, "service_url"));
		return autoCompleters;
	}
}
