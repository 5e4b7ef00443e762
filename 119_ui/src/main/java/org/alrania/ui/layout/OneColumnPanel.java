/*
 * Stacks components top to bottom in a single column by fixing OneLinePanel's orientation to
 * vertical. Every add and setter delegates to OneLinePanel and recasts the returned this, so
 * chained calls keep the OneColumnPanel type. Anchor, fill, weights and insets live in one shared
 * constraints object that every later add passes along. A setting therefore stays in effect for
 * all following components until it is changed again, and this includes the settings made by
 * fillOut and noFill.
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
 * JPanel in which all components are laid out vertically in one column.
 * 
 * @see GridBagConstraints
 * @see OneRowPanel
 */
public final class OneColumnPanel extends OneLinePanel
{
	public OneColumnPanel()
	{
		this( null );
	}

	/**
	 * Defaults to a north-west anchor with horizontal fill. With the zero weights from
	 * OneLinePanel, each component keeps its preferred height, and narrower components stretch to
	 * the width of the widest one.
	 */
	public OneColumnPanel( final JPanel base )
	{
		this( base, NORTHWEST, HORIZONTAL );
	}

	public OneColumnPanel( final Anchor anchor, final Fill fill )
	{
		this( null, anchor, fill );
	}

	public OneColumnPanel( final JPanel base, final Anchor anchor, final Fill fill )
	{
		super( base, anchor, fill, Orientation.VERTICAL );
	}

	/**
	 * Alias for addAll(Object...), so a whole column can be built in one expression.
	 */
	public OneColumnPanel of( Object ... components )
	{
		return addAll( components );
	}

	/**
	 * Casting super's result is safe because OneLinePanel's chaining methods return this.
	 */
	@Override
	public OneColumnPanel addAll( Object ... components )
	{
		return (OneColumnPanel) super.addAll( components );
	}

	/**
	 * Each element is statically an Object, so it goes through add(Object). UiProviders, arrays
	 * and collections inside the iterable are therefore dispatched by type.
	 */
	public OneColumnPanel addAll( Iterable<?> components )
	{
		for( Object c: components )
			add( c );

		return this;
	}

	/**
	 * The cast hands the array over as the varargs array itself, not as a single element of a new
	 * one.
	 */
	public OneColumnPanel addAll( Component ... components )
	{
		return (OneColumnPanel) super.addAll( (Object[]) components );
	}

	@Override
	public OneColumnPanel add( Object object )
	{
		return (OneColumnPanel) super.add( object );
	}

	@Override
	public OneColumnPanel add( GridBagLayoutPanel panel )
	{
		return (OneColumnPanel) super.add( panel );
	}

	@Override
	public OneColumnPanel add( Component component )
	{
		return (OneColumnPanel) super.add( component );
	}

	@Override
	public OneColumnPanel add( UiProvider rendering )
	{
		return (OneColumnPanel) super.add( rendering );
	}

	/**
	 * Each provider decorates the panel's shared canvas in turn, in array order.
	 */
	public OneColumnPanel addAll( UiProvider ... renderings )
	{
		for( UiProvider render: renderings )
			add( render );

		return this;
	}

	@Override
	public OneColumnPanel withInsets( final int top, final int left, final int bottom, final int right )
	{
		return (OneColumnPanel) super.withInsets( top, left, bottom, right );
	}

	@Override
	public OneColumnPanel withInsets( final Insets insets )
	{
		return (OneColumnPanel) super.withInsets( insets );
	}

	/**
	 * Convenience method for setting a border.
	 */
	@Override
	public OneColumnPanel withBorder( final Border border )
	{
		return (OneColumnPanel) super.withBorder( border );
	}

	/**
	 * Convenience method for setting an empty border with padding.
	 */
	@Override
	public OneColumnPanel withEmptyBorder( final int padding )
	{
		return (OneColumnPanel) super.withEmptyBorder( padding );
	}

	/**
	 * Convenience method for setting a background color.
	 */
	@Override
	public OneColumnPanel withBackground( final Color color )
	{
		return (OneColumnPanel) super.withBackground( color );
	}

	@Override
	public OneColumnPanel nonOpaque()
	{
		return (OneColumnPanel) super.nonOpaque();
	}

	/**
	 * Recursively makes this panel non-opaque.
	 */
	@Override
	public OneColumnPanel deeplyNonOpaque()
	{
		return (OneColumnPanel) super.deeplyNonOpaque();
	}

	/**
	 * Switches to filling both directions with full weights, then adds the given object.
	 */
	public OneColumnPanel fillOut( final Object object )
	{
		// The weights of 1 and the BOTH fill persist after this call. For example, after
		// fillOut(a) followed by add(b), b also fills out until another fill setter runs.
		setFillOut();
		add( object );

		return this;
	}

	public OneColumnPanel noFill( final Object object )
	{
		// Zero weights and NONE persist after this call, so the components added afterwards are
		// not stretched either.
		setFillNone();
		add( object );

		return this;
	}

	/**
	 * Leaves weightY unchanged, so after fillOut the vertical weight stays at 1.
	 */
	public OneColumnPanel stretchHorizontally()
	{
		setFill( HORIZONTAL );
		setWeightX( 1 );

		return this;
	}

	@Override
	public OneColumnPanel setAnchor( final Anchor anchor )
	{
		return (OneColumnPanel) super.setAnchor( anchor );
	}

	@Override
	public OneColumnPanel setFill( final Fill fill )
	{
		return (OneColumnPanel) super.setFill( fill );
	}

	@Override
	public OneColumnPanel setFillNone()
	{
		return (OneColumnPanel) super.setFillNone();
	}

	@Override
	public OneColumnPanel setFillOut()
	{
		return (OneColumnPanel) super.setFillOut();
	}

	@Override
	public OneColumnPanel asFocusCycleRoot()
	{
		return (OneColumnPanel) super.asFocusCycleRoot();
	}

	@Override
	public OneColumnPanel withFocusTraversalPolicy( final FocusTraversalPolicy policy )
	{
		return (OneColumnPanel) super.withFocusTraversalPolicy( policy );
	}

	@Override
	public OneColumnPanel setWeightX( final double weightX )
	{
		return (OneColumnPanel) super.setWeightX( weightX );
	}

	@Override
	public OneColumnPanel setWeightY( final double weightY )
	{
		return (OneColumnPanel) super.setWeightY( weightY );
	}
}
