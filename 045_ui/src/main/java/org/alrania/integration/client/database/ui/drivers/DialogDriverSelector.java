/*
 * Lets the user pick a database driver in a modal wizard dialog and passes the chosen descriptor
 * to a callback. If the driver cache is empty, it first asks whether to download drivers; on yes,
 * a worker task either refreshes from the connected server or runs a login, and then opens the
 * dialog on the event thread. Each opening builds a new view, controller and selection service
 * wired to the dialog, which also serves as the wait indicator for downloads. After the modal
 * dialog closes, the callback runs only if OK was pressed, and focus returns later to an optional
 * component.
 */
package org.alrania.integration.client.database.ui.drivers;

import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.alrania.application.Application;
import org.alrania.application.ui.ask.Ask;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.database.DatabaseDriverServerCache;
import org.alrania.integration.client.database.DriverCacheRefresher;
import org.alrania.integration.client.database.ui.resources.DatabaseUiResources;
import org.alrania.integration.client.info.ClientInfo;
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
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;

public final class DialogDriverSelector implements DriverSelector {
	private final ServerManager serverManager;
	private final DatabaseDriverServerCache driverCache;
	/**
	 * Recreated on every openSelector call, so a dialog shown again does not reuse an earlier view
	 * or service.
	 */
	private DriverSelectionService service;
	private DriverSelectorView view;
	private final WizardStyleDialog ui;
	private JComponent focusReceiverWhenClosed;
	
	public DialogDriverSelector(ServerManager serverManager, DatabaseDriverServerCache driverCache, JComponent parent) {
		this.serverManager = serverManager;
		this.driverCache = driverCache;
		// The dialog is owned by the window that contains parent.
		ui = new WizardStyleDialog(SwingUtilities.getWindowAncestor(parent), "Select Driver");
	}
	
    public void setFocusReceiverWhenClosed(JComponent receiver) {
    	focusReceiverWhenClosed = receiver;
	}
	
    @Override
	public void closeIfOpen() {
		if (ui != null) {
			ui.setVisible(false);
			ui.dispose();
		}
	}
    
	@Override
	public void selectDriver(Receiver<DriverDescriptor> callback) {
		// If the user declines the download prompt, the callback is never called.
		if (driverCache.isEmpty()) {
			promptForDownload(callback);
		} else {
			openSelector(callback);
		}
	}
	
	private void promptForDownload(Receiver<DriverDescriptor> callback) {
		Prompter prompter = new Prompter(serverManager.getCurrentServerInfo());
		
		if (prompter.ask()) {
			Application.getWorker().submitForParallel(new EmptyCachePopulator(callback));
		}
	}
	
	private void openSelector(Receiver<DriverDescriptor> callback) {
		createViewAndService(callback);
		createDialogContent();
		display(callback);
	}
	
	private void createViewAndService(Receiver<DriverDescriptor> callback) {
		view = new DriverSelectorViewImpl();
		view.addListener(new ViewListener());
		DriverSelectorController controller = new DriverSelectorController(view, createDownloader());
		service = new DriverSelectionService(serverManager, driverCache, view, controller);
		service.setCallback(callback);
	}
	
	private DriverDownloader createDownloader() {
		DriverDownloaderUiJob downloader = new DriverDownloaderUiJob(serverManager);
		downloader.setServerCache(driverCache);
		// The dialog is used as the wait service, so download jobs show their waiting state on
		// this dialog.
		downloader.setWaitService(ui);
		return downloader;
	}
    
    private void createDialogContent() {
		JComponent centerContent = BorderLayoutBuilder.fillWith(view);
		
		centerContent.setBorder(Empty.border(5, 10, 10, 10));
		
		JComponent content = BorderLayoutBuilder.fillWith(centerContent);
		content.setOpaque(true);
		UiUtils.setPanelBackgrounds(content, Colors.NEUTRAL_BACKGROUND);
		
		ui.getDefaultLayout().center(content);
		
		ui.pack();
		ui.manageLocation(getClass());
    }
    
    private void display(Receiver<DriverDescriptor> callback) {
		// OK starts enabled only if the view already has a selected driver.
		updateOkEnabled(view.getSelectedDriver());
		ui.setLocationRelativeTo(null);
    	ui.setOkButtonAsDefault();
		// Control returns here only after the dialog is hidden, by OK, cancel or closeIfOpen, and
		// only then is wasOkPressed read.
		ui.setVisible(true); // modal
		
		if (ui.wasOkPressed()) {
			callback.handle(view.getSelectedDriver());
		}
		
		restoreFocus();
    }
    
	private void updateOkEnabled(DriverDescriptor driver) {
		ui.getOKButton().setEnabled(driver != null);
	}
	
    private void restoreFocus() {
    	// Deferring the focus request lets events already queued by closing the dialog run before
    	// focus moves.
    	EventQueue.invokeLater(new Runnable() {
    		@Override
			public void run() {
    			if (focusReceiverWhenClosed != null) {
    				 focusReceiverWhenClosed.requestFocusInWindow();
    			}
    		};
    	});
    }
    
    private class ViewListener extends DriverSelectorViewListener.Adapter {

		@Override
		public void driverSelectionChanged(DriverDescriptor driver) {
			if (ui != null) {
				updateOkEnabled(driver);
			}
		}
		
		@Override
		public void finalSelectionWasMade(DriverDescriptor driver) {
			// Hiding the dialog lets the blocked setVisible call in display return.
			closeIfOpen();
		}
	}
    
    
    private static class Prompter {
    	
    	private final ServerInfo currentServer;
    	
    	public Prompter(ServerInfo currentServer) {
    		this.currentServer = currentServer;
    	}
    	
    	public boolean ask() {
    		// The data loader client skips the question and always downloads.
    		if (ClientInfo.isDataLoader()) {
    			return true;
    		}
    		
    		// Only an explicit yes proceeds; no and cancel both return false.
    		return Ask.yesNoOrCancel(getQuestion(), DatabaseUiResources.getString("DownloadDriversPrompt.Title")).isYes();
    	}
    	
    	private String getQuestion() {
    		if (currentServer == null) {
    			return DatabaseUiResources.getString("DownloadDriversPrompt.NotConnected");
    		}
    		
    		return DatabaseUiResources.formatMessage("DownloadDriversPrompt.Connected", currentServer.getName());
    	}
    } // Prompter
    

	/**
	 * Runs on a parallel worker thread, so every path that opens the dialog goes back to the event
	 * thread through openUi.
	 */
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
			// openUi is called straight after start with no wait on the refresher, so the refresh
			// does not delay the dialog.
			new DriverCacheRefresher(driverCache, currentServer).start();
			openUi();
		}
		
		private void login() {
			LoginServiceUi loginService = new LoginServiceUi(serverManager);
			
			// Only loginSucceeded is overridden, so the dialog opens only after a successful
			// login.
			loginService.login(new LoginCallback.Adapter() {
				@Override
				public void loginSucceeded(ServerInfo server, LoginCredentials credentials, User user) {
					openUi();
				}
			});
		}
		
		private void openUi() {
			EventQueue.invokeLater(new Runnable() {
				@Override
				public void run() {
					openSelector(callback);
				}
			});
		}
		
	} // EmptyCachePopulator
}
