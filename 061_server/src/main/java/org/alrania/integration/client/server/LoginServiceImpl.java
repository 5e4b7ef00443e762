/*
 * Runs client login and logout against a server login API. A login first asks every LoginListener,
 * through a LoginRequestEvent, whether the connection may change, then calls Authenticate and
 * checks the server version the server reports. On success it updates the LoginConfiguration,
 * marks the ServerManager connected, forwards to the registered LoginCallbacks and sends postLogin
 * to the listeners. Each handled outcome (success, bad credentials, error or cancel) passes
 * through one internal callback, which forwards to the external callbacks and then clears them and
 * the next-server name, so a callback added with addCallback serves a single attempt.
 * setServerLoginApi must be called before login.
 */
package org.alrania.integration.client.server;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.application.VersionFactory;
import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.info.ProductVersions;
import org.alrania.integration.client.server.login.Authenticate;
import org.alrania.integration.client.server.login.AuthenticateResult;
import org.alrania.integration.client.server.login.ConnectionChangeVetoException;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.server.login.LoginCallback;
import org.alrania.integration.client.server.login.LoginConfiguration;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.server.login.LoginInfo;
import org.alrania.integration.client.server.login.LoginService;
import org.alrania.integration.client.server.login.event.LoginEvent;
import org.alrania.integration.client.server.login.event.LoginListener;
import org.alrania.integration.client.server.login.event.LoginRequestEvent;
import org.alrania.integration.client.server.login.event.LogoutRequestEvent;
import org.alrania.integration.user.User;
import org.alrania.integration.user.UserId;
import org.alrania.util.version.IllegalVersionException;
import org.alrania.util.version.UnsupportedVersionException;
import org.alrania.util.version.Version;

final class LoginServiceImpl implements LoginService {

	private final ServerManager serverManager;
	private final ServerVersionCompatibilityChecker versionChecker;
	private final LoginConfiguration loginConfig;

	/**
	 * Copy-on-write lists let listeners or callbacks be added or removed while a notification loop
	 * runs; each loop iterates the snapshot taken when it started.
	 */
	private final List<LoginListener> loginListeners;
	/**
	 * Filled by addCallback and emptied by FixedCallback.cleanUp after every login outcome.
	 */
	private final List<LoginCallback> externalCallbacks;
	/**
	 * Single route for all login outcomes: it updates connection state, fans out to
	 * externalCallbacks and then resets per-attempt state.
	 */
	private final LoginCallback internalCallback;

	/**
	 * Guards addCallback and removeCallback.
	 */
	private final Object lock;

	/**
	 * Accessed through methods synchronized on this, not on lock, and reset to null after each
	 * login outcome.
	 */
	private String nextServerToLoginTo;

	/**
	 * Volatile so an API set by setServerLoginApi on one thread is seen by login running on
	 * another.
	 */
	private volatile Authenticate serverApi;

	public LoginServiceImpl(ServerManager serverManager) {
		this.serverManager = serverManager;
		this.versionChecker = new ServerVersionCompatibilityChecker(
				lookupRequiredVersion());
		this.loginConfig = new LoginConfiguration();
		// loginConfig is assigned before this listener is registered because the listener writes
		// to it whenever the manager reports a disconnect.
		this.serverManager
				.addServerConnectionListener(new LoginConfigurationUpdater());
		this.loginListeners = new CopyOnWriteArrayList<LoginListener>();
		this.externalCallbacks = new CopyOnWriteArrayList<LoginCallback>();
		this.lock = new Object();
		this.internalCallback = new FixedCallback();
	}

	private static Version lookupRequiredVersion() {
		try {
			return ApplicationConfiguration
					.getVersion("RequiredServerVersion");
		} catch (Exception e) {
			ErrorLog.log(LoginService.class, "The client configuration is invalid. "
					+ "The required server version could not be read from the properties file.", e);
			return VersionFactory.newVersion(4, 0, 0, 1);
		}
	}

	/**
	 * Must be called before login, otherwise loginImpl fails its state check.
	 */
	void setServerLoginApi(Authenticate serverApi) {
		this.serverApi = serverApi;
	}

	/**
	 * Reports a cancel to the external callbacks and clears them, without changing the connection
	 * state.
	 */
	@Override
	public void cancelled() {
		internalCallback.cancelled();
	}

	@Override
	public void login(final LoginCredentials credentials) {
		// A veto from any listener turns the attempt into a cancel, and the server API is never
		// called.
		if (doPreLoginProcessing(credentials)) {
			loginImpl(credentials);
		}
		else {
			internalCallback.cancelled();
		}
	}

