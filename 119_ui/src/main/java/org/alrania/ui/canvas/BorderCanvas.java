/*
 * Wraps a transparent BorderLayout panel so that every component displayed through it goes into
 * one fixed region, chosen by the static factory used. The optional provider gets the canvas
 * during construction. All adds use the same region constraint, so BorderLayout lays out only the
 * most recently added component there.
 */
package org.alrania.ui.canvas;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.ComponentCustomizer;

/**
 * Canvas that adds components to a panel using a {@link BorderLayout}.
 */
final class BorderCanvas implements ComponentCanvas<JPanel>
{
	private final JPanel decor = new JPanel( new BorderLayout() );
	private final Object position;

	private BorderCanvas( Object position, UiProvider provider )
	{
		// Transparent, so the parent's background shows around the placed component.
		decor.setOpaque( false );
		this.position = position;
		// The provider runs last, after the region is stored, so any display calls it makes during
		// decorate land in the right place. A null provider leaves the panel empty until callers
		// display into it.
		if( provider != null ) {
			provider.decorate( this );
		}
	}

	@Override
	public void display( Component component )
	{
		decor.add( component, position );
	}
	
	@Override
	public JComponent getUi()
	{
		return decor;
	}
	
	@Override
	public void customize( ComponentCustomizer<JPanel> customizer ) {
		customizer.customize( decor );
	}
	
	static BorderCanvas createEastDecor( UiProvider provider ) {
		return new BorderCanvas( BorderLayout.EAST, provider );
	}
	
	static BorderCanvas createWestDecor( UiProvider provider ) {
		return new BorderCanvas( BorderLayout.WEST, provider );
	}
	
	static BorderCanvas createNorthDecor( UiProvider provider ) {
		return new BorderCanvas( BorderLayout.NORTH, provider );
	}
	
	static BorderCanvas createSouthDecor( UiProvider provider ) {
		return new BorderCanvas( BorderLayout.SOUTH, provider );
	}
	
	static BorderCanvas createCenterDecor( UiProvider provider ) {
		return new BorderCanvas( BorderLayout.CENTER, provider );
	}
}
