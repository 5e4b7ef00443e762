/*
 * Shows the WSDL documentation of one web service operation. It uses an overlay alert in the upper
 * right corner of a container or, when no container is set, a dialog over the active window.
 * displayDocumentation runs the extraction on a background worker when called from the event
 * thread and inline otherwise, and always hands the result back to the event thread for display. A
 * null or empty result is replaced by the bundle's empty-documentation text. The two Displayer
 * subclasses share one layout, with the operation caption above an HTML view, and differ only in
 * the frame placed around it.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.util;

import java.awt.Dimension;
import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.application.Application;
import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.application.ui.widget.HtmlDisplayer;
import org.alrania.integration.client.wsdl.OperationDocumentationExtractor;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.structure.WebServiceOperationInfo;
import org.alrania.ui.Empty;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.overlay.OverlayAlert;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayCornerPositioner;
import org.alrania.ui.widget.overlay.OverlayPositioner;

public final class WebServiceOperationDocumentationDisplayer {
	
	/**
	 * Optional; when non-null, the documentation is shown as an overlay. It is read when the
	 * display step runs on the event thread, not when displayDocumentation is called, so a
	 * container set in between still takes effect.
	 */
	private OverlayContainer overlayContainer;
	
	/**
	 * Extracts and displays the documentation of an operation. The WSDL file is
	 * parsed, so if this method is called from the Swing event thread the
	 * extraction is submitted to a background worker.
	 * 
	 * @param wsInfo      the {@link WebServiceInfo} containing the operation
	 * @param opInfo      the {@link WebServiceOperationInfo} of the operation
	 */
	public void displayDocumentation(WebServiceInfo wsInfo, WebServiceOperationInfo opInfo) {
		Runnable job = getExtractionJob(wsInfo, opInfo);
		
		if (EventQueue.isDispatchThread()) {
			// The method returns at once, and the documentation is displayed later, after the
			// worker finishes.
			Application.getWorker().submitForParallel(job);
		}
		else {
			// Off the event thread, the extraction blocks the caller until the display has been
			// queued.
			job.run();
		}
	}
	
	public void setOverlayContainer(OverlayContainer overlayContainer) {
		this.overlayContainer = overlayContainer;
	}
	
	/**
	 * Captures both arguments for the job. opInfo is used again later for the caption, where it is
	 * dereferenced.
	 */
	private Runnable getExtractionJob(final WebServiceInfo wsInfo, final WebServiceOperationInfo opInfo) {
		return new Runnable() {
			public void run() {
				OperationDocumentationExtractor extractor = new OperationDocumentationExtractor();
				String documentation = extractor.getDocumentation(wsInfo, opInfo);
				
				if (documentation == null || documentation.length() == 0) {
					documentation = PackageResources.DocumentationDisplayer.EMPTY;
				}
				
				displayDialog(opInfo, documentation);
			}
		};
	}
	
	private void displayDialog(final WebServiceOperationInfo opInfo, final String documentation) {
		// Swing components must be created and shown on the event thread, and this code may be
		// running on a worker thread.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				getDisplayer(opInfo, documentation).display();
			}
		});
	}
	
	private Displayer getDisplayer(WebServiceOperationInfo opInfo, String documentation) {
		// The presentation is chosen per call, so changing the container between calls changes how
		// the documentation is shown.
		return (overlayContainer != null) ?
				new OverlayDisplayer(opInfo, documentation, overlayContainer) :
				new DialogDisplayer(opInfo, documentation);
	}
	
	/**
	 * Holds the operation and text that both presentations lay out in the same way.
	 */
	private static abstract class Displayer {
		
		private final WebServiceOperationInfo opInfo;
		private final String documentation;
		
		protected Displayer(WebServiceOperationInfo opInfo, String documentation) {
			this.opInfo = opInfo;
			this.documentation = documentation;
		}
		
		public abstract void display();
		
		protected final BorderLayoutBuilder layout() {
			BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 5);
			layout.north(PackageResources.DocumentationDisplayer.getCaption(opInfo))
			      .center(getTextBox(documentation));
			
			return layout;
		}
		
		protected final JComponent getTextBox(String documentation) {
			HtmlDisplayer htmlDisplayer = new HtmlDisplayer();
			htmlDisplayer.setText(documentation);
			// Moving the caret to 0 keeps the view at the start of the text after setText.
			htmlDisplayer.setCaretPosition(0);
			htmlDisplayer.setPreferredSize(new Dimension(300, 250));
			
			return BorderLayoutBuilder.fillWith(htmlDisplayer);
		}
	}
	
	private static class OverlayDisplayer extends Displayer {
		
		private final OverlayContainer container;
		
		public OverlayDisplayer(WebServiceOperationInfo opInfo,
		                        String documentation,
		                        OverlayContainer container) {
			super(opInfo, documentation);
			this.container = container;
		}
		
		@Override
		public void display() {
			String title = "Documentation";
			new OverlayAlert(layout(), title).show(container, getPositioner());
		}
		
		/**
		 * The overlay slides in only when the global animation preference is on; otherwise it
		 * appears in place.
		 */
		private OverlayPositioner getPositioner() {
			OverlayCornerPositioner positioner = OverlayCornerPositioner.UPPER_RIGHT;
			
			if (AnimationPreference.get()) {
				return positioner.animated();
			}
			else {
				return positioner;
			}
		}
	}
	
	private static class DialogDisplayer extends Displayer {
		
		public DialogDisplayer(WebServiceOperationInfo opInfo, String documentation) {
			super(opInfo, documentation);
		}
		
		@Override
		public void display() {
			KongaDialog dialog = new KongaDialog(UiUtils.getActiveWindow(),
			                                     PackageResources.DocumentationDisplayer.TITLE);
			layoutDialog(dialog);
			dialog.manageLocation(WebServiceOperationDocumentationDisplayer.class);
			dialog.setVisible(true);
		}
		
		private void layoutDialog(KongaDialog dialog) {
			BorderLayoutBuilder layout = layout();
			// Only the dialog adds the close-only button row below the shared layout; the overlay
			// has none.
			layout.south(getButtons(dialog));
			layout.withEmptyBorder(10).asContentPaneFor(dialog);
		}
		
		private JComponent getButtons(KongaDialog dialog) {
			JPanel buttonPanel = dialog.getButtonPanel(KongaDialog.CLOSE_ONLY, 0);
			dialog.setCloseButtonAsDefault();
			buttonPanel.setBorder(Empty.border(10, 0, 10, 0));
			
			return buttonPanel;
		}
	}
}
