/*
 * Static entry point that queues the whole window publication on the event thread. That task
 * resolves the startup view, fetches the publisher bean, passes it the full-screen support and
 * progress monitor, wires the window and publishes it. A startup view set before the queued task
 * runs takes precedence over the "ui.StartupView" bean.
 */
package org.alrania.integration.client.ui;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;

import org.alrania.application.Application;
import org.alrania.application.ui.window.FullScreenSupport;
import org.alrania.application.ui.window.NoFullScreenSupport;
import org.alrania.integration.client.runtime.StartupProgressMonitor;
import org.alrania.system.annotations.InternalMethod;

/**
 * Front-end publication.
 */
public final class ClientUi {

	private static volatile String startupView;
	private static volatile FullScreenSupport fullScreenSupport =
			new NoFullScreenSupport();

	/**
	 * Configures Alrania to use full screen when available.
	 */
	public static void setFullScreenSupport(
			FullScreenSupport fullScreenSupport) {

		// A null argument is rejected with a NullPointerException by checkNotNull.
		ClientUi.fullScreenSupport =
				Preconditions.checkNotNull(fullScreenSupport);
	}

	@InternalMethod
	public static void publishUi(final StartupProgressMonitor monitor) {

		monitor.publishMessage("Preparing the main window");
		createAndDisplayMainWindow(monitor);
	}

	private static void createAndDisplayMainWindow(
			final StartupProgressMonitor startupMonitor) {

		EventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				lookForStartupView();
				ApplicationWindowPublisher publisher =
						Application.getBean("ui.AppWin.Publisher",
								ApplicationWindowPublisher.class);
				publisher.setFullScreenSupport(fullScreenSupport);
				publisher.setStartupMonitor(startupMonitor);
				publisher.wireUpApplicationWindow();
				publisher.publishUi(startupView);
			}
		});
	}

	private static void lookForStartupView() {

		String beanName = "ui.StartupView";
		// The bean is read only while no view has been set explicitly.
		if (startupView == null
				&& Application.containsBean(beanName)) {

			startupView = Application.getBean(beanName, String.class);
		}
	}

	@InternalMethod
	public static synchronized void setStartupView(String startupView) {
		ClientUi.startupView = startupView;
	}

	private ClientUi() {}
}