	private void loginImpl(final LoginCredentials credentials) {
		// Throws IllegalStateException before any callback runs, so external callbacks stay
		// registered.
		Preconditions.checkState(this.serverApi != null,
				"The login server API has not been provided. This is a bug.");

		// Set whether https should be used.
		loginConfig.setUseHttps(credentials.isUsingHttps());

		try {
			final ServerAddress address = credentials.getServerAddress();
			final AuthenticateResult result =
					this.serverApi.login(credentials);
			final boolean serverVersionIsCompatible =
					checkServerVersion(address, result);

			// On an incompatible version, checkServerVersion has already reported the error
			// through caught, so nothing more happens here.
			if (serverVersionIsCompatible) {
				onSuccessFullLogin(address, result, credentials);
			}
		}
		catch (final InvalidCredentialsException e) {
			internalCallback.invalidCredentials(e);
		}
		catch (final IntegrationServerException e) {
			// A license error is reported as a cancel rather than an error, so the ServerManager
			// is not told to disconnect.
			if (e instanceof ServerLicenseException) {
				internalCallback.cancelled();
			}
			else {
				internalCallback.caught(e);
			}
		}
	}

	/**
	 * Returns true only when the checker accepts the version. Both rejection kinds go to caught,
	 * which disconnects the ServerManager and clears the callbacks, and the caller then skips the
	 * success path.
	 */
	private boolean checkServerVersion(
			final ServerAddress address,
			final AuthenticateResult result) {
		try {
			versionChecker.checkServerVersion(address.toString(), result
					.versionString());
			return true;
		}
		catch (final UnsupportedVersionException e) {
			internalCallback.caught(e);
			return false;
		}
		catch (final IllegalVersionException e) {
			// A version string that cannot be parsed is wrapped in an IntegrationServerException
			// whose localized text includes the parser's message.
			final String NOT_FORMATTED_MSG = "Login.UnexpectedResponse";
			final String msg = ServerMessages.getFormattedMessage(
					NOT_FORMATTED_MSG, new Object[] { e.getMessage() });
			internalCallback.caught(new IntegrationServerException(msg, e));
			return false;
		}
	}

	@Override
	public LoginConfiguration getConfiguration() {
		return this.loginConfig;
	}

	@Override
	public synchronized void setNextServerToLoginTo(final String server) {
		this.nextServerToLoginTo = server;
	}

	@Override
	public synchronized String getNextServerToLoginTo() {
		return this.nextServerToLoginTo;
	}

	@Override
	public void addLoginListener(final LoginListener listener) {
		this.loginListeners.add(listener);
	}

	@Override
	public void removeLoginListener(final LoginListener listener) {
		this.loginListeners.remove(listener);
	}

	@Override
	public void addCallback(final LoginCallback callback) {
		synchronized (lock) {
			this.externalCallbacks.add(callback);
		}
	}

	@Override
	public void removeCallback(final LoginCallback callback) {
		synchronized (lock) {
			this.externalCallbacks.remove(callback);
		}
	}

	/**
	 * The event carries the current server info and credentials together with the requested ones.
	 * A listener vetoes by throwing ConnectionChangeVetoException, and the first veto stops the
	 * remaining listeners from being asked. Any other exception propagates out of login.
	 */
	private boolean doPreLoginProcessing(final LoginCredentials creds) {
		boolean allowed = false;
		try {
			final LoginRequestEvent event =
					new LoginRequestEvent(this, this.serverManager
							.getCurrentServerInfo(),
							this.serverManager.getCurrentLoginCredentials(),
							creds);

			for (final LoginListener listener : loginListeners) {
				listener.loginRequested(event);
			}

			allowed = true;
		}
		catch (final ConnectionChangeVetoException e) {
			allowed = false;
		}

		return allowed;
	}

	@Override
	public void logout() {
		// Logging out while disconnected does nothing, and the listeners are not asked.
		if (isConnected() && isLogoutAllowed()) {
			this.serverManager.setDisconnected();
		}
	}

	private boolean isConnected() {
		return this.serverManager.getConnectionStatus()
				 == ConnectionStatus.CONNECTED;
	}

	/**
	 * Uses the same veto pattern as doPreLoginProcessing: the first ConnectionChangeVetoException
	 * stops the loop and refuses the logout.
	 */
	private boolean isLogoutAllowed() {
		try {
			final LogoutRequestEvent event =
					new LogoutRequestEvent(this, this.serverManager
							.getCurrentServerInfo(),
							this.serverManager.getCurrentLoginCredentials());
			for (final LoginListener listener : this.loginListeners) {
				listener.logoutRequested(event);
			}
			return true;
		}
		catch (final ConnectionChangeVetoException e) {
			return false;
		}
	}

