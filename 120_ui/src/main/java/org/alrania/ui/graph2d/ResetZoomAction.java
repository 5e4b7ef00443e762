/*
 * Swing action, bound to Ctrl+0, that sets the graph's zoom factor back to 1.0, which is shown as
 * 100%.
 */
package org.alrania.ui.graph2d;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

import org.alrania.ui.util.KeyUtils;

/**
 * Resets graph zoom level to the default.
 * 
 */
public final class ResetZoomAction extends AbstractAction
{
	private final Graph2D graph;

	public ResetZoomAction( Graph2D graph )
	{
		super( "Reset Zoom" );
		this.graph = graph;
		putValue( ACCELERATOR_KEY, KeyUtils.getCtrlDown( KeyEvent.VK_0 ) );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		graph.setZoomLevel( 1.0 );
	}
}
