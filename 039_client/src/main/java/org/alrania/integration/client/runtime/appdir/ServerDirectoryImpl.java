/*
 * Represents the "servers" subdirectory and forwards server lookups to a DefaultServerDirectory
 * built on the given location. An anonymous subclass of that delegate intercepts
 * getFolderForServer, so ReadMeGenerator runs on every per-server folder it returns.
 */
package org.alrania.integration.client.runtime.appdir;

import java.io.File;

import org.alrania.application.appdir.AppDirInitializationException;
import org.alrania.application.appdir.ApplicationDirectoryBase;
import org.alrania.application.appdir.ReadMeGenerator;
import org.alrania.integration.client.server.DefaultServerDirectory;
import org.alrania.integration.client.server.ServerDirectory;
import org.alrania.integration.client.server.ServerInformationStore;
import org.alrania.integration.common.server.ServerGuid;

public final class ServerDirectoryImpl extends ApplicationDirectoryBase implements ServerDirectory {

	private final DefaultServerDirectory delegate;

	public ServerDirectoryImpl(File location) throws AppDirInitializationException {
		super(location, "servers");
		this.delegate = new DefaultServerDirectory(location) {
			@Override
			protected File getFolderForServer(ServerGuid serverId) throws Exception {
				File folder = super.getFolderForServer(serverId);
				ReadMeGenerator.generate(folder);
				return folder;
			}
		};
	}

	/**
	 * Synchronized on this object, so concurrent callers obtain the information store one at a
	 * time; getLocation is not synchronized.
	 */
	@Override
	public synchronized ServerInformationStore getInformationStore() {
		return delegate.getInformationStore();
	}

	@Override
	public File getLocation(ServerGuid serverId) {
		return delegate.getLocation(serverId);
	}

}
