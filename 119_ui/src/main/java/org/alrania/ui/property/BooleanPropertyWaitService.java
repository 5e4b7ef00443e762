/*
 * Marks a Boolean property true while waiting and false when waiting stops. AbstractWaitService
 * decides when the two methods are called.
 */
package org.alrania.ui.property;

import com.google.common.base.Preconditions;

import org.alrania.ui.wait.AbstractWaitService;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public final class BooleanPropertyWaitService extends AbstractWaitService
{
	private final Property<Boolean> property;

	public BooleanPropertyWaitService(AbstractPropertyBasedModel model, String propertyName)
	{
		this(model.<Boolean>getProperty(propertyName));
	}

	public BooleanPropertyWaitService(Property<Boolean> property)
	{
		// A null property is rejected at construction rather than on first use.
		this.property = Preconditions.checkNotNull(property);
	}

	@Override
	protected void goToWaitingState()
	{
		property.set(true);
	}

	@Override
	protected void stopWaiting()
	{
		property.set(false);
	}
}
