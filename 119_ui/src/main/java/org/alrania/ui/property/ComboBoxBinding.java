/*
 * Binds a JComboBox to two properties: the list of items and the selected value. Changes to either
 * property reach the combo box on the UI thread, and the user's choices are written to the
 * selected-value property through syncModel. Two flags stop each direction from echoing the other.
 * A null selection can be shown as a placeholder message. A SelectionPolicy decides what becomes
 * selected when the item list changes.
 */
package org.alrania.ui.property;

import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableList;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EnumSet;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.apache.commons.lang.StringUtils;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.util.ConstantProperty;
import org.alrania.util.Property;

public class ComboBoxBinding<T> implements Binding
{
	/**
	 * EnumSet iterates in declaration order, so the items appear in the order the constants are
	 * declared, as a fixed list.
	 */
	public static <E extends Enum<E>> ComboBoxBinding<E> forEnum(JComboBox comboBox, Class<E> enumClass,
		Property<E> enumProperty)
	{
		return new ComboBoxBinding<E>(
			comboBox,
			ImmutableList.copyOf(
				EnumSet.allOf(enumClass)),
			enumProperty);
	}

	private final JComboBox comboBox;
	private final Property<List<T>> values;
	private final Property<T> selectedValue;

	/**
	 * Separate flags for each direction: modelToUiEnabled gates both property listeners, and
	 * uiToModelEnabled gates ComboSelectionListener.
	 */
	private boolean modelToUiEnabled = true;
	private boolean uiToModelEnabled = true;

	private final ModelItemsListener modelItemsListener;
	private final SelectedValueListener selectedValueListener;
	private final ComboSelectionListener comboSelectionListener;

	private SelectionPolicy selectionPolicy = SelectionPolicy.DEFAULT;

	private String nullSelectionMessage;
	private boolean disableWhenEmpty;

	public ComboBoxBinding(JComboBox comboBox, List<T> values, Property<T> selectedValue)
	{
		// Wraps a fixed list in a ConstantProperty so both constructors share the same listener
		// setup.
		this(comboBox, ConstantProperty.from("", values), selectedValue);
	}

	public ComboBoxBinding(JComboBox comboBox, Property<List<T>> values, Property<T> selectedValue)
	{
		this.comboBox = comboBox;
		this.values = values;
		this.selectedValue = selectedValue;

		modelItemsListener = new ModelItemsListener();
		// The constructor only registers listeners; the combo box keeps its old items until syncUi
		// is called or a property changes.
		values.addListener(modelItemsListener);

		// changes to the selected value property are reflected in the UI
		selectedValueListener = new SelectedValueListener();
		selectedValue.addListener(selectedValueListener);

		// changes to the UI result in pulling the combo box's value
		// into the property
		comboSelectionListener = new ComboSelectionListener();
		comboBox.addItemListener(comboSelectionListener);
	}

	public void setSelectionPolicyOnContentChange(SelectionPolicy selectionPolicy)
	{
		this.selectionPolicy = selectionPolicy;
	}

	public void setNullSelectionMessage(String nullSelectionMessage)
	{
		this.nullSelectionMessage = nullSelectionMessage;
		// Applied at once, so a current null selection shows the message immediately.
		applyNullMessage(selectedValue.get());
	}

	public void setDisableWhenEmpty(boolean disableWhenEmpty)
	{
		// Checked only in setItemsToShow, so it takes effect the next time the items are replaced.
		this.disableWhenEmpty = disableWhenEmpty;
	}

	@Override
	public void syncUi()
	{
		// Replacing the model and selection fires item events, and turning this off keeps them
		// from being written back to selectedValue.
		setUiToModelEnabled(false);
		try
		{
			List<T> newValues = values.get();
			T newSelectedValue = selectedValue.get();

			updateUi(newValues, newSelectedValue);
		}
		finally
		{
			setUiToModelEnabled(true);
		}
	}

	private void updateUi(List<T> newValues, T newSelectedValue)
	{
		setItemsToShow(newValues);
		setSelectedValue(newSelectedValue);
	}

	private void setItemsToShow(List<T> values)
	{
		// The whole model is replaced with an array copy of the list, so later changes to that
		// list do not show up until the next update.
		comboBox.setModel(
			new DefaultComboBoxModel(
				values.toArray()));

		if (disableWhenEmpty)
		{
			// Enabled exactly when there is at least one item; with the flag off, the enabled
			// state is left untouched.
			comboBox.setEnabled(values.size() > 0);
		}
	}

