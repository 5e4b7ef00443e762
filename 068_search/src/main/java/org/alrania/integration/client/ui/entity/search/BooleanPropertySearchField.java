/*
 * Shows a yes/no radio-button pair for a Boolean property and turns the current choice into an
 * entity filter. The two buttons are made mutually exclusive, so the field's value is read from
 * the yes button alone, and that button's enabled state also stands for the whole field. A
 * disabled field gives SearchFieldUtils.ALL. Otherwise getSearcher captures the selection once, so
 * clicks made after it returns do not change a predicate that was already built.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Predicate;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JRadioButton;

import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.widget.button.ButtonUtils;
import org.alrania.ui.widget.button.KongaRadioButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

/**
 * Search field for a Boolean (non-null) entity-item property. 
 */
public final class BooleanPropertySearchField implements PropertySearchField {
	
	private final SearchableProperty<Boolean> property;
	private final JRadioButton yes;
	private final JRadioButton no;
	
	public BooleanPropertySearchField(SearchableProperty<Boolean> property) {
		this.property = property;
		yes = new KongaRadioButton("Yes", true);
		no = new KongaRadioButton("No", false);
		
		ButtonUtils.makeMutuallyExclusive(new AbstractButton[] {yes, no});
	}

	@Override
	public SearchableProperty getProperty() {
		return property;
	}
	
	@Override
	public Boolean getValue() {
		return yes.isSelected();
	}
	
	/**
	 * Only the chosen button is selected here; clearing the other one relies on the mutual
	 * exclusion set up in the constructor.
	 */
	public void setValue(boolean value) {
		if (value) {
			yes.setSelected(true);
		} else {
			no.setSelected(true);
		}
	}
	
	@Override
	public Predicate<IntegrationEntity> getSearcher(SearchOptions options) {
		if (!isEnabled()) {
			return SearchFieldUtils.ALL;
		}
		
		final boolean value = yes.isSelected();
		
		return new Predicate<IntegrationEntity>() {
			
			@Override
			public boolean apply(IntegrationEntity item) {
				// booleanValue() unboxes the property value, so every searched item must give a
				// non-null value for this property.
				return property.getValue(item).booleanValue() == value;
			};
		};
	}

	@Override
	public boolean isEnabled() {
		return yes.isEnabled();
	}

	@Override
	public void setEnabled(boolean enabled) {
		yes.setEnabled(enabled);
		no.setEnabled(enabled);
	}
	
	/**
	 * Actions accumulate: a second call adds another listener to both buttons instead of replacing
	 * the first.
	 */
	@Override
	public void setSearchAction(Action action) {
		yes.addActionListener(action);
		no.addActionListener(action);
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(InvisiblePanel.of(Grid.oneRow(20).addAll(new Component[] {yes, no})));
	}

	@Override
	public void requestFocus() {
		yes.requestFocusInWindow();
	}
	
}
