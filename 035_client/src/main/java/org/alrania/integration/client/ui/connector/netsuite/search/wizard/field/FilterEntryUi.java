/*
 * Builds the panel where a filter's operator and value are entered, and keeps it in step with
 * QueryBuilderModel through three bindings. The operator combo follows the model's operators and
 * selectedOperator properties. Choosing a field swaps in a value editor from ValueUi.fromField,
 * and selecting exactly one existing filter loads it through ValueUi.fromFilter. The add action
 * reads the operator and the current editor into a Filter and hands it to
 * model.addOrReplaceFilter. While no editor applies, a disabled TwoStringsValueUi placeholder is
 * shown and the action is disabled.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard.field;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.EnumSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchOperator;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.alrania.integration.client.ui.connector.netsuite.search.wizard.QueryBuilderModel;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.ComboBoxBinding;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.combobox.EnumComboBox;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.util.Property;

/**
 * User interface for entering search filters. In particular:
 * </p>
 * <ol>
 *   <li>a combobox for entering the filter's operator</li>
 *   <li>a panel for entering the filter's value(s), depending on the type of
 *       search field</li>
 *   <li>a button for adding the filter -- or updating an existing filter on
 *       the current NetSuite object</li>
 * </ol>
 */
public final class FilterEntryUi implements UiProvider {
	/**
	 * Starts with no operators; the binding fills it from the model's operators property.
	 */
	private final EnumComboBox<NetSuiteSearchOperator> operatorBox =
		EnumComboBox.of(EnumSet.noneOf(NetSuiteSearchOperator.class));
	private final JComponent layout;
	private final BorderLayoutBuilder valueEntryPanel = new BorderLayoutBuilder()
		.withBorder(StyleSheet.getDefaultTitleBorder(null));
	private final AddFilterAction addFilterAction;
	private final TwoStringsValueUi disabledValueUi = new TwoStringsValueUi();
	/**
	 * This is the active editor, or null while the placeholder is shown. addFilter does nothing
	 * while it is null.
	 */
	private ValueUi valueUi;
	
	public FilterEntryUi(QueryBuilderModel model) {
		operatorBox.setMaximumRowCount(16);
		// Sizing the combo by this operator's name keeps its preferred width fixed while the
		// operator list changes.
		operatorBox.setPrototypeDisplayValue(NetSuiteSearchOperator.notGreaterThanOrEqualTo);
		
		addFilterAction = new AddFilterAction(model);
		
		disabledValueUi.setEnabled(false);
		valueEntryPanel.center(disabledValueUi);
		
		// The layout has to exist before binding, because syncUi can reach showValueUi or
		// clearValueUi, and both revalidate it.
		layout = createLayout();
		bindWithModel(model);
	}
	
	private JComponent createLayout() {
		KongaButton addFilterButton = new KongaButton(addFilterAction);
		WizardStyleSheet.MEDIUM_CAPTION_STYLE.makeOver(addFilterButton);

		NColumnPanel panel = new NColumnPanel(3);
		panel.setAnchors(GridBagLayoutPanel.Anchor.WEST, GridBagLayoutPanel.Anchor.WEST,
			GridBagLayoutPanel.Anchor.EAST);
		panel.setFills(GridBagLayoutPanel.Fill.NONE, GridBagLayoutPanel.Fill.HORIZONTAL,
			GridBagLayoutPanel.Fill.NONE);
		panel.setXWeights(0, 1, 0);
		panel.setYWeights(0, 0, 0);
		panel.setInsets(0, 0, 10, 8);
		panel.addRow("Operator:", InvisiblePanel.of(operatorBox), addFilterButton);
		// The second row switches to north anchoring. The value panel spans the last two columns
		// and takes both the extra width and the extra height.
		panel.setAnchors(GridBagLayoutPanel.Anchor.NORTHWEST, GridBagLayoutPanel.Anchor.NORTHWEST,
			GridBagLayoutPanel.Anchor.NORTHEAST);
		panel.setFills(GridBagLayoutPanel.Fill.NONE, GridBagLayoutPanel.Fill.BOTH,
			GridBagLayoutPanel.Fill.NONE);
		panel.setXWeights(0, 1, 0);
		panel.setYWeights(0, 1, 0);
		panel.setInsets(0, 0, 0, 8);
		panel.add("Value(s):");
		panel.add(valueEntryPanel, 2);
		return panel.container();
	}
	