	private void setSelectedValue(Object value)
	{
		comboBox.setSelectedItem(value);
		// Recording the value here lets ComboSelectionListener tell later user changes apart from
		// this programmatic one.
		comboSelectionListener.selectedItem = value;

		applyNullMessage(value);
	}

	private void applyNullMessage(Object value)
	{
		// An empty or null message means a null value is shown as an empty selection.
		if (value == null && StringUtils.isNotEmpty(nullSelectionMessage))
		{
			setUiToModelEnabled(false);
			// Index -1 clears the selection, and the model then holds the message as the selected
			// item without it being in the list.
			comboBox.setSelectedIndex(-1);
			comboBox.getModel().setSelectedItem(nullSelectionMessage);
			setUiToModelEnabled(true);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void syncModel()
	{
		setModelToUiEnabled(false);

		try
		{
			Object item = comboBox.getSelectedItem();
			// Compares by identity together with index -1: if the message "None" is showing, the
			// item is that same String and the index is -1, so null is stored; an equal string
			// that is a real list item has an index and is kept.
			if (item == nullSelectionMessage && comboBox.getSelectedIndex() == -1)
			{
				// The null selection message is shown in place of a null value, not as an item.
				item = null;
			}
			// The unchecked cast is not checked at run time; an item of the wrong type fails only
			// where the value is later used as T.
			selectedValue.set((T)item);
		}
		finally
		{
			setModelToUiEnabled(true);
		}
	}

	@Override
	public void setUiToModelEnabled(boolean enabled)
	{
		uiToModelEnabled = enabled;
	}

	@Override
	public void setModelToUiEnabled(boolean enabled)
	{
		modelToUiEnabled = enabled;
	}

	@Override
	public void dispose()
	{
		values.removeListener(modelItemsListener);
		selectedValue.removeListener(selectedValueListener);
		comboBox.removeItemListener(comboSelectionListener);
	}

	public static enum SelectionPolicy
	{
		/**
		 * DEFAULT leaves the selection the new model makes; RESTORE reselects the item shown
		 * before the change; NULL_OUT clears the selection, showing the null message if one is
		 * set.
		 */
		DEFAULT,
		RESTORE,
		NULL_OUT
	}

	private class ModelItemsListener implements PropertyChangeListener
	{
		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			UiThreadSupplier.call(new Supplier<Void>()
			{
				@Override
				public Void get()
				{
					// The flag is read when the task runs on the UI thread, not when the property
					// event fired.
					if (modelToUiEnabled)
					{
						// Captured before setItemsToShow replaces the model, so RESTORE can
						// reselect it.
						Object previousSelection = comboBox.getSelectedItem();

						setItemsToShow(values.get());
						switch (selectionPolicy)
						{
							case RESTORE:
								setSelectedValue(previousSelection);
								break;
							case NULL_OUT:
								setSelectedValue(null);
								break;
							case DEFAULT:
							default:
								// do nothing
						}
					}

					return null;
				}
			});
		}
	}

	private class SelectedValueListener implements PropertyChangeListener
	{
		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			// The new value is taken from the event before the thread hop, so the task applies
			// that value rather than reading the property later.
			final Object value = event.getNewValue();
			UiThreadSupplier.call(new Supplier<Void>()
			{
				@Override
				public Void get()
				{
					if (modelToUiEnabled)
					{
						setUiToModelEnabled(false);
						setSelectedValue(value);
						setUiToModelEnabled(true);
					}

					return null;
				}
			});
		}
	}

	private class ComboSelectionListener implements ItemListener
	{
		/**
		 * Last value either pushed by setSelectedValue or synced from the UI; compared by
		 * identity.
		 */
		public Object selectedItem;

		@Override
		public void itemStateChanged(ItemEvent e)
		{
			if (!uiToModelEnabled)
			{
				return;
			}

			switch (e.getStateChange())
			{
				case ItemEvent.SELECTED:
				case ItemEvent.DESELECTED:

					Object value = comboBox.getSelectedItem();
					// Going from A to B fires DESELECTED and then SELECTED, and both read B; the
					// first syncs and records B, and the second sees the same object and skips, so
					// the property is set once.
					if (value != selectedItem)
					{
						selectedItem = value;

						syncModel();
					}
					break;

				case ItemEvent.ITEM_STATE_CHANGED:
				default:
					// do nothing
			}
		}
	}
}
