/*
 * Adds three text fields for SAP connection parameters to the generic endpoint parameter panel.
 * Each Field pairs a property key with its input field, and every method of the panel just loops
 * over the fields in list order: lay out, register for change notification, copy to and from a
 * Properties object, expose as bound properties, and add auto-completion. Auto-completion holds
 * resources until the Disposable returned by installAutoCompletion is disposed.
 */
package org.alrania.integration.client.ui.connector.sap.endpoint.page;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import java.util.Properties;

import org.alrania.application.ui.widget.TextFieldCompletionSupport;
import org.alrania.integration.client.entity.valuecache.ValueCache;
import org.alrania.integration.client.ui.connector.AdditionalParametersPanel;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.binding.ui.BoundPropertyFactory;
import org.alrania.integration.data.binding.ui.PropertyValueHistory;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.system.Disposable;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.widget.text.KongaTextField;

final class AdditionalSapParamsPanel implements AdditionalParametersPanel {

	/**
	 * List order sets the row order on screen and the order of the bound properties.
	 */
	private final ImmutableList<Field> fields = ImmutableList.of(
			new Field("System number", "systemnumber"),
			new Field("Client", "client"),
			new Field("Language", "lang"));

	@Override
	public void layoutIn(NColumnPanel panel) {
		// Each field adds a row of label, input component and an empty third cell, so it fits only
		// a three-column panel.
		assert panel.getColumnCount() == 3;
		for (Field field : fields) {
			field.layoutIn(panel);
		}
	}

	@Override
	public void registerAsChangeSource(InputPanel panel) {
		for (Field field : fields) {
			// Lets the input panel notice edits to these fields, for example to mark the page as
			// changed.
			panel.addInputField(field.field);
		}
	}

	@Override
	public Properties getParameters() {
		// A fresh Properties holding exactly the three keys, each set from the current field text.
		Properties parameters = new Properties();
		for (Field field : fields) {
			field.applyTo(parameters);
		}
		return parameters;
	}

	@Override
	public void setParameters(Properties parameters) {
		for (Field field : fields) {
			field.syncUi(parameters);
		}
	}

	@Override
	public ImmutableList<BoundProperty> getBoundProperties() {
		// One bound property per field, keyed by the same property name, in list order.
		return FluentIterable.from(fields).transform(new Function<Field, BoundProperty>() {
			
			@Override
			public BoundProperty apply(Field field) {
				return field.asBoundProperty();
			}
		}).toImmutableList();
	}
	
	@Override
	public Disposable installAutoCompletion(ValueCache<? extends ConnectorEndpoint> valueCache) {
		// Each field gets suggestions from values that endpoints in the cache hold for its own
		// key.
		for (Field field : fields) {
			field.installAutoCompletion(valueCache);
		}
		// The returned handle undoes what this method installed; the fields themselves stay
		// usable.
		return new Disposable() {

			@Override
			public void dispose() {
				for (Field field : fields) {
					field.dispose();
				}
			}
		};
	}

	private static class Field {

		private final String property;
		/**
		 * Public so the outer panel can register the raw input field as a change source.
		 */
		public final TextInputField field;
		private TextFieldCompletionSupport autoCompletion;

		public Field(String label, String property) {
			this.property = property;
			field = new TextInputField(label, new KongaTextField(20), label);
			// Text is trimmed, so stored values carry no leading or trailing spaces.
			field.setAutoTrim(true);
		}

		public void applyTo(Properties parameters) {
			parameters.setProperty(property, field.getValue());
		}
		
		public void syncUi(Properties parameters) {
			// A null Properties clears every field, the same as a missing key.
			String value = parameters == null ? null : parameters.getProperty(property);
			field.setValue(value);
		}
		
		public void layoutIn(NColumnPanel panel) {
			// The third cell is null, so the row uses only two of the three columns.
			panel.addRow(field.getLabel(), field.getInputComponent(), null);
		}
		
		public BoundProperty asBoundProperty() {
			return BoundPropertyFactory.textProperty(property, field);
		}
		
		public void installAutoCompletion(ValueCache<? extends ConnectorEndpoint> valueCache) {
			// Suggestions are the values stored under this field's key by the endpoints in the
			// cache.
			StringValueHistory history = PropertyValueHistory.of(valueCache, property);
			autoCompletion = new TextFieldCompletionSupport(field.getInputComponent(), history);
		}
		
		public void dispose() {
			// Null when auto-completion was never installed, so dispose may be called before or
			// without it.
			if (autoCompletion != null) {
				autoCompletion.dispose();
			}
		}
	}	
}
