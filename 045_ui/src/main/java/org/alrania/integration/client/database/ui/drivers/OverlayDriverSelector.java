/*
 * Lets the user pick a database driver in a blocking overlay with OK and Cancel, then passes the
 * choice to a Receiver. If the driver cache is empty, the user is first asked on the UI thread
 * whether to download drivers. A Yes starts a background task that either refreshes the cache from
 * the connected server or runs a login, and then opens the overlay on the event thread. Each
 * opening builds a new view, controller, selection service and decorator. When the overlay is
 * hidden, the service is disposed and ui is cleared, which is how closeIfOpen and the view
 * listener tell whether an overlay is showing.
 */
package org.alrania.integration.client.database.ui.drivers;

import com.google.common.base.Supplier;

import java.awt.EventQueue;

import javax.swing.JComponent;

import org.alrania.application.Application;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.database.DatabaseDriverServerCache;
import org.alrania.integration.client.database.DriverCacheRefresher;
import org.alrania.integration.client.database.ui.resources.DatabaseUiResources;
import org.alrania.integration.client.server.ConnectionStatus;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.LoginCallback;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.ui.login.LoginServiceUi;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.user.User;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.Empty;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;

public final class OverlayDriverSelector implements DriverSelector {
	
	private final ServerManager serverManager;
	private final DatabaseDriverServerCache driverCache;

	private final OverlayContainer container;
	
	/**
	 * Replaced on every opening; disposed when its overlay is hidden.
	 */
	private DriverSelectionService service;
	private DriverSelectorView view;
	/**
	 * Null whenever no overlay is showing.
	 */
	private OverlayDecorator ui;
	private JComponent focusReceiverWhenClosed;
	
	public OverlayDriverSelector(
			ServerManager serverManager,
			DatabaseDriverServerCache driverCache,
			OverlayContainer container) {
		
		this.serverManager = serverManager;
		this.driverCache = driverCache;
		this.container = container;
	}
	
	/**
	 * Makes the given component the recipient of focus when the
	 * selection UI is closed.
	 */
	public void setFocusReceiverWhenClosed(JComponent component) {
		focusReceiverWhenClosed = component;
	}

	@Override
	public void closeIfOpen() {
		if (ui != null) {
			ui.hide();
			ui = null;
		}
	}
	
	@Override
	public void selectDriver(Receiver<DriverDescriptor> callback) {
		// With an empty cache there is nothing to choose from, so the overlay is not shown until
		// the user agrees to a download.
		if (driverCache.isEmpty()) {
			promptForDownload(callback);
		} else {
			openSelector(callback);
		}
	}
	
	private void promptForDownload(Receiver<DriverDescriptor> callback) {
		// Runs the yes/no prompt on the UI thread and returns only after the user answers; the
		// download then runs on a worker so the UI is not blocked.
		boolean download = UiThreadSupplier.call(new Prompter(serverManager.getCurrentServerInfo()));
		if (download) {
			ApplicationWorker.SafeRunnable runnable = new EmptyCachePopulator(callback);
			Application.getWorker().submitForParallel(runnable);
		}
	}
	
	private void openSelector(Receiver<DriverDescriptor> callback) {
		createViewAndService(callback);
		createDecorator(callback);
		display();
	}

	private void createViewAndService(Receiver<DriverDescriptor> callback) {
		view = new DriverSelectorViewImpl();
		// The listener is added before ui exists, which is why ViewListener checks ui for null.
		view.addListener(new ViewListener());
		
		DriverDownloader downloader = createDownloader();
		DriverSelectorController controller = new DriverSelectorController(view, downloader);
		
		service = new DriverSelectionService(serverManager, driverCache, view, controller);
		service.setCallback(callback);
	}
	
	private DriverDownloader createDownloader() {
		DriverDownloaderUiJob downloader = new DriverDownloaderUiJob(serverManager);
		downloader.setServerCache(driverCache);
		
		// Progress is shown in the overlay container only when the container also provides a wait
		// service.
		if (container instanceof WaitService) {
			downloader.setWaitService((WaitService) container);
		}
		return downloader;
	}
	
	private void createDecorator(Receiver<DriverDescriptor> callback) {
		JComponent content = BorderLayoutBuilder.fillWith(view);
		content.setBorder(Empty.border(10));
		
		ui = new DecoratorImpl(content, callback);
		ui.setFocusReceiverWhenClosed(focusReceiverWhenClosed);
	}
	
