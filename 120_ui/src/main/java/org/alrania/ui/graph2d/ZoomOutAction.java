/*
 * Swing action, bound to Ctrl with keypad minus, that lowers the graph's zoom by ten percentage
 * points, never going below 10%.
 */
package org.alrania.ui.graph2d;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

import org.alrania.ui.util.KeyUtils;

/**
 * Decreases graph zoom level.
 * 
 */
public final class ZoomOutAction extends AbstractAction
{
	private static final int MIN_ZOOM = 10;

	private final Graph2D graph;

	public ZoomOutAction( Graph2D graph )
	{
		super( "Zoom Out" );
		this.graph = graph;
		putValue( ACCELERATOR_KEY, KeyUtils.getCtrlDown( KeyEvent.VK_SUBTRACT ) );
	}

	@Override
	public void actionPerformed( ActionEvent e )
	{
		// The factor is first truncated to a whole percentage: 0.159 becomes 15, then 5 is raised
		// to the floor of 10 and set as 0.1. At 10 the zoom stays at 0.1.
		int currentZoom = (int) ( graph.getZoomLevel() * 100 );
		int newZoom = Math.max( MIN_ZOOM, currentZoom - 10 );
		graph.setZoomLevel( newZoom / 100.0 );
	}
}
