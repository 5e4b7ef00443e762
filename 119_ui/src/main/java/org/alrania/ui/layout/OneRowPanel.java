/*
 * Lines components up left to right in a single row by fixing OneLinePanel's orientation to
 * horizontal. Every method delegates to OneLinePanel and recasts the returned this, so chained
 * calls keep the OneRowPanel type. As in OneLinePanel, anchor, fill, weights and insets stay in
 * effect for every later add until they are changed.
 */
package org.alrania.ui.layout;

import java.awt.Color;
import java.awt.Component;
import java.awt.FocusTraversalPolicy;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.Border;

import org.alrania.ui.UiProvider;
import org.alrania.ui.util.Orientation;

/**
 * JPanel in which all components are laid out horizontally in one row.
 * 
 * @see GridBagConstraints
 * @see OneColumnPanel
 */
public final class OneRowPanel extends OneLinePanel
{
	public OneRowPanel()
	{
		this( null );
	}

	/**
	 * Defaults to a north-west anchor with horizontal fill and zero weights, so components keep
	 * their preferred widths.
	 */
	public OneRowPanel( final JPanel base )
	{
		this( base, NORTHWEST, HORIZONTAL );
	}

	public OneRowPanel( final Anchor anchor, final Fill fill )
	{
		this( null, anchor, fill );
	}

	public OneRowPanel( final JPanel base, final Anchor anchor, final Fill fill )
	{
		super( base, anchor, fill, Orientation.HORIZONTAL );
	}

	/**
	 * Alias for addAll(Object...), so a whole row can be built in one expression.
	 */
	public OneRowPanel of( Object ... components )
	{
		return addAll( components );
	}

	/**
	 * Casting super's result is safe because OneLinePanel's chaining methods return this.
	 */
	@Override
	public OneRowPanel addAll( Object ... components )
	{
		return (OneRowPanel) super.addAll( components );
	}

	/**
	 * The cast hands the array over as the varargs array itself, not as a single element of a new
	 * one.
	 */
	public OneRowPanel addAll( Component ... components )
	{
		return (OneRowPanel) super.addAll( (Object[]) components );
	}

	@Override
	public OneRowPanel add( Object object )
	{
		return (OneRowPanel) super.add( object );
	}

	@Override
	public OneRowPanel add( GridBagLayoutPanel panel )
	{
		return (OneRowPanel) super.add( panel );
	}

	@Override
	public OneRowPanel add( Component component )
	{
		return (OneRowPanel) super.add( component );
	}

	/**
	 * The provider decorates OneLinePanel's shared canvas instead of being added as one component.
	 */
	@Override
	public OneRowPanel add( UiProvider rendering )
	{
		return (OneRowPanel) super.add( rendering );
	}
	
	@Override
	public OneRowPanel setAnchor( final Anchor anchor )
	{
		return (OneRowPanel) super.setAnchor(anchor);
	}
	
	@Override
	public OneRowPanel setFill( final Fill fill )
	{
		return (OneRowPanel) super.setFill( fill );
	}

	/**
	 * Zero weights and NONE persist for every following component until another fill setter runs.
	 */
	@Override
	public OneRowPanel setFillNone()
	{
		return (OneRowPanel) super.setFillNone();
	}

	/**
	 * Weights of 1 on both axes and BOTH fill persist for every following component, not just the
	 * next one.
	 */
	@Override
	public OneRowPanel setFillOut()
	{
		return (OneRowPanel) super.setFillOut();
	}

	@Override
	public OneRowPanel withBorder( Border border )
	{
		return (OneRowPanel) super.withBorder( border );
	}

	/**
	 * Convenience method for setting an empty border with padding.
	 */
	@Override
	public OneRowPanel withEmptyBorder( final int padding )
	{
		return (OneRowPanel) super.withEmptyBorder( padding );
	}

	/**
	 * Convenience method for setting a background color.
	 */
	@Override
	public OneRowPanel withBackground( final Color color )
	{
		return (OneRowPanel) super.withBackground( color );
	}

	@Override
	public OneRowPanel withInsets( final Insets insets )
	{
		return (OneRowPanel) super.withInsets( insets );
	}

	@Override
	public OneRowPanel withInsets( final int top, final int left, final int bottom, final int right )
	{
		return (OneRowPanel) super.withInsets( top, left, bottom, right );
	}
	
	/**
	 * In a row, extra width goes to the components with positive weightX. For example, weightX 1
	 * on one component and 0 on the others gives it all the spare width.
	 */
	@Override
	public OneRowPanel setWeightX( final double weight )
	{
		return (OneRowPanel) super.setWeightX( weight );
	}

	@Override
	public OneRowPanel setWeightY( final double weight )
	{
		return (OneRowPanel) super.setWeightY( weight );
	}

	@Override
	public OneRowPanel asFocusCycleRoot()
	{
		return (OneRowPanel) super.asFocusCycleRoot();
	}

	@Override
	public OneRowPanel withFocusTraversalPolicy( final FocusTraversalPolicy policy )
	{
		return (OneRowPanel) super.withFocusTraversalPolicy( policy );
	}
}
