/*
 * Makes a Swing component's enabled state follow a Boolean property, in one direction only, from
 * model to UI.
 */
package org.alrania.ui.property;

import javax.swing.JComponent;

import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public final class ComponentEnabledBinding extends AbstractBinding<Boolean>
{
	private final JComponent component;

	public ComponentEnabledBinding(AbstractPropertyBasedModel model, String propertyName, JComponent component)
	{
		super(model, propertyName);
		this.component = component;
	}

	public ComponentEnabledBinding(Property<Boolean> property, JComponent component)
	{
		super(property);
		this.component = component;
	}

	@Override
	protected void updateUiWithValue(Boolean enabled)
	{
		// A null property value throws NullPointerException when it is unboxed into setEnabled.
		component.setEnabled(enabled);
	}
}
