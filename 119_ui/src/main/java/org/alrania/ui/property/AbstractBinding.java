/*
 * Provides the two-way link between one Property and a UI element that bindings extend. A listener
 * on the property calls syncUi on the UI thread, and syncUi hands the value to the subclass
 * through updateUiWithValue. UI gestures go back through syncModel, which reads getValueFromUi and
 * sets the property. Each direction switches off the other while it writes, so a change does not
 * echo back.
 */
package org.alrania.ui.property;

import com.google.common.base.Supplier;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.alrania.ui.UiThreadSupplier;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public abstract class AbstractBinding<T> implements Binding
{
	protected final Property<T> property;
	private final ModelListener modelListener;

	/**
	 * Subclass UI listeners check this flag through isUiToModelEnabled; it is off while a value is
	 * being pushed into the UI.
	 */
	private boolean uiToModelEnabled;

	protected AbstractBinding(AbstractPropertyBasedModel model, String propertyName)
	{
		this(model.getProperty(propertyName));
	}

	protected AbstractBinding(Property<T> property)
	{
		this.property = property;

		modelListener = new ModelListener();
		// Listening starts in the constructor and lasts until dispose.
		property.addListener(modelListener);
		uiToModelEnabled = true;
	}

	@Override
	public final void dispose()
	{
		property.removeListener(modelListener);
		disposeUiListener();
	}

	protected void disposeUiListener()
	{
		// default no-op; subtypes can override this and remove UI listeners.
	}

	@Override
	public final void setUiToModelEnabled(boolean enabled)
	{
		uiToModelEnabled = enabled;
	}

	protected final boolean isUiToModelEnabled()
	{
		return uiToModelEnabled;
	}

	@Override
	public final void setModelToUiEnabled(boolean enabled)
	{
		modelListener.enabled = enabled;
	}

	@Override
	public final void syncModel()
	{
		// The UI is read before model-to-UI updates are switched off.
		T value = getValueFromUi();

		// Without this, property.set would fire ModelListener and push the same value back into
		// the UI; the finally block turns updates back on even when set throws, and afterwards
		// they are on even if a caller had switched them off.
		setModelToUiEnabled(false);
		try
		{
			property.set(value);
		}
		finally
		{
			setModelToUiEnabled(true);
		}
	}

	protected T getValueFromUi()
	{
		// Bindings that only drive the UI, such as ActionEnabledBinding, ComponentEnabledBinding
		// and DateFieldBinding, keep this default, so syncModel on them throws.
		throw new UnsupportedOperationException();
	}

	@Override
	public final void syncUi()
	{
		T value = property.get();
		pushValueToUi(value);
	}

	private void pushValueToUi(T value)
	{
		// UI listeners fire while the subclass updates the component; with the flag off they leave
		// the property alone.
		setUiToModelEnabled(false);
		try
		{
			updateUiWithValue(value);
		}
		finally
		{
			setUiToModelEnabled(true);
		}
	}

	public final void syncUiIfNotNull()
	{
		T value = property.get();
		// A null model value leaves the UI as it is instead of being passed to updateUiWithValue.
		if (value != null)
		{
			pushValueToUi(value);
		}
	}

	protected abstract void updateUiWithValue(T value);

	protected final ActionListener defaultActionListener()
	{
		return new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// ignore the incoming event and pull the value from the UI
				if (isUiToModelEnabled())
				{
					syncModel();
				}
			}
		};
	}

	private class ModelListener implements PropertyChangeListener
	{
		/**
		 * Written by the outer class through setModelToUiEnabled; when false, property changes are
		 * ignored.
		 */
		private boolean enabled = true;

		@Override
		public void propertyChange(PropertyChangeEvent event)
		{
			if (!enabled)
			{
				return;
			}

			// Update the UI on the UI thread.
			UiThreadSupplier.call(new Supplier<Void>()
			{
				@Override
				public Void get()
				{
					syncUi();
					return null;
				}
			});
		}
	}
}
