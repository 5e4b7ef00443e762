/*
 * Shows warnings one at a time as blocking overlays centred in an overlay container, and queues
 * any warning that arrives while one is on screen. showWarning sets isShowing once an overlay is
 * shown. When that overlay is hidden, its onHidden callback clears the flag and takes the next
 * queued warning, so warnings appear in the order they arrived. Neither the flag nor the queue is
 * synchronized, so calls are expected on the EDT.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.ui.Empty;
import org.alrania.ui.Size;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;
import org.alrania.ui.widget.text.KongaTextArea;

final class DataWarningPresenter {
	private final OverlayContainer container;
	private final LinkedList<Warning> queue;
	/**
	 * True while an overlay is on screen; only the overlay's onHidden clears it.
	 */
	private boolean isShowing;
	
	public DataWarningPresenter(OverlayContainer container) {
		this.container = container;
		queue = Lists.newLinkedList();
	}
	
	public void showWarning(String title, String warning) {
		assert EventQueue.isDispatchThread() : "showWarning should be called from the EDT";
		showWarning(new Warning(title, warning));
	}
	
	private void showWarning(Warning warning) {
		if (isShowing) {
			queue.add(warning);
		} else {
			createOverlay(warning).show(container, new OverlayCenterPositioner());
			isShowing = true;
		}
	}
	
	private OverlayDecorator createOverlay(Warning warning) {
		OverlayDecorator overlay = new OverlayDecorator(warning.getViewer(), warning.title) {
			@Override
			protected void onHidden() {
				// The flag must be cleared before showNextWarning. Otherwise the next warning
				// would be queued again instead of shown, and the queue would never drain.
				isShowing = false;
				showNextWarning();
			}
		};
		overlay.setTitleIcon(CommonIcons.WARNING_24);
		overlay.setBlocking(true);
		overlay.useCloseOnly();
		return overlay;
	}
	
	private void showNextWarning() {
		if (queue.isEmpty()) {
			return;
		}
		showWarning(queue.removeFirst());
	}

	private static class Warning {
		public final String title;
		private final String text;
		
		public Warning(String title, String warning) {
			this.title = title;
			this.text = warning;
		}
		
		private JComponent getViewer() {
			// The text area is sized to 10 rows by 60 columns inside a borderless scroll pane, so
			// a long warning scrolls instead of growing the overlay.
			KongaTextArea area = KongaTextArea.viewer(text, Size.rows(10), Size.columns(60));
			JScrollPane pane = new JScrollPane(area);
			pane.setBorder(Empty.border());
			return pane;
		}
	}
}
