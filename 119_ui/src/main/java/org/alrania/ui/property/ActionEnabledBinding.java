/*
 * Turns a property value into the enabled state of a Swing Action whenever the property changes.
 * The factories choose the transform: identity for Boolean properties or KongaFunctions.notNull
 * for any property. The binding only works from model to UI and does not override getValueFromUi.
 */
package org.alrania.ui.property;

import com.google.common.base.Function;
import com.google.common.base.Functions;

import javax.swing.Action;

import org.alrania.functors.function.KongaFunctions;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.Property;

public final class ActionEnabledBinding<T> extends AbstractBinding<T>
{
	public static Binding forBoolean(Action action, AbstractPropertyBasedModel model, String propertyName)
	{
		// Identity passes the Boolean property value through unchanged as the enabled flag.
		return new ActionEnabledBinding<>(action, model, propertyName, Functions.identity());
	}

	public static Binding forBoolean(Action action, Property<Boolean> property)
	{
		return new ActionEnabledBinding<>(action, property, Functions.identity());
	}

	public static Binding notNull(Action action, AbstractPropertyBasedModel model, String propertyName)
	{
		return new ActionEnabledBinding<>(action, model, propertyName, KongaFunctions.notNull());
	}

	public static Binding notNull(Action action, Property<?> property)
	{
		// The wildcard property is matched to the notNull function's input type by inference.
		return new ActionEnabledBinding<>(action, property, KongaFunctions.notNull());
	}

	private final Action action;
	private final Function<T, Boolean> valueTransform;

	public ActionEnabledBinding(Action action, AbstractPropertyBasedModel model, String propertyName,
		Function<T, Boolean> valueTransform)
	{
		super(model, propertyName);
		this.action = action;
		this.valueTransform = valueTransform;
	}

	public ActionEnabledBinding(Action action, Property<T> property, Function<T, Boolean> valueTransform)
	{
		super(property);
		this.action = action;
		this.valueTransform = valueTransform;
	}

	@Override
	protected void updateUiWithValue(T value)
	{
		// setEnabled takes a primitive boolean, so a null result, for example a null value under
		// forBoolean, throws NullPointerException when it is unboxed.
		Boolean enabled = valueTransform.apply(value);
		action.setEnabled(enabled);
	}
}
