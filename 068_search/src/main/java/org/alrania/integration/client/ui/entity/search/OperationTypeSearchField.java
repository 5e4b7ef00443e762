package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Predicate;

import javax.swing.Action;
import javax.swing.JComboBox;

import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.ui.UiCanvas;

/**
 * Specialized search field for an item's {@link Operation#getOperationType() operation type}. This
 * type of search field is constructed with a combo box display that puts it in the disabled state
 * in the beginning.
 */
final class OperationTypeSearchField implements PropertySearchField {
	
	private final SearchableProperty<OperationType> property;
	private final JComboBox selector;
	
	/**
	 * Creates a combo box display of operation types. This field makes sense when there are
	 * only operation items subject to search.
	 * 
	 * @param property
	 * 		property representing the operation type of an item.
	 */
	public OperationTypeSearchField(SearchableProperty<OperationType> property) {
		this.property = property;
		selector = new JComboBox(OperationType.values().toArray());
		// Starts disabled, so the field filters nothing until it is enabled.
		selector.setEnabled(false);
	}

	@Override
	public SearchableProperty getProperty() {
		return property;
	}
	
	@Override
	public Predicate<IntegrationEntity> getSearcher(SearchOptions options) {
		final OperationType type = getValue();
		
		// A disabled field or an empty selection matches every item.
		if (!isEnabled() || type == null) {
			return SearchFieldUtils.ALL;
		}
		
		return new Predicate<IntegrationEntity>() {
			
			@Override
			public boolean apply(IntegrationEntity item) {
				// Every searched item is cast to Operation, so a non-operation item throws
				// ClassCastException; use this field only on operation items.
				return ((Operation) item).getOperationType() == type;
			};
		};
	}
	
	@Override
	public OperationType getValue() {
		return (OperationType) selector.getSelectedItem();
	}
	
	@Override
	public boolean isEnabled() {
		return selector.isEnabled();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		selector.setEnabled(enabled);
	}
	
	@Override
	public void setSearchAction(Action action) {
		selector.addActionListener(action);
	}
	
	@Override
	public void decorate(UiCanvas canvas) {
		canvas.display(selector);
	}

	@Override
	public void requestFocus() {
		selector.requestFocusInWindow();
	}
	
}
