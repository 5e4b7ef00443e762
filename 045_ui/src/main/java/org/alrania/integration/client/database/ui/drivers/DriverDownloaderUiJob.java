/*
 * Downloads driver information for a server. If the target is null or has the current server's
 * GUID, it submits a GetAllDriversJob under the wait service and, when a server cache is set,
 * starts a background CacheUpdater that waits for the job and stores the results in that server's
 * cache. For any other server it logs off, names the server for the next login, starts a wait and
 * opens the login UI; no driver job is submitted on that path. LoginMonitor ends the wait on every
 * login outcome.
 */
package org.alrania.integration.client.database.ui.drivers;

import com.google.common.base.Preconditions;

import java.util.EnumSet;

import org.alrania.application.Application;
import org.alrania.application.cache.DataCacheException;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.database.DatabaseDriverCache;
import org.alrania.integration.client.database.DatabaseDriverServerCache;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.server.login.LoginCallback;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.ui.login.LoginServiceUi;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.database.driver.DriverType;
import org.alrania.integration.user.User;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

/**
 * UI specific DriverDownloader implementation.
 *
 */
public final class DriverDownloaderUiJob implements DriverDownloader {
	
	private final ServerManager serverManager;
	/**
	 * Optional; when it stays null, downloaded drivers are not written to any cache.
	 */
	private DatabaseDriverServerCache serverCache;
	private WaitService waitService;

	public DriverDownloaderUiJob(ServerManager serverManager) {
		this.serverManager = Preconditions.checkNotNull(serverManager, "serverManager");
		// A default of NONE makes setWaitService optional.
		waitService = WaitService.NONE;
	}
	
	public void setServerCache(DatabaseDriverServerCache serverCache) {
		this.serverCache = serverCache;
	}

	public void setWaitService(WaitService waitService) {
		this.waitService = waitService;
	}

	@Override
	public void downloadDrivers(ServerInfo server, EnumSet<DriverType> driverTypes) {
		
		if (server == null || isCurrentServer(server)) {
			refreshDriversFromCurrentServer(driverTypes);
		} else {
			refreshFromNewServer(server);
		}
	}
	
	private boolean isCurrentServer(ServerInfo server) {
		ServerGuid currentServerGuid = serverManager.getCurrentServerGuid();
		// If no server is current, the GUID presumably is null, equals returns false, and the
		// request takes the new-server path.
		return server.getGuid().equals(currentServerGuid);
	}
	
	private void refreshDriversFromCurrentServer(EnumSet<DriverType> driverTypes) {
		GetAllDriversJob job = new GetAllDriversJob(driverTypes);
		job.submit(waitService, 0);
		
		// The updater is submitted right after the job, and its own wait lets the job finish
		// first.
		if (serverCache != null) {
			Application.getWorker().submitForParallel(new CacheUpdater(serverCache, job));
		}
	}
	
	private void refreshFromNewServer(ServerInfo server) {
		// The order matters: the old session is ended, then the next login target is set, and the
		// wait starts before the login UI opens.
		serverManager.logOff();
		serverManager.getLoginService().setNextServerToLoginTo(server.getName());
		WaitLock lock = waitService.startWait();
		new LoginServiceUi(serverManager).login(new LoginMonitor(lock));
	}
	
	
	/**
	 * Each of the four outcomes releases the lock, so the wait ends whether the login succeeds, is
	 * rejected, fails or is cancelled.
	 */
	private static class LoginMonitor implements LoginCallback {
		
		private final WaitLock waitLock;
		
		public LoginMonitor(WaitLock waitLock) {
			this.waitLock = waitLock;
		}

		@Override
		public void loginSucceeded(ServerInfo server, LoginCredentials credentials, User user) {
			waitLock.release();
		}

		@Override
		public void invalidCredentials(InvalidCredentialsException ice) {
			waitLock.release();
		}

		@Override
		public void caught(Throwable throwable) {
			waitLock.release();
		}

		@Override
		public void cancelled() {
			waitLock.release();
		}
	} // LoginMonitor
	
	private static class CacheUpdater implements ApplicationWorker.SafeRunnable {
		
		private final DatabaseDriverServerCache serverCache;
		private final GetAllDriversJob job;
		
		public CacheUpdater(DatabaseDriverServerCache serverCache, GetAllDriversJob job) {
			this.serverCache = serverCache;
			this.job = job;
		}

		@Override
		public void run() {
			try {
				// Blocks the worker thread until the download finishes. If interrupted, it
				// restores the interrupt flag and skips the cache update.
				job.waitUntilDone();
				updateCache();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		
		private void updateCache() {
			try {
				ServerInfo server = job.getServerInfo();
				
				// If the job has no server, or the server cache has no entry for its GUID, the
				// update is skipped without any message.
				if (server != null) {
					DatabaseDriverCache cache = serverCache.getCache(server.getGuid());
					
					if (cache != null) {
						cache.update(job.getDownloadedDrivers());
					}
				}
				
			} catch (DataCacheException e) {
				// Failures are only logged; the downloaded drivers are not stored locally and no
				// error reaches the caller.
				ErrorLog.log(DriverDownloaderUiJob.class, 
						"Failed to update the local client cache with downloaded driver info.", 
						e);
			}
		}
	} // CacheUpdater

}
