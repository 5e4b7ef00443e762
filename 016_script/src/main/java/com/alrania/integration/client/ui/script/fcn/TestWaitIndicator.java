/*
 * Wait indicator showing a spinning progress circle above a Cancel button. Cancel is enabled only
 * while a future is set. setFuture arms it for the running test and stop disarms it, so Cancel
 * acts on the current test only.
 */
package com.alrania.integration.client.ui.script.fcn;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.concurrent.Future;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.wait.WaitIndicator;
import org.alrania.ui.widget.CircleProgressBar;

public final class TestWaitIndicator implements WaitIndicator {
	
	private final CancelAction cancel;
	private final CircleProgressBar circle;
	private final JComponent ui;
	
	public TestWaitIndicator() {
		cancel = new CancelAction();
		
		circle = new CircleProgressBar();
		circle.setPreferredSize( new Dimension( 75, 75 ) );
		
		ui = createUi();
	}
	
	private JComponent createUi() {
		BorderLayoutBuilder layout = new BorderLayoutBuilder( 0, 5 );
		layout.center( circle );
		layout.south( layoutCancelButton() );
		layout.opaque().withBorder( new BorderBuilder().rounded( 8, 8, 2, Color.GRAY ).empty( 5 ) );
		return layout.container();
	}
	
	private JComponent layoutCancelButton() {
		return Horizontal.box().nonOpaque().glue().add( cancel ).glue().container();
	}
	
	public void setFuture( Future<?> future ) {
		cancel.setFuture( future );
	}
	
	@Override
	public void start() {
		circle.start();
	}
	
	@Override
	public void stop() {
		circle.stop();
		// Clearing the future disables Cancel once the wait ends.
		cancel.setFuture( null );
	}
	
	@Override
	public JComponent getUi() {
		return ui;
	}
	
	/**
	 * Holds the future to cancel and ties its own enabled state to whether one is set.
	 */
	private static class CancelAction extends AbstractAction {
		
		private Future<?> future;
		
		public CancelAction() {
			super( "Cancel", ApplicationResources.getIcon( "Stop.16" ) );
			putValue( Action.SHORT_DESCRIPTION, "Cancel the test" );
			// Stays disabled until a future is supplied.
			setEnabled( false );
		}
		
		public void setFuture( Future<?> future ) {
			this.future = future;
			setEnabled( future != null );
		}
		
		@Override
		public void actionPerformed( ActionEvent event ) {
			if (future != null)
				future.cancel( true );
		}
		
	}
	
}
