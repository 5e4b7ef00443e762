/*
 * Wraps another ProjectInfoCache and clears it whenever a login or logout is requested, so
 * projects stored for one connection are dropped before another starts. Reads, stores and clears
 * go straight to the wrapped cache. The listener is registered in the constructor and stays
 * registered until dispose is called.
 */
package org.alrania.integration.client.ui.admin.component.project;

import java.util.List;

import org.alrania.integration.client.project.info.ProjectInfoCache;
import org.alrania.integration.client.server.login.LoginService;
import org.alrania.integration.client.server.login.event.LoginListener;
import org.alrania.integration.client.server.login.event.LoginRequestEvent;
import org.alrania.integration.client.server.login.event.LogoutRequestEvent;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.Disposable;

public final class SingleServerProjectInfoCache implements ProjectInfoCache, Disposable {

	private final ProjectInfoCache cacheImpl;
	private final LoginService loginService;
	private ConnectionListener connectionListener;

	public SingleServerProjectInfoCache( ProjectInfoCache cacheImpl, LoginService loginService ) {
		this.cacheImpl = cacheImpl;
		this.loginService = loginService;
		connectionListener = new ConnectionListener();
		loginService.addLoginListener( connectionListener );
		// Clears anything the wrapped cache held before wrapping.
		clear();
	}

	@Override
	public List< IntegrationProject > getProjects() {
		return cacheImpl.getProjects();
	}

	@Override
	public void storeProjects( List< IntegrationProject > projects ) {
		cacheImpl.storeProjects( projects );
	}

	@Override
	public void clear() {
		cacheImpl.clear();
	}

	/**
	 * Only unregisters the listener; the wrapped cache keeps its contents.
	 */
	public void dispose()	{
		loginService.removeLoginListener( connectionListener );
	}

	private class ConnectionListener extends LoginListener.Adapter {

		@Override
		public void loginRequested( final LoginRequestEvent event ) {
			cacheImpl.clear(); // clear old cache on new connection attempt
		}

		@Override
		public void logoutRequested( final LogoutRequestEvent event ) {
			cacheImpl.clear(); // clear cache on disconnect
		}

	}

}
