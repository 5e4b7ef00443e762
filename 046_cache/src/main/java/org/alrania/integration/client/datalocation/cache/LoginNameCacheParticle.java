/*
 * Caches the logins of login-protected resources as strings, up to a size the caller gives.
 */
package org.alrania.integration.client.datalocation.cache;

import java.io.File;

import org.alrania.integration.data.location.LoginProtectedResource;
import org.alrania.io.Folder;

class LoginNameCacheParticle<T extends LoginProtectedResource> extends StringCacheParticle<T> {

    private static final String FILENAME = "logins.dat";

    public LoginNameCacheParticle(String cacheName, Folder parent, int size) {
        super(cacheName, parent.getFile(FILENAME), size, true);
    }

    /**
     * Puts logins.dat directly inside the given directory, using the same file name as the
     * Folder-based constructor.
     */
    public LoginNameCacheParticle(String cacheName, File parent, int size) {
        super(cacheName, new File(parent, FILENAME), size, true);
    }

    /**
     * Takes an explicit file and write-through flag for callers that need another name or setting.
     */
    public LoginNameCacheParticle(String cacheName, File file, int size, boolean onDisk) {
        super(cacheName, file, size, onDisk);
    }

    @Override
    protected String getValueFromObject(T data) {
        return data.getLogin();
    }
}
