package org.alrania.ui.canvas;

import java.awt.Component;
import java.awt.Container;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

/**
 * Canvas that adds all components to a single container.
 *
 */
public final class ContainerCanvas
{
	/**
	 * Calls {@code provider} with a canvas that places client components in
	 * {@code container}.
	 *
	 * @param provider provider
	 * @param container container
	 */
	public static void decorate( UiProvider provider, Container container )
	{
		// A null constraint works like Container.add(Component), so the container's layout manager
		// decides placement.
		decorate( provider, container, null );
	}

	/**
	 * Calls {@code provider} with a canvas that places client components in
	 * {@code container} using {@code layout}.
	 *
	 * @param provider provider
	 * @param container container
	 * @param layout layout
	 */
	public static void decorate( UiProvider provider, final Container container, final Object layout )
	{
		// Every display call adds to the same container with the same layout constraint. The
		// canvas is not kept here, only passed to the provider.
		provider.decorate( new UiCanvas()
		{
			@Override
			public void display( Component component )
			{
				container.add( component, layout );
			}
		} );
	}

	// not instantiable
	private ContainerCanvas()
	{
	}
}
