/*
 * Keeps a JToggleButton's selected state and a Boolean property in step in both directions. An
 * ItemListener on the button calls syncModel on each selection change. Property changes reach the
 * button through AbstractBinding's listener and updateUiWithValue. The bindAndSyncUi factories
 * also copy the property's current value to the button straight away.
 */
package org.alrania.ui.property;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JToggleButton;

import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public class BooleanBinding extends AbstractBinding<Boolean>
{
	public static BooleanBinding bind(AbstractPropertyBasedModel model, String propertyName,
		JToggleButton button)
	{
		return bind(
			model.<Boolean>getProperty(propertyName),
			button);
	}

	public static BooleanBinding bind(Property<Boolean> property,
		JToggleButton button)
	{
		return new BooleanBinding(
			property,
			button);
	}

	public static BooleanBinding bindAndSyncUi(AbstractPropertyBasedModel model, String propertyName,
		JToggleButton button)
	{
		return bindAndSyncUi(
			model.<Boolean>getProperty(propertyName),
			button);
	}

	public static BooleanBinding bindAndSyncUi(Property<Boolean> property,
		JToggleButton button)
	{
		BooleanBinding binding = bind(property, button);

		// Copies the property's current value to the button so it does not start out of step.
		binding.syncUi();

		return binding;
	}

	private final JToggleButton component;
	private final UiListener uiListener;

	public BooleanBinding(Property<Boolean> property, JToggleButton component)
	{
		super(property);

		this.component = component;

		uiListener = new UiListener();
		// Removed again by disposeUiListener when the binding is disposed.
		component.addItemListener(uiListener);
	}

	@Override
	protected void disposeUiListener()
	{
		component.removeItemListener(uiListener);
	}

	@Override
	protected Boolean getValueFromUi()
	{
		return component.isSelected();
	}

	@Override
	protected void updateUiWithValue(Boolean selected)
	{
		// A null property value throws NullPointerException when it is unboxed; syncUiIfNotNull
		// avoids that case.
		component.setSelected(selected);
	}

	private class UiListener implements ItemListener
	{
		@Override
		public void itemStateChanged(ItemEvent e)
		{
			switch (e.getStateChange())
			{
				case ItemEvent.SELECTED:
				case ItemEvent.DESELECTED:
					// The flag is off while updateUiWithValue calls setSelected, so that
					// programmatic change is not written back.
					if (isUiToModelEnabled())
					{
						syncModel();
					}
				// SELECTED and DESELECTED fall through into these empty cases, which do nothing.
				case ItemEvent.ITEM_STATE_CHANGED:
				default:
			}
		}
	}
}
