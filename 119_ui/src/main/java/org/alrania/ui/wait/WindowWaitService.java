/*
 * Shows a window's glass pane while waiting and hides it again afterwards, through the two hooks
 * overridden from AbstractWaitService. The glass pane is fetched and configured once, in the
 * constructor. Each show or hide is passed to UiUtils.runOnEventThread.
 */
package org.alrania.ui.wait;

import java.awt.Component;

import javax.swing.RootPaneContainer;

import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.WidgetUtils;

public class WindowWaitService extends AbstractWaitService implements WaitService {

	private final GlassPaneWaiter delegate;

	public WindowWaitService(RootPaneContainer window) {
		delegate = new GlassPaneWaiter(window);
	}
	
	@Override
	protected void goToWaitingState() {
		delegate.startWait();
	}

	@Override
	protected void stopWaiting() {
		delegate.stopWait();
	}
	
	private static class GlassPaneWaiter {

		private final Component glassPane;
		private final Runnable startWait;
		private final Runnable stopWait;
		
		public GlassPaneWaiter(final RootPaneContainer window) {
			glassPane = window.getGlassPane();
			WidgetUtils.configureGlassPane(glassPane, true);
			
			// The two runnables are built once and reused for every start and stop call.
			startWait = new Runnable() {
				@Override
				public void run() {
					glassPane.setVisible(true);
				}
			};
			stopWait = new Runnable() {
				@Override
				public void run() {
					glassPane.setVisible(false);
				}
			};
		}
		
		public void startWait() {
			UiUtils.runOnEventThread(startWait);
		}
		
		public void stopWait() {
			UiUtils.runOnEventThread(stopWait);
		}
	}
}
