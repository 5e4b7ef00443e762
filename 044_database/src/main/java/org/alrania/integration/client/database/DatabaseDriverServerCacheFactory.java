/*
 * Builds one shared driver server cache and keeps it current. The constructor creates a
 * file-backed cache, which loads the saved driver caches of the registered servers, and hooks into
 * login so that each successful login refreshes the drivers of the server just logged into.
 */
package org.alrania.integration.client.database;

import org.alrania.application.cache.DataCacheFactory;
import org.alrania.integration.client.server.ServerDirectory;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.login.LoginService;
import org.alrania.integration.client.server.login.event.LoginEvent;
import org.alrania.integration.client.server.login.event.LoginListener;

public final class DatabaseDriverServerCacheFactory implements DataCacheFactory<DatabaseDriverServerCache> {

    private final DatabaseDriverServerCache cache;

    public DatabaseDriverServerCacheFactory(ServerDirectory cacheRoot, LoginService loginService) {
        cache = new DatabaseDriverServerFileCache(cacheRoot);
        registerPostLoginJob(loginService);
    }

    private void registerPostLoginJob(LoginService loginService) {
        loginService.addLoginListener(new LoginListener.Adapter() {
            @Override
            public void postLogin(LoginEvent event) {
                ServerInfo serverInfo = event.getInfo().getServerInfo();
                // A fresh refresher per login, so no collected drivers carry over between logins;
                // start() runs on the thread that delivers postLogin, not on a separate one.
                new DriverCacheRefresher(cache, serverInfo).start();
            }
        });
    }

    @Override
    public Class<DatabaseDriverServerCache> getCacheType() {
        return DatabaseDriverServerCache.class;
    }

    @Override
    public DatabaseDriverServerCache get() {
        return cache;
    }
}