	private void display() {
		ui.show(container, new OverlayCenterPositioner());
		// Sets OK to match whatever the view already selects when it opens, since no
		// selection-change event may fire before the user acts.
		updateOkEnabled(view.getSelectedDriver());
		view.requestFocus();
	}
	
	private void updateOkEnabled(DriverDescriptor selectedDriver) {
		// OK is enabled only while a driver is selected.
		ActionUtils.setEnabledSafely(ui.getOkAction(), selectedDriver != null);
	}
	
	
	/*
	 * Utility classes.
	 */
	
	private final class DecoratorImpl extends OverlayDecorator {

		private final Receiver<DriverDescriptor> callback;
		
		public DecoratorImpl(JComponent content, Receiver<DriverDescriptor> callback) {
			super(content, "Select Driver");
			
			this.callback = callback;
			
			setBlocking(true);
			useOkAndCancel();
		}
		
		@Override
		protected void onOk() {
			DriverDescriptor selectedDriver = view.getSelectedDriver();
			// The callback is skipped when no driver is selected, and the overlay still closes in
			// that case.
			if (selectedDriver != null) {
				callback.handle(selectedDriver);
			}
			super.onOk();
		}
		
		@Override
		protected void onHidden() {
			super.onHidden();
			
			service.dispose();
			// Clearing the reference makes closeIfOpen a no-op and stops selection events from
			// touching a closed overlay.
			ui = null;
		}
	}
	
	private class ViewListener extends DriverSelectorViewListener.Adapter {
		
		@Override
		public void driverSelectionChanged(DriverDescriptor selectedDriver) {
			// Selection events can arrive before the decorator is created or after it is hidden;
			// in either case ui is null and there is no OK action to update.
			if (ui != null) {
				updateOkEnabled(selectedDriver);
			}
		}
		
		@Override
		public void finalSelectionWasMade(DriverDescriptor selectedDriver) {
			ui.hide();
		}
	}
	
	private static class Prompter implements Supplier<Boolean> {
		
		private final ServerInfo currentServer;
		
		public Prompter(ServerInfo currentServer) {
			this.currentServer = currentServer;
		}
		
		@Override
		public Boolean get() {
			String question = getQuestion();
			String dialogTitle = DatabaseUiResources.getString("DownloadDriversPrompt.Title");
			
			// Both No and Cancel count as declining the download.
			return Ask.yesNoOrCancel(question, dialogTitle).isYes();
		}
		
		private String getQuestion() {
			// A null current server is shown as the not-connected message; otherwise the server
			// name is placed into the connected message.
			if (currentServer == null) {
				return DatabaseUiResources.getString("DownloadDriversPrompt.NotConnected");
			} else {
				return DatabaseUiResources.formatMessage(
						"DownloadDriversPrompt.Connected",
						currentServer.getName());
			}
		}
	};
	
	private class EmptyCachePopulator implements ApplicationWorker.SafeRunnable {
		
		private final Receiver<DriverDescriptor> callback;
		
		public EmptyCachePopulator(Receiver<DriverDescriptor> callback) {
			this.callback = callback;
		}

		@Override
		public void run() {
			if (isConnected()) {
				refreshFromCurrentServer();
			} else {
				login();
			}
		}
		
		private boolean isConnected() {
			return serverManager.getConnectionStatus() == ConnectionStatus.CONNECTED;
		}
		
		private void refreshFromCurrentServer() {
			ServerInfo currentServer = serverManager.getCurrentServerInfo();
			DriverCacheRefresher refresher = new DriverCacheRefresher(driverCache, currentServer);
			// The refresh is started but not awaited, so the overlay opens while the cache may
			// still be filling.
			refresher.start();
			
			openUi();
		}

		private void login() {
			// The overlay opens only after a successful login; a failed or abandoned login leaves
			// nothing open.
			new LoginServiceUi(serverManager).login(new LoginCallback.Adapter() {

				@Override
				public void loginSucceeded(ServerInfo serverInfo, LoginCredentials credentials, User user) {
					openUi();
				}
			});
		}
		
		private void openUi() {
			// This code runs on a worker or login thread, so building and showing the Swing
			// overlay is moved to the event thread.
			EventQueue.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					openSelector(callback);
				}
			});
		}
	}
}
