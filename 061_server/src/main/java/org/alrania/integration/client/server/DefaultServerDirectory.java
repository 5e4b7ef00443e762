/*
 * Keeps a folder per server under a root folder and records each login in an XML registration file
 * inside it. getFolderForServer creates a server's folder on demand. The inner Store rewrites the
 * registration on each login, keeping the first-login date from any earlier file; it also deletes
 * the file on removal and lists servers by scanning the root for folders that hold one. write and
 * read map a KnownServer to and from XmlPersistor keys, encrypting the password through Password
 * on writing and decrypting it on reading. The store's three methods are synchronized on its
 * single instance, so for one directory they never run at the same time.
 */
package org.alrania.integration.client.server;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.alrania.application.VersionFactory;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.Password;
import org.alrania.util.persist.Persistor;
import org.alrania.util.persist.XmlPersistor;
import org.alrania.util.version.Version;

/**
 * A folder per known server below a root folder, named after the server's id. The registration of
 * a server is the file {@value #REGISTRATION_FILE} in its folder; the folder also holds the caches
 * kept for that server. Removing a registration deletes that file only.
 */
public class DefaultServerDirectory implements ServerDirectory {

    /**
     * Package-visible so tests can locate the registration file of a server.
     */
    static final String REGISTRATION_FILE = "KnownServer.xml";

    private final File root;
    private final ServerInformationStore informationStore;

    public DefaultServerDirectory(File root) {
        this.root = root;
        this.informationStore = new Store();
    }

    @Override
    public ServerInformationStore getInformationStore() {
        return informationStore;
    }

    /**
     * Turns the checked failure of getFolderForServer into an IllegalStateException, so callers
     * get either an existing folder or an unchecked exception.
     */
    @Override
    public File getLocation(ServerGuid serverId) {
        try {
            return getFolderForServer(serverId);
        }
        catch (Exception e) {
            throw new IllegalStateException("The folder of the server " + serverId + " could not be created.", e);
        }
    }

    /**
     * The folder of the server, created when it does not exist yet.
     */
    protected File getFolderForServer(ServerGuid serverId) throws Exception {
        File folder = new File(root, serverId.toString());
        // An existing folder is reused as is, and mkdirs also creates a missing root. If a plain
        // file has the folder's name, mkdirs fails and the exception is thrown.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new Exception("Failed to create the folder " + folder.getAbsolutePath());
        }
        return folder;
    }

    private final class Store implements ServerInformationStore {

        @Override
        public synchronized void storeNewLogin(ServerInfo serverInfo, String user, String password,
                boolean usingHttps) {
            // One timestamp serves as the latest login and, when no earlier first login is known,
            // as the first login too.
            Date now = new Date();
            try {
                File file = new File(getFolderForServer(serverInfo.getGuid()), REGISTRATION_FILE);
                // An earlier file that cannot be read throws here, so nothing is written and the
                // failure goes to the error log.
                KnownServer previous = file.isFile() ? read(file) : null;
                // Example: logins at t1 and then t2 give firstLogin t1 and latestLogin t2. An
                // earlier file without a first-login date starts it again at now.
                Date firstLogin = previous != null && previous.getDateOfFirstLogin() != null
                        ? previous.getDateOfFirstLogin() : now;
                // The whole file is rewritten, so the earlier user, password and https values are
                // replaced by the new ones, including a null password.
                write(new KnownServer(serverInfo, firstLogin, now, user, password, usingHttps), file);
            }
            catch (Exception e) {
                // Failures are logged and not rethrown to the caller.
                ErrorLog.log(DefaultServerDirectory.class, "The login to the server "
                        + serverInfo.getName() + " could not be recorded.", e);
            }
        }

        @Override
        public synchronized boolean removeServerRegistration(ServerGuid serverGuid) {
            // The path is built without getFolderForServer, so removal never creates a folder.
            // With no registration file it returns false, so removing the same server twice gives
            // true and then false.
            File file = new File(new File(root, serverGuid.toString()), REGISTRATION_FILE);
            return file.isFile() && file.delete();
        }

        @Override
        public synchronized List<KnownServer> getRegisteredServers() {
            List<KnownServer> servers = new ArrayList<KnownServer>();
            // Only folders that hold a registration file pass the filter; for a plain file the
            // child path cannot be a file, so it is left out.
            File[] folders = root.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return new File(file, REGISTRATION_FILE).isFile();
                }
            });
            // listFiles returns null when the root is missing or cannot be read; an empty list is
            // returned then.
            if (folders == null) {
                return servers;
            }
            // The order follows listFiles, which makes no promise about order, so callers sort the
            // result themselves.
            for (File folder : folders) {
                try {
                    servers.add(read(new File(folder, REGISTRATION_FILE)));
                }
                catch (Exception e) {
                    ErrorLog.log(DefaultServerDirectory.class, "The registration in " + folder
                            + " could not be read.", e);
                }
            }
            return servers;
        }
    }

    private static void write(KnownServer server, File file) throws Exception {
        ServerInfo info = server.getServerInfo();
        XmlPersistor p = XmlPersistor.newRoot("KnownServer");
        p.putString("guid", info.getGuid().toString());
        p.putString("name", info.getName());
        // The version and platform keys are written only when present. read turns a missing
        // version into null and a missing os into ServerPlatform.UNKNOWN.
        if (info.getVersion() != null) {
            p.putString("version", info.getVersion().toString());
        }
        if (info.getPlatform() != null) {
            p.putString("os", info.getPlatform().getOS());
            p.putString("systemInfo", info.getPlatform().getSystemInfo());
        }
        p.putLong("firstLogin", server.getDateOfFirstLogin().getTime());
        p.putLong("latestLogin", server.getDateOfLatestLogin().getTime());
        p.putString("user", server.getLatestUser());
        // Only the encrypted form of the password is stored; a null password stays null.
        p.putString("password",
                server.getPassword() != null ? Password.encrypt(server.getPassword()).encrypted() : null);
        p.putBoolean("https", server.isUsingHttps());
        p.store(file);
    }

    private static KnownServer read(File file) throws Exception {
        Persistor p = XmlPersistor.load(file);
        String versionString = p.getString("version");
        Version version = versionString != null ? VersionFactory.fromString(versionString) : null;
        String os = p.getString("os");
        ServerPlatform platform = os != null ? ServerPlatform.fromOSAndSystemInfo(os, p.getString("systemInfo"))
                : ServerPlatform.UNKNOWN;
        ServerInfo info = new ServerInfo(new ServerGuid(p.getString("guid")), p.getString("name"), version,
                platform);
        // A missing https key reads as null and is treated as false.
        Boolean https = p.getBoolean("https");
        String password = p.getString("password");
        return new KnownServer(info, toDate(p.getLong("firstLogin")), toDate(p.getLong("latestLogin")),
                p.getString("user"), password != null ? Password.decrypt(password).clearText() : null,
                https != null && https);
    }

    /**
     * Missing time keys give null dates rather than the epoch.
     */
    private static Date toDate(Long time) {
        return time != null ? new Date(time) : null;
    }
}
