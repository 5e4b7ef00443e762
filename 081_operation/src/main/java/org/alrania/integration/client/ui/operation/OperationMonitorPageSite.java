/*
 * Hosts operation activity monitors inside an editor page instead of a separate window. layoutPage
 * places the page content in the center of a transparent canvas. A DefaultOperationMonitorSite
 * fills the canvas's south region, below that content. The same site is reused for every later
 * activity, and a resource registered with the page disposes of it when the page is disposed.
 */
package org.alrania.integration.client.ui.operation;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.editor.GenericEditor;
import org.alrania.integration.activity.ui.monitor.DefaultOperationMonitorSite;
import org.alrania.integration.activity.ui.monitor.OperationMonitor;
import org.alrania.integration.activity.ui.monitor.OperationMonitorSite;
import org.alrania.ui.Empty;
import org.alrania.ui.event.MouseActionListener;
import org.alrania.ui.widget.KongaScrollPane;

public final class OperationMonitorPageSite implements OperationMonitorSite {

	private final OperationMonitor monitor;
	private final GenericEditor page;

	private final JPanel canvas;
	private DefaultOperationMonitorSite monitorSite;

	public OperationMonitorPageSite(OperationMonitor monitor, GenericEditor page) {
		this.monitor = monitor;
		this.page = page;

		canvas = new JPanel(new BorderLayout());
		canvas.setOpaque(false);

		page.addResource(new AbstractWindowElementResource() {
			public void dispose(WindowElement element) {
				if (monitorSite != null) {
					monitorSite.dispose();
				}
			}
		});
	}

	public void openActivityMonitor(long activityId) {
		// The site is created on first use, so a page that never opens a monitor never fills the
		// south region.
		if (monitorSite == null) {
			monitorSite = new DefaultOperationMonitorSite(monitor, canvas, "South");
		}
		monitorSite.openActivityMonitor(activityId);
	}

	public void closeActivityMonitor() {
		if (monitorSite != null) {
			monitorSite.closeActivityMonitor();
		}
	}

	public void layoutPage(JPanel panel, boolean scrollable, boolean registerListeners) {
		// When the page is scrollable, the context-menu listener goes on the scroll pane instead
		// of the panel, and the page border is replaced by an empty one.
		if (scrollable) {
			KongaScrollPane scrollPane = new KongaScrollPane(panel);
			scrollPane.makeInconspicuous();
			canvas.add(scrollPane, "Center");

			if (registerListeners) {
				scrollPane.addMouseListener(new ContextMenuTrigger());
			}

			page.setEditorBorder(Empty.border());

		} else {
			if (registerListeners) {
				panel.addMouseListener(new ContextMenuTrigger());
			}
			canvas.add(panel, "Center");
		}
		page.setMainPanel(canvas);
	}

	private class ContextMenuTrigger extends MouseActionListener {

		protected void onPopupTrigger(MouseEvent e) {
			page.getController().processMouseEvent(page, e);
		}
	}
}
