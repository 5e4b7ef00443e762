/*
 * Supplies a toolbar button for the operation page that opens a zoom control in an overlay. Each
 * click builds a new Zoomer, which wraps a GraphZoomer on the page's current graph. The overlay is
 * semi-transparent and is placed relative to the button. When the zoomer fires an action, the
 * overlay hides. The frame's root pane is then revalidated and repainted on a later event-queue
 * turn.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;

import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.Empty;
import org.alrania.ui.graph2d.GraphZoomer;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.overlay.OverlayDecorator;
import org.alrania.ui.widget.overlay.OverlayRelativePositioner;

class GraphZoomButton {
	private final OperationPage page;
	private final JButton button;

	public GraphZoomButton(OperationPage page) {
		this.page = page;
		this.button = KongaButton.forToolbar(new ZoomTrigger());
	}

	public JButton getButton() {
		return button;
	}

	private class ZoomTrigger extends AbstractAction {
		public ZoomTrigger() {
			// The button shows only the icon; its text comes from the tooltip.
			super("", ClientIcons.ZOOM_16);
			putValue(SHORT_DESCRIPTION, Strings.get("Page.Zoom.ToolTip"));
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// A new Zoomer is built on each click, so the overlay always targets the graph the
			// page holds at that moment.
			new Zoomer().open();
		}
	}

	private class Zoomer implements ActionListener {
		private final GraphZoomer zoomer;
		private final OverlayDecorator overlay;

		public Zoomer() {
			zoomer = new GraphZoomer(page.getGraph());
			// The zoomer's action event is the signal to close the overlay.
			zoomer.addActionListener(this);
			overlay = createOverlay();
		}

		private OverlayDecorator createOverlay() {
			final JComponent ui;
			ui = createUi();
			final OverlayDecorator decorator;
			decorator = new OverlayDecorator(ui, "Zoom level");
			decorator.setBlocking(true);
			decorator.useCloseOnly();
			decorator.setFadeIn(AnimationPreference.get());
			decorator.setAlpha(0.75f);
			return decorator;
		}

		private JComponent createUi() {
			final JComponent ui;
			ui = BorderLayoutBuilder.fillWith(zoomer);
			ui.setBorder(Empty.border(10));
			return ui;
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			overlay.hide();
			// Validation and repainting are queued so they run after the hide has been processed,
			// refreshing the area the overlay covered.
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					final JFrame frame;
					frame = page.getWindow().getFrame();
					frame.getRootPane().validate();
					frame.getRootPane().repaint();
				}
			});
		}

		public void open() {
			// The overlay is placed 8 pixels right and 16 pixels down relative to the button.
			overlay.show(page.getOverlayContainer(), new OverlayRelativePositioner(button, new Point(8, 16)));
			// Focus is requested after the overlay is shown, so that the zoomer can take it.
			zoomer.requestFocus();
		}
	}
}
