/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_serveradmin
 * service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.DataFormatException;

import org.alrania.integration.common.server.ServerConversionUtils;
import org.alrania.util.zip.ZipUtils;

import com.alrania.integration.server.implementation.webservice.serveradmin.client.ServerAdministration;
import com.alrania.integration.server.implementation.webservice.serveradmin.client.WsServerFileLocator;
import com.alrania.integration.server.implementation.webservice.serveradmin.client.WsServerFileLocatorList;

/**
 * The server's configuration file (conf/server.conf in the stand-in's folder, empty until one is
 * uploaded), the lists of its log files (logs/ for the server's own, logs/plugins/,
 * logs/operations/ and logs/debug/, the last two within the dates asked, which the runs of
 * {@link OperationRuns} write) and the download of any
 * file of its folder by the path a list gives. Contents travel deflated and Base64-encoded.
 */
public final class ServerAdminEndpoint extends Endpoint implements ServerAdministration {

    public ServerAdminEndpoint() {
        super("konga_serveradmin", "urn:com.alrania.integration.server.implementation.webservice.serveradmin.ServerAdministration",
                WsServerFileLocator.class, WsServerFileLocatorList.class);
    }

    public String downloadServerConfigurationFile(String user, String password) throws RemoteException {
        authenticate(user, password);
        try {
            File file = state().file("conf/server.conf");
            String text = file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
            return ZipUtils.deflateAndBase64EncodeString(text, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    public void uploadServerConfigurationFile(String user, String password, String zippedBase64Contents)
            throws RemoteException {
        authenticate(user, password);
        try {
            File file = state().file("conf/server.conf");
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ZipUtils.base64DecodeAndInflateStringAsBytes(zippedBase64Contents));
        } catch (IOException | DataFormatException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    public WsServerFileLocatorList listPluginLogFiles(String user, String password) throws RemoteException {
        authenticate(user, password);
        return list("logs/plugins", null, null);
    }

    public WsServerFileLocatorList listServerLogFiles(String user, String password) throws RemoteException {
        authenticate(user, password);
        return list("logs", null, null);
    }

    public WsServerFileLocatorList listOperationLogFiles(String user, String password, String from, String to)
            throws RemoteException {
        authenticate(user, password);
        return list("logs/operations", from, to);
    }

    public WsServerFileLocatorList listDebugLogFiles(String user, String password, String from, String to)
            throws RemoteException {
        authenticate(user, password);
        return list("logs/debug", from, to);
    }

    public String downloadFile(String user, String password, String path) throws RemoteException {
        authenticate(user, password);
        File file = state().file(path);
        if (!file.isFile()) {
            throw new RemoteException("No such file on the server: " + path);
        }
        try {
            return ZipUtils.deflateAndBase64EncodeFileContents(file);
        } catch (IOException e) {
            throw new RemoteException(e.getMessage(), e);
        }
    }

    /**
     * The files of that folder, last changed between the dates in the server format; a date not
     * given (null or empty, as the client sends for none) is no bound.
     */
    private WsServerFileLocatorList list(String folder, String from, String to) throws RemoteException {
        File[] files = state().file(folder).listFiles(File::isFile);
        Date after = ServerConversionUtils.fromServerDateFormat(from);
        Date before = ServerConversionUtils.fromServerDateFormat(to);
        List<WsServerFileLocator> locators = new ArrayList<WsServerFileLocator>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                Date modified = new Date(file.lastModified() / 1000 * 1000);
                if ((after != null && modified.before(after)) || (before != null && modified.after(before))) {
                    continue;
                }
                WsServerFileLocator locator = new WsServerFileLocator();
                locator.setPath(folder + "/" + file.getName());
                locator.setSizeInBytes(file.length());
                locator.setLastModified(ServerConversionUtils.toServerDateFormat(modified));
                locators.add(locator);
            }
        }
        WsServerFileLocatorList list = new WsServerFileLocatorList();
        list.setLocators(locators.toArray(new WsServerFileLocator[0]));
        return list;
    }
}
