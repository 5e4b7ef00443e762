/*
 * Swing action, bound to Ctrl with keypad plus, that raises the graph's zoom by ten percentage
 * points, capped at 200%.
 */
package org.alrania.ui.graph2d;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

import org.alrania.ui.util.KeyUtils;

/**
 * Increases graph zoom level.
 * 
 */
public final class ZoomInAction extends AbstractAction
{
	private static final int MAX_ZOOM = 200;

	private final Graph2D graph;

	public ZoomInAction( Graph2D graph )
	{
		super( "Zoom In" );
		this.graph = graph;
		putValue( ACCELERATOR_KEY, KeyUtils.getCtrlDown( KeyEvent.VK_ADD ) );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		// The factor is first truncated to a whole percentage: 1.257 becomes 125, and then 135 is
		// set as 1.35. At 195 the result is 200, and at 200 it stays 200.
		int currentZoom = (int) ( graph.getZoomLevel() * 100 );
		int newZoom = Math.min( currentZoom + 10, MAX_ZOOM );
		graph.setZoomLevel( newZoom / 100.0 );
	}
}
