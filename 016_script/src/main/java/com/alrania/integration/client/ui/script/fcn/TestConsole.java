/*
 * Panel for the test section: a data element viewer headed "Data Elements" above a start button
 * driven by the given action. Disposing the panel disposes the viewer, and focus goes to the start
 * button.
 */
package com.alrania.integration.client.ui.script.fcn;

import java.awt.Color;

import javax.swing.Action;
import javax.swing.JButton;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.integration.client.ui.script.builder.dataelement.DataElementViewer;
import org.alrania.integration.client.ui.script.builder.dataelement.ScriptDataElementsModel;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class TestConsole implements UiProvider, Disposable {
	
	private final JButton startButton;
	private final DataElementViewer deViewer;
	
	public TestConsole( ScriptDataElementsModel deModel, Action startAction ) {
		startButton = new KongaButton( startAction );
		deViewer = new DataElementViewer( deModel );
	}
	
	@Override
	public void dispose() {
		deViewer.dispose();
	}
	
	@Override
	public void decorate( UiCanvas canvas ) {
		// A new Layout is built on every decorate call, and each one wraps the same button and
		// viewer.
		new Layout().decorate( canvas );
	}
	
	@Override
	public void requestFocus() {
		startButton.requestFocusInWindow();
	}
	
	/**
	 * Assembles the whole panel in its constructor; decorate only hands it to the canvas.
	 */
	private class Layout {
		
		private final BorderLayoutBuilder layout;
		
		public Layout() {
			// The outer panel has a grey line border with 5 of padding and the generic editor
			// background.
			layout = new BorderLayoutBuilder( 0, 5 )
					.withBorder( new BorderBuilder().line( Color.GRAY ).empty( 5 ) )
					.withBackground( StyleSheet.GenericEditorPanelClass.getBackground() );
			
			layoutDataElementViewer();
			layoutStartButton();
		}
		
		private void layoutDataElementViewer() {
			// Made non-opaque so the outer background shows behind the label and the viewer.
			BorderLayoutBuilder deLayout = new BorderLayoutBuilder( 0, 2 ).nonOpaque();
			deLayout.north( "Data Elements" ).center( deViewer );
			layout.center( deLayout );
		}
		
		private void layoutStartButton() {
			layout.south( InvisiblePanel.of( startButton ) );
		}
		
		public void decorate( UiCanvas canvas ) {
			layout.decorate( canvas );
		}
		
	}
	
}