	/**
	 * Order matters: the configuration is marked connected first. internalCallback then sets the
	 * ServerManager connected and runs the external callbacks. postLogin listeners therefore
	 * already see a connected state, and product versions are updated last.
	 */
	private void onSuccessFullLogin(
			final ServerAddress address,
			final AuthenticateResult result,
			final LoginCredentials creds) {
		loginConfig.setConnected(address, result.serverGuid(), creds);

		final ServerInfo info = ServerInfoFactory.create(result, creds);
		final User user = new UserImpl(result.userGuid(), creds.getUser(),
				result.isUserAdmin());
		internalCallback.loginSucceeded(info, creds, user);

		notifyListenersOnLogin(info, creds);
		ProductVersions.update(result.keyValues());
	}

	private final class FixedCallback implements LoginCallback {

		@Override
		public void loginSucceeded(ServerInfo info, LoginCredentials creds,
				User user) {
			// The connection state is set before the callbacks run, so they can query the
			// ServerManager for the new server and user.
			serverManager.setConnected(info, creds, user);
			try {
				for (final LoginCallback callback : externalCallbacks) {
					callback.loginSucceeded(info, creds, user);
				}
			}
			finally {
				// Runs even if a callback throws. The remaining callbacks are then skipped, but
				// the list is still cleared and the exception propagates.
				cleanUp();
			}
		}

		@Override
		public void invalidCredentials(InvalidCredentialsException e) {
			serverManager.setDisconnected();
			try {
				for (final LoginCallback callback : externalCallbacks) {
					callback.invalidCredentials(e);
				}
			}
			finally {
				cleanUp();
			}
		}

		@Override
		public void caught(Throwable e) {
			serverManager.setDisconnected();
			try {
				for (final LoginCallback callback : externalCallbacks) {
					callback.caught(e);
				}
			}
			finally {
				cleanUp();
			}
		}

		@Override
		public void cancelled() {
			try {
				for (final LoginCallback callback : externalCallbacks) {
					callback.cancelled();
				}
			}
			finally {
				cleanUp();
			}
		}

		/**
		 * Makes callbacks single-use: after any outcome, they and the next-server name are
		 * dropped.
		 */
		private void cleanUp() {
			externalCallbacks.clear();
			setNextServerToLoginTo(null);
		}
	}

	/**
	 * Reacts only to disconnect events; the connected state is set in onSuccessFullLogin.
	 */
	private class LoginConfigurationUpdater implements ServerConnectionListener {

		@Override
		public void serverConnectionChanged(final ServerConnectionEvent event) {
			if (!event.isConnected()) {
				loginConfig.setDisconnected();
			}
		}
	}

	/**
	 * Each listener gets its own try block, so one failing postLogin is logged and the others
	 * still run. Pre-login and logout checks do not do this.
	 */
	private void notifyListenersOnLogin(
			final ServerInfo info,
			final LoginCredentials credentials) {
		final LoginEvent event =
				new LoginEvent(this,
						new LoginInfo(info, credentials));

		for (final LoginListener loginListener : this.loginListeners) {
			try {
				loginListener.postLogin(event);
			}
			catch (final Exception e) {
				logPostLoginError(loginListener, e);
			}
		}
	}

	private void logPostLoginError(LoginListener loginListener, Exception e) {
		final String msg = "An unexpected error occurred in the LoginListener "
				+ loginListener.getClass().getName()
				+ ". The error was: " + e.getMessage();
		ErrorLog.log(getClass(), msg, e);
	}

	/**
	 * Read-only User implementation for the logged in user, carrying the
	 * admin flag reported by the server.
	 */
	private static final class UserImpl extends User {
		private final boolean admin;

		public UserImpl(UserId id, String userName, boolean admin) {
			super(id, userName);
			this.admin = admin;
		}

		public boolean isAdmin() {
			return admin;
		}

		public void setDescription(String description) {
			throw new UnsupportedOperationException();
		}

		public void setEmail(String email) {
			throw new UnsupportedOperationException();
		}

		public void setFirstName(String firstName) {
			throw new UnsupportedOperationException();
		}

		public void setLastName(String lastName) {
			throw new UnsupportedOperationException();
		}

		public void setPassword(String password) {
			throw new UnsupportedOperationException();
		}

		public void setPasswordHash(String passwordHash) {
			throw new UnsupportedOperationException();
		}

		public void setUserName(String userName) {
			throw new UnsupportedOperationException();
		}

		/**
		 * @see org.alrania.integration.user.User#equals(Object)
		 */
		@Override
		public boolean equals(Object obj) {
			return super.equals(obj);
		}

		/**
		 * @see org.alrania.integration.user.User#hashCode()
		 */
		@Override
		public int hashCode() {
			return super.hashCode();
		}
	}
}