	private void bindWithModel(QueryBuilderModel model) {
		Property operatorsProperty = model.getProperty("operators");
		Property selectedOperatorProperty = model.getProperty("selectedOperator");
		ComboBoxBinding operatorBinding =
			new ComboBoxBinding(operatorBox, operatorsProperty, selectedOperatorProperty);
		
		// syncUi pushes the model's current state into the combo and the value area once, at
		// construction.
		Bindings.of(
			operatorBinding,
			new SelectedFieldBinding(model),
			new SelectedFilterBinding(model)
		).syncUi();
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(layout);
	}
	
	@Override
	public void requestFocus() {
		operatorBox.requestFocusInWindow();
	}

	private void showValueUi(ValueUi valueUi) {
		// The editor's action events trigger the same add action as the button, so they add or
		// update the filter too.
		valueUi.addActionListener(addFilterAction);
		valueEntryPanel.removeAll();
		valueEntryPanel.center(valueUi);
		UiUtils.revalidate(layout);
		// Applied after the new editor has been added, so its components are also made non-opaque.
		valueEntryPanel.deeplyNonOpaque();
		addFilterAction.setEnabled(true);
		this.valueUi = valueUi;
	}
	
	private void clearValueUi() {
		valueEntryPanel.removeAll();
		valueEntryPanel.center(disabledValueUi);
		UiUtils.revalidate(layout);
		addFilterAction.setEnabled(false);
		valueUi = null;
	}
	
	private class SelectedFieldBinding extends AbstractBinding<String> {
		private final QueryBuilderModel model;
		
		public SelectedFieldBinding(QueryBuilderModel model) {
			super(model, "selectedField");
			this.model = model;
		}
		
		@Override protected void updateUiWithValue(String selectedField) {
			// A null field drops back to the disabled placeholder and disables the add action.
			if (selectedField == null) {
				clearValueUi();
				return;
			}
			
			String selectedObject = model.getSelectedObjectName();
			SearchField fieldDef = model.getFieldMetaData(selectedObject, selectedField);
			
			// A new editor is built on every field change, so any value that was only partly
			// entered is discarded.
			ValueUi valueUi = ValueUi.fromField(fieldDef);
			showValueUi(valueUi);
		}
	}
	
	private class SelectedFilterBinding extends AbstractBinding<List<Filter>> {
		public SelectedFilterBinding(QueryBuilderModel model) {
			super(model, "selectedFilters");
		}
		
		@Override protected void updateUiWithValue(final List<Filter> selectedFilters) {
			// Deferred with invokeLater, so the editor is rebuilt after the current event has been
			// handled.
			EventQueue.invokeLater(new Runnable() {
				@Override public void run() {
					handleSelectedFilters(selectedFilters);
				}
				
				private void handleSelectedFilters(List<Filter> filters) {
					// With no selection the current editor stays as it is, and a single filter is
					// loaded for editing. Two or more filters clear the editor, since one editor
					// cannot show them all.
					switch (filters.size()) {
						case 0:
							return;
						case 1:
							ValueUi valueUi = ValueUi.fromFilter(filters.get(0));
							showValueUi(valueUi);
							break;
						default:
							clearValueUi();
							break;
					}
				}
			});
		}
	}
	
	private class AddFilterAction extends AbstractAction {
		private final QueryBuilderModel model;
		
		public AddFilterAction(QueryBuilderModel model) {
			super("Add / Update Filter");
			this.model = model;
			setEnabled(false);
		}
		
		/**
		 * Also deferred, so addFilter reads the editor and the operator after the triggering event
		 * has been handled.
		 */
		@Override public void actionPerformed(ActionEvent e) {
			EventQueue.invokeLater(new Runnable() {
				@Override public void run() {
					addFilter();
				}
			});
		}
		
		private void addFilter() {
			// Each guard returns silently: with no editor, no selected field or no operator,
			// nothing is added.
			if (valueUi == null) return;
			
			String objectName = model.getSelectedObjectName();
			String fieldName = model.getSelectedFieldName();
			if (fieldName == null) return;
			
			SearchField fieldDef = model.getFieldMetaData(objectName, fieldName);
			NetSuiteSearchOperator op = operatorBox.getSelectedItem();
			if (op == null) return;
			
			SearchFieldValue fieldValue = valueUi.getValue(op);
			// The Filter records the object and field names, and their concatenation forms its
			// key.
			Filter filter = new Filter(objectName, fieldName, fieldDef, fieldValue);
			
			model.addOrReplaceFilter(filter);
		}
	}
}
