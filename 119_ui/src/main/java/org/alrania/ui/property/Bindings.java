/*
 * Combines several Binding objects behind one Binding, calling them in the order they were added.
 */
package org.alrania.ui.property;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * Groups several bindings and forwards every call to each of them.
 */
public final class Bindings implements Binding
{
	/**
	 * Order of construction and add calls is the order in which every call reaches the members.
	 */
	private final List<Binding> bindings;

	public static Bindings of(Binding... bindings)
	{
		return new Bindings(bindings);
	}

	public Bindings(Binding... bindingArray)
	{
		// The varargs array is copied into a new list; a binding given twice is called twice.
		bindings = Lists.newArrayList(bindingArray);
	}

	public Bindings add(Binding binding)
	{
		bindings.add(binding);
		return this;
	}

	@Override
	public void dispose()
	{
		// If one member throws, members after it are not reached.
		for(Binding binding : bindings)
		{
			binding.dispose();
		}
	}

	@Override
	public void setUiToModelEnabled(boolean enabled)
	{
		for(Binding binding : bindings)
		{
			binding.setUiToModelEnabled(enabled);
		}
	}

	@Override
	public void setModelToUiEnabled(boolean enabled)
	{
		for(Binding binding : bindings)
		{
			binding.setModelToUiEnabled(enabled);
		}
	}

	@Override
	public void syncModel()
	{
		for(Binding binding : bindings)
		{
			binding.syncModel();
		}
	}

	@Override
	public void syncUi()
	{
		for(Binding binding : bindings)
		{
			binding.syncUi();
		}
	}
}
