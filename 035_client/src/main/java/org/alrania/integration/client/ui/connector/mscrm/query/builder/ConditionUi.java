/*
 * Builds the form for entering one condition from an attribute selector, an operator selector and
 * a card panel of value editors. The card panel switches to the editor that matches the selected
 * operator's OperatorValueType. Editors are created once per value type and then reused, so text
 * typed into one is kept when switching back to it. getEnteredValue yields a Condition only when
 * the attribute, operator and value are all present. validate and focusInvalidComonent check those
 * parts in the same order: attribute, then operator, then value.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Optional;
import com.google.common.collect.Maps;

import java.awt.Dimension;
import java.util.EnumMap;

import javax.swing.JPanel;

import org.alrania.application.ui.wizard.NumberedSectionsLayout;
import org.alrania.integration.mscrm.metadata.MSCrmAttribute;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.CardPanel;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;

final class ConditionUi implements DataEntryUi<Condition> {
	
	private final SingleAttributeSelector attributeSelector;
	private final OperatorSelector operatorSelector;
	private final CardPanel valuePanel = new CardPanel();
	/**
	 * Holds one value editor per value type, created the first time it is needed; the type's name
	 * doubles as its card id.
	 */
	private final EnumMap<OperatorValueType, ConditionValueUi> cachedValueUis =
			Maps.newEnumMap(OperatorValueType.class);
	
	/**
	 * The editor on the card currently shown; it is null while no operator is selected and is
	 * replaced on each operator change.
	 */
	private ConditionValueUi valueUi;
	
	public ConditionUi(MSCrmObject obj) {
		attributeSelector = new SingleAttributeSelector(obj);
		operatorSelector = new OperatorSelector();
		// This blank card, registered under "empty", is what showValueUi displays for a null
		// operator.
		valuePanel.add(empty(), "empty");
		operatorSelector.addSelectionListener(new OperatorSelectionListener());
	}
	
	private static JPanel empty() {
		JPanel panel = new JPanel();
		panel.setPreferredSize(new Dimension(200, 140));
		return panel;
	}
	
	public void setCondition(Condition condition) {
		attributeSelector.setSelectedAttribute(condition.getAttribute());
		operatorSelector.setSelectedOperator(condition.getOperator());
		// The editor is chosen from the condition's own operator, so setValue receives a value of
		// the matching kind; for example, a BETWEEN condition gets the range editor, which expects
		// a RangeConditionValue.
		valueUi = showValueUi(condition.getOperator());
		valueUi.setValue(condition.getValue());
	}
	
	private ConditionValueUi showValueUi(ConditionOperator operator) {
		if (operator == null) {
			valuePanel.show("empty");
			return null;
		}
		
		OperatorValueType type = operator.getValueType();
		
		ConditionValueUi ui;
		String cardId = type.name();
		// A cached editor keeps whatever was typed into it, while a new one is built by
		// ConditionValueUi.forType and added as a card under the type name.
		if (cachedValueUis.containsKey(type)) {
			valuePanel.show(cardId);
			ui = cachedValueUis.get(type);
		} else {
			ui = ConditionValueUi.forType(type);
			cachedValueUis.put(type, ui);
			valuePanel.add(ui, cardId);
		}
		valuePanel.show(cardId);
		
		return ui;
	}
	
	@Override
	public Optional<Condition> getEnteredValue() {
		MSCrmAttribute attribute = attributeSelector.getSelectedAttribute();
		if (attribute != null) {
			ConditionOperator operator = operatorSelector.getSelectedOperator();
			if (operator != null) {
				// Every value editor returns a present value, so once an attribute and operator
				// are selected a Condition is built even if the value fields are blank; validate
				// is what catches blank input.
				Optional<ConditionValue> value = valueUi.getEnteredValue();
				if (value.isPresent()) {
					return Optional.of(new Condition(attribute, operator, value.get()));
				}
			}
		}
		return Optional.absent();
	}
	
	@Override
	public EnteredDataValidation validate() {
		if (!attributeSelector.hasSelection())
			return EnteredDataValidation.error("Please select an attribute.");
		if (!operatorSelector.hasSelection())
			return EnteredDataValidation.error("Please select an operator."); 
		// Only reached with an operator selected, so the value editor decides the result; for
		// example, a range with an empty To field reports "Please enter a To value."
		return valueUi.validate();
	}
	
	@Override
	public void focusInvalidComonent() {
		if (!attributeSelector.hasSelection())
			attributeSelector.requestFocus();
		else if (!operatorSelector.hasSelection())
			operatorSelector.requestFocus();
		else
			valueUi.requestFocus();
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		NumberedSectionsLayout container = new NumberedSectionsLayout();
		// The three sections are configured in order; only the third, the value section, has fill
		// BOTH and a non-zero entry in the second weight array.
		container.setFills(new GridBagLayoutPanel.Fill[] { GridBagLayoutPanel.Fill.HORIZONTAL,
				GridBagLayoutPanel.Fill.HORIZONTAL, GridBagLayoutPanel.Fill.BOTH });
		container.setWeights(new double[] { 1, 1, 1 }, new double[] { 0, 0, 1 });
		container.setAnchor(GridBagLayoutPanel.Anchor.NORTHWEST);
		
		container.addSection("Select Attribute", attributeSelector);
		container.addSection("Select Operator", operatorSelector);
		container.addSection("Enter Value", valuePanel);
		
		container.decorate(canvas);
	}
	
	@Override
	public void requestFocus() {
		attributeSelector.requestFocus();
	}
	
	private class OperatorSelectionListener implements SelectionListener {
		@Override
		public void selectionChanged(SelectionChangedEvent event) {
			ConditionOperator selectedOperator = operatorSelector.getSelectedOperator();
			// Runs on every operator selection change; a cleared selection shows the empty card
			// and sets valueUi to null.
			valueUi = showValueUi(selectedOperator);
		}
	}
	
}
