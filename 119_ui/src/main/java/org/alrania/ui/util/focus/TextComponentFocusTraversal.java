package org.alrania.ui.util.focus;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.Container;
import java.awt.ContainerOrderFocusTraversalPolicy;
import java.awt.FocusTraversalPolicy;

import javax.swing.text.JTextComponent;

/**
 * A focus traversal policy which restricts navigation to text components.
 */
public final class TextComponentFocusTraversal extends FocusTraversalPolicy
{
	/**
	 * Wrapped policy that supplies the raw traversal order; this class only skips the entries in
	 * it that are not text components.
	 */
	private final FocusTraversalPolicy impl;

	/**
	 * Creates a {@code TextComponentFocusTraversal} using the
	 * specified {@link FocusTraversalPolicy} to move away from components
	 * which are not text components.
	 *
	 * @param impl a {@code FocusTraversalPolicy}
	 */
	public TextComponentFocusTraversal(final FocusTraversalPolicy impl) {
		Preconditions.checkNotNull(impl, "impl");
		this.impl = impl;
	}

	/**
	 * Creates a {@code TextComponentFocusTraversal} using the default policy
	 * to move away from components which are not text components.
	 */
	public TextComponentFocusTraversal() {
		this(new ContainerOrderFocusTraversalPolicy());
	}

	@Override
	public Component getComponentAfter(final Container container, final Component component)
	{
		return moveToNextTextComponent(container, impl.getComponentAfter(container, component));
	}

	private Component moveToNextTextComponent(final Container container, Component component)
	{
		// Keeps asking the wrapped policy for the next component until it yields a JTextComponent
		// or null. A null result means no text component follows.
		// The walk also ends with null if it comes back round to where it began.
		final Component start = component;
		while ((component != null) && !(component instanceof JTextComponent))
		{
			component = impl.getComponentAfter(container, component);
			if (component == start)
				return null;
		}
		return component;
	}

	@Override
	public Component getComponentBefore(final Container container, final Component component)
	{
		return moveToPreviousTextComponent(container, impl.getComponentBefore(container, component));
	}

	private Component moveToPreviousTextComponent(final Container container, Component component)
	{
		// Same walk run backwards; a null result means no earlier text component was found.
		final Component start = component;
		while ((component != null) && !(component instanceof JTextComponent))
		{
			component = impl.getComponentBefore(container, component);
			if (component == start)
				return null;
		}
		return component;
	}

	@Override
	public Component getFirstComponent(final Container container)
	{
		return moveToNextTextComponent(container, impl.getFirstComponent(container));
	}

	@Override
	public Component getLastComponent(final Container container)
	{
		return moveToPreviousTextComponent(container, impl.getLastComponent(container));
	}

	/**
	 * Passed through unfiltered, so the default component may be a component that is not a text
	 * component.
	 */
	@Override
	public Component getDefaultComponent(final Container container)
	{
		return impl.getDefaultComponent(container);
	}
}
