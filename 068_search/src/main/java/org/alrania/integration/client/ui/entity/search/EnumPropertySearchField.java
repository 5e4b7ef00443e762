package org.alrania.integration.client.ui.entity.search;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.Action;

import org.alrania.integration.client.entity.search.SearchableEnumProperty;
import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.combobox.EnumComboBox;

/**
 * Search field with a custom UI (combo-box) for a property that holds values of an
 * enum type.
 * 
 * @param <E>
 * 		enum type that instances of the respective property hold.
 */
public final class EnumPropertySearchField<E extends Enum<E>> implements PropertySearchField {

	private final SearchableProperty<E> property;
	private final EnumComboBox<E> selector;
	
	private final List<Listener<E>> listeners;
	
	/**
	 * Creates a search field representing the specified enum property.
	 * 
	 * @param property
	 * 		property held by existing searchable entity items.
	 */
	public EnumPropertySearchField(SearchableProperty<E> property) {
		// The generic bound is not checked at runtime, so a non-enum property is rejected here, at
		// construction.
		Preconditions.checkArgument(property.getValueType().isEnum(), "Not an enum property: " + property.getName());
		
		this.property = property;
		
		// The selector must exist before the SelectionNotifier is created, because that notifier's
		// field initializer reads the current selection.
		selector = createSelector();
		selector.addItemListener(new SelectionNotifier());
		
		// Copy-on-write lets listeners add or remove themselves while being notified without a
		// ConcurrentModificationException.
		listeners = new CopyOnWriteArrayList<>();
	}
	
	private EnumComboBox<E> createSelector() {
		// A SearchableEnumProperty limits the choices to its supported values; otherwise every
		// constant of the enum type is offered.
		if (property instanceof SearchableEnumProperty<?>) {
			@SuppressWarnings("unchecked")
			Set<E> supportedValues = ((SearchableEnumProperty<E>) property).getSupportedValues();
			return new EnumComboBox<>(supportedValues);
		} else {
			return new EnumComboBox<>(property.getValueType());
		}
	}
	
	/**
	 * Tells the value currently selected. 
	 * 
	 * @return selected value.
	 */
	@Override
	public E getValue() {
		return selector.getSelectedItem();
	}
	
	@Override
	public SearchableProperty getProperty() {
		return property;
	}
	
	@Override
	public Predicate<IntegrationEntity> getSearcher(SearchOptions options) {
		if (!isEnabled()) {
			return SearchFieldUtils.ALL;
		}
		
		final E value = selector.getSelectedItem();
		
		return new Predicate<IntegrationEntity>() {
			
			@Override
			public boolean apply(IntegrationEntity item) {
				// Enum constants can be compared by identity; a null selection matches only items
				// whose value is null.
				return property.getValue(item) == value;
			};
		};
	}
	
	@Override
	public boolean isEnabled() {
		return selector.isEnabled();
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// Returns early when the state is unchanged, so listeners hear only about real changes.
		if (enabled == isEnabled()) {
			return;
		}
		
		selector.setEnabled(enabled);
		
		for (Listener<E> listener : listeners) {
			listener.enabledStateChanged(enabled);
		}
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
	
	/**
	 * Adds a listener that gets notified when the selection or the enabled state changes.
	 * 
	 * @param listener
	 * 		listener to add.
	 */
	public void addListener(Listener<E> listener) {
		listeners.add(listener);
	}
	
	/**
	 * Removes a previously added listener.
	 * 
	 * @param listener
	 * 		listener to remove.
	 */
	public void removeListener(Listener<E> listener) {
		listeners.remove(listener);
	}
	
	/**
	 * Notified about new value selection.
	 * 
	 * @param <V>
	 * 		enum type that instances of the respective property hold.
	 */
	public interface Listener<V extends Enum<V>> {
		
		/**
		 * Handles any change in this field's enabled state.
		 * 
		 * @param enabled
		 * 		new state.
		 */
		void enabledStateChanged(boolean enabled);
		
		/**
		 * Handles any change in the selected value.
		 * 
		 * @param value
		 * 		new value.
		 */
		void selectionChanged(V value);
		
	}
	
	private class SelectionNotifier implements ItemListener {
		
		/**
		 * Last value reported to listeners, starting with the initial selection.
		 */
		private E currentValue = selector.getSelectedItem();
		
		@Override
		public void itemStateChanged(ItemEvent e) {
			E selected = selector.getSelectedItem();
			
			// A combo box sends a deselect and a select event for one change; comparing with the
			// last reported value notifies listeners once per change.
			if (selected != currentValue) {
				currentValue = selected;
				
				for (Listener<E> listener : listeners) {
					listener.selectionChanged(selected);
				}
			}
		}
		
	}
	
}
