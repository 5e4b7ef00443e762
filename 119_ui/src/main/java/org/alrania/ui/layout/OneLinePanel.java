/*
 * Places every added component into a single GridBag row or column by keeping one mutable
 * GridBagConstraints and passing it with each add. Vertical orientation pins gridx to 0 and
 * horizontal orientation pins gridy to 0. The other coordinate stays RELATIVE, so GridBagLayout
 * places each new component after the previous one. Setters write into that shared object, which
 * every later add passes along, and getLayoutState and setLayoutState save and restore it.
 * UiProviders are not added directly; they decorate a canvas that is built lazily from the
 * container and these constraints.
 */
package org.alrania.ui.layout;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.Collection;

import javax.swing.JPanel;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.ComponentCanvasFactory;
import org.alrania.ui.util.Orientation;

/**
 * JPanel in which all components are either laid out vertically in one column (for {@link Orientation#VERTICAL} orientation) or horizontally in one row (for {@link Orientation#HORIZONTAL} orientation).
 * GridBagConstraints internal state is always stored in the constraints variable.
 * 
 * @see GridBagConstraints
 * 
 * @see TwoColumnPanel
 * @see TwoColumnFacade
 * @see NColumnPanel
 */
public abstract class OneLinePanel extends GridBagLayoutPanel implements LayoutContainer, UiCanvas
{
	/**
	 * Placement used by the next add; setLayoutState replaces it wholesale.
	 */
	private GridBagConstraints constraints;
	/**
	 * Created on the first asDecor call and reused afterwards.
	 */
	private UiCanvas canvas;

	protected OneLinePanel( final JPanel base, final Anchor anchor, final Fill fill, final Orientation orientation )
	{
		super( base );
		// Must exist before setAnchor and setFill, which write into it. The constructor then
		// overwrites the initial anchor and fill with its arguments, and a null anchor or fill
		// fails in getSwingCode.
		this.constraints = getInitialConstraints( orientation );
		setAnchor( anchor );
		setFill( fill );
	}

	/**
	 * Lazily builds a grid-bag canvas over this panel's container and constraints, so every
	 * UiProvider draws into the same one.
	 */
	public UiCanvas asDecor()
	{
		if( this.canvas == null )
			this.canvas = ComponentCanvasFactory.gridBag( this.container(), this.constraints );

		return this.canvas;
	}

	public OneLinePanel setAnchor( final Anchor anchor )
	{
		this.constraints.anchor = anchor.getSwingCode();
		return this;
	}

	public OneLinePanel withInsets( final int top, final int left, final int bottom, final int right )
	{
		withInsets( new Insets( top, left, bottom, right ) );
		return this;
	}

	public OneLinePanel withInsets( final Insets insets )
	{
		this.constraints.insets = insets;
		return this;
	}
	
	public OneLinePanel setFillOut()
	{
		setWeightX( 1 );
		setWeightY( 1 );
		setFill( BOTH );
		return this;
	}
	
	public OneLinePanel setFillNone()
	{
		setWeightX( 0 );
		setWeightY( 0 );
		setFill( NONE );
		return this;
	}

	public OneLinePanel setWeightX( final double weight )
	{
		this.constraints.weightx = weight;
		return this;
	}

	public OneLinePanel setWeightY( final double weight )
	{
		this.constraints.weighty = weight;
		return this;
	}

	protected OneLinePanel setGridX( final int gridX )
	{
		this.constraints.gridx = gridX;
		return this;
	}

	protected OneLinePanel setGridY( final int gridY )
	{
		this.constraints.gridy = gridY;
		return this;
	}

	public OneLinePanel setFill( final Fill fill )
	{
		this.constraints.fill = fill.getSwingCode();
		return this;
	}

	/**
	 * Returns a copy, so later setter calls cannot alter a saved state. For example, save the
	 * state, call setFillOut, add one component, then setLayoutState(saved) to go back.
	 */
	public Object getLayoutState()
	{
		return this.constraints.clone();
	}

	/**
	 * Anything that is not a GridBagConstraints, including null, is ignored and the current state
	 * is kept. Cloning keeps the caller's object from being changed by later setters.
	 */
	public void setLayoutState( final Object state )
	{
		if( state instanceof GridBagConstraints )
			this.constraints = (GridBagConstraints) ( (GridBagConstraints) state ).clone();
	}

	@Override
	public OneLinePanel add( final Component component )
	{
		super.add( component, this.constraints );
		return this;
	}

	@Override
	public OneLinePanel add( final UiProvider rendering )
	{
		// Providers place themselves through the shared canvas instead of being added as one
		// component.
		rendering.decorate( asDecor() );
		return this;
	}

	public OneLinePanel addAll( final Object ... components )
	{
		for( Object c: components )
			add( c );

		return this;
	}

	/**
	 * Checks run in order: UiProvider, then arrays of references, then Collection. An int[] fails
	 * the array check because int.class is not assignable to Object, so it goes to the last
	 * branch. Null also reaches the last branch.
	 */
	public OneLinePanel add( final Object object )
	{
		// Object is ambiguous, so check against some known types
		if( object instanceof UiProvider )
			add( (UiProvider) object );

		else if( object != null && object.getClass().isArray()
				 && Object.class.isAssignableFrom( object.getClass().getComponentType() ) )
		{
			// Prints the calling stack to standard error, then adds the array's elements one by
			// one through addAll.
			System.err.println( OneLinePanel.class.getSimpleName() + ".add(Object) called with array as " +
							"argument:" );
			for( StackTraceElement element: Thread.currentThread().getStackTrace() )
				System.err.println( element.toString() );

			addAll( (Object[]) object );
		}

		else if( object instanceof Collection<?> )
			for( Object o: (Collection<?>) object )
				super.add( o, this.constraints );

		else
			super.add( object, this.constraints );

		return this;
	}

	public OneLinePanel add( GridBagLayoutPanel panel )
	{
		super.add( panel, this.constraints );
		return this;
	}

	/**
	 * UiCanvas entry point: displaying a component simply adds it with the current constraints.
	 */
	@Override
	public void display( Component component )
	{
		add( component );
	}

	/**
	 * Initial constraints: anchored north-west, filling horizontally, without weights.
	 */
	private static GridBagConstraints getInitialConstraints( final Orientation orientation )
	{
		// The anchor and fill set here are always overwritten by the constructor, so only the
		// orientation part lasts.
		final GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTHWEST;

		// Pinning one coordinate and leaving the other at RELATIVE makes each add land right after
		// the previous component. Gridy 0 gives a row, and gridx 0 gives a column.
		if( orientation == Orientation.HORIZONTAL )
			constraints.gridy = 0;
		else
			constraints.gridx = 0;

		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 0.0; // by default, don't grow
		constraints.weighty = 0.0;

		return constraints;
	}
}
