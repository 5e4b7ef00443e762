/*
 * Shows a short SOQL help text next to a component, as an overlay when the component sits in an
 * overlay container, or else as a borderless dialog on its window. A single HTML viewer is created
 * per instance and shared by whichever display option is chosen. Clicking a link in the text
 * closes the help; the shown listener does not open the link itself.
 */
package com.alrania.integration.client.ui.sfdc.soql;

import java.awt.Color;
import java.awt.Point;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.alrania.application.ui.widget.HtmlDisplayer;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;
import org.alrania.ui.widget.overlay.OverlayPositioner;
import org.alrania.ui.widget.overlay.OverlayRelativePositioner;

public final class SoqlHelpDisplayer {

	/**
	 * Target of the only link in the help text.
	 */
	private static final String URL = "http://www.salesforce.com/us/developer/docs/api/index_Left.htm"
			+ "#StartTopic=Content%2Fsforce_api_calls_soql_relationships.htm";

	public static void open(JComponent parent) {
		new SoqlHelpDisplayer(parent).open();
	}

	/**
	 * Field initializers run before the constructor body, so the viewer already exists when
	 * createDisplayer builds a dialog or overlay that embeds it.
	 */
	private final HtmlDisplayer htmlViewer = createHtmlDisplayer();
	private final DisplayOption displayer;

	private SoqlHelpDisplayer(JComponent parent) {
		displayer = createDisplayer(parent);
		// Only ACTIVATED events close the display, so hovering over the link leaves it open.
		htmlViewer.addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent event) {
				if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
					displayer.close();
				}
			}
		});
	}

	private HtmlDisplayer createHtmlDisplayer() {
		HtmlDisplayer displayer = new HtmlDisplayer();
		displayer.setText(getHtml());
		// Setting the text moves the caret; putting it back at 0 keeps the view scrolled to the
		// top.
		displayer.setCaretPosition(0);
		return displayer;
	}

	private DisplayOption createDisplayer(JComponent parent) {
		// With no overlay container among the ancestors, the help falls back to a separate dialog.
		OverlayContainer pane = WidgetUtils.getOverlayContainerAncestor(parent);
		if (pane == null) {
			return new DialogDisplayer(parent);
		}
		return new OverlayDisplayer(pane, parent);
	}

	private void open() {
		displayer.open();
	}

	private static String getHtml() {
		return "<html>Here you should enter a Salesforce.com Object Query Language (SOQL) query.<br><br>"
				+ "SOQL can be generated using Data Loader or Apex Explorer. Documentation on SOQL is available "
				+ "at <a href=\""
				+ URL
				+ "\">salesforce.com</a>.</html>";
	}

	/**
	 * Lets the constructor's link listener close the help without knowing whether it is a dialog
	 * or an overlay.
	 */
	private interface DisplayOption {

		void open();

		void close();
	}

	private class DialogDisplayer implements DisplayOption {

		private KongaDialog dialog;

		public DialogDisplayer(JComponent parent) {
			dialog = createDialog(parent);
		}

		private KongaDialog createDialog(JComponent parent) {
			KongaDialog dialog = new KongaDialog(SwingUtilities.getWindowAncestor(parent), "SOQL Information");
			dialog.setUndecorated(true);
			dialog.standardLayout(new BorderLayoutBuilder(0, 10).center(htmlViewer), KongaDialog.CLOSE_ONLY);
			((JComponent) dialog.getContentPane()).setBorder(new LineBorder(Color.BLACK));
			// Centers the dialog on the window that owns the parent component.
			dialog.setLocationRelativeTo(dialog.getOwner());
			return dialog;
		}

		@Override
		public void open() {
			dialog.setVisible(true);
			dialog = null;
		}

		@Override
		public void close() {
			dialog.dispose();
			dialog = null;
		}
	}

	private class OverlayDisplayer implements DisplayOption {

		private final OverlayContainer container;
		private final OverlayDecorator overlay;
		private final OverlayPositioner positioner;

		public OverlayDisplayer(OverlayContainer pane, JComponent parent) {
			container = pane;
			overlay = new OverlayDecorator(htmlViewer, null);
			overlay.useCloseOnly();
			// Blocking, and focus is handed back to the parent component once the overlay closes.
			overlay.setBlocking(true);
			overlay.setFocusReceiverWhenClosed(parent);
			overlay.setAlpha(0.8f);
			// Places the overlay at an 8 by 8 pixel offset relative to the parent component.
			positioner = new OverlayRelativePositioner(parent, new Point(8, 8));
		}

		@Override
		public void close() {
			overlay.hide();
		}

		@Override
		public void open() {
			overlay.show(container, positioner);
		}
	}
}
