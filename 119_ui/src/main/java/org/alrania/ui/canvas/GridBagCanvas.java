/*
 * Adds every displayed component to a caller-supplied component using one retained
 * GridBagConstraints object. Callers steer where the next component goes by changing that same
 * object between display calls.
 */
package org.alrania.ui.canvas;

import java.awt.Component;
import java.awt.GridBagConstraints;

import javax.swing.JComponent;

import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.ComponentCustomizer;

final class GridBagCanvas implements ComponentCanvas<JComponent>
{
	private JComponent decor;
	private GridBagConstraints constraints;
	
	GridBagCanvas( JComponent decor, GridBagConstraints constraints ) {
		this.decor = decor;
		this.constraints = constraints;
	}
	
	GridBagCanvas( JComponent component, GridBagConstraints constraints, UiProvider provider ) {
		this( component, constraints );
		// The provider runs after both fields are set, so components it displays during decorate
		// already use the given constraints.
		provider.decorate( this );
	}

	@Override
	public void customize( ComponentCustomizer<JComponent> customizer )
	{
		customizer.customize( decor );
	}

	@Override
	public JComponent getUi()
	{
		return decor;
	}
	
	@Override
	public void display( Component component )
	{
		decor.add( component, constraints );
	}
}
