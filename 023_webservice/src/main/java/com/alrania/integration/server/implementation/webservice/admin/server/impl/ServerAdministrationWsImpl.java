/*
 * Implements ServerAdministration by sending each call to a new helper object.
 * migrateUsersAndGroups goes to ServerAdminCppWsImpl, built from the C++ configuration, and every
 * other method goes to ServerAdminJavaWsImpl, built from the Java configuration. Because each call
 * gets a new helper, the credential fields those helpers write are not shared between concurrent
 * calls; only the two configuration objects are shared. Results and errors arrive only through the
 * callbacks.
 */
package com.alrania.integration.server.implementation.webservice.admin.server.impl;

import com.alrania.integration.client.admin.server.DownloadServerFileCallback;
import com.alrania.integration.client.admin.server.GetServerFileListCallback;
import com.alrania.integration.client.admin.server.MigrateUsersAndGroupsCallback;
import com.alrania.integration.client.admin.server.ServerAdministration;
import com.alrania.integration.client.admin.server.UploadServerConfigurationFileCallback;
import com.alrania.integration.client.admin.server.ViewServerConfigurationFileCallback;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.JavaWebServiceConfiguration;
import org.alrania.integration.user.Group;
import org.alrania.integration.user.User;

/**
 * Supports the {@link ServerAdministration} API using web services.<br>
 * <br>
 * Can handle multithreaded access and client cancellations.
 *
 */
public class ServerAdministrationWsImpl implements ServerAdministration {

    /**
     * Each configuration is passed unchanged to the helpers on its side: the C++ one for user
     * migration, the Java one for everything else.
     */
    private final CppWebServiceConfiguration cppConfig;
    private final JavaWebServiceConfiguration javaConfig;

    public ServerAdministrationWsImpl(CppWebServiceConfiguration cppConfig, JavaWebServiceConfiguration javaConfig) {
        this.cppConfig = cppConfig;
        this.javaConfig = javaConfig;
    }

    /**
     * Migration needs credentials for another server, which the C++ helper obtains through a login
     * dialog. A new instance keeps its userName, password and serverInfo fields private to this
     * call.
     */
    @Override
    public void migrateUsersAndGroups(List<User> usersToCopy,
                                      List<Group> groupsToCopy,
                                      String destinationServerName,
                                      MigrateUsersAndGroupsCallback callback)
    {
        new ServerAdminCppWsImpl(cppConfig).
                migrateUsersAndGroups(usersToCopy, groupsToCopy, destinationServerName, callback);
    }

    /**
     * Creates a new helper on each call instead of reusing one, because the helper keeps
     * credentials in mutable fields that concurrent calls would otherwise overwrite.
     */
    public void viewServerConfigurationFile(ViewServerConfigurationFileCallback callback) {
        new ServerAdminJavaWsImpl(javaConfig).viewServerConfigurationFile(callback);
    }

    public void uploadServerConfigurationFile(File fileToUpload,
                                              UploadServerConfigurationFileCallback callback)
    {
        new ServerAdminJavaWsImpl(javaConfig).
                uploadServerConfigurationFile(fileToUpload, callback);
    }

    @Override
    public void downloadServerFile(String locator, DownloadServerFileCallback callback) {
        new ServerAdminJavaWsImpl(javaConfig).downloadServerFile(locator, callback);
    }

    @Override
    public void listOperationLogFiles(Date from, Date to,
                                      GetServerFileListCallback callback)
    {
        new ServerAdminJavaWsImpl(javaConfig).listOperationLogFiles(from, to, callback);
    }

    @Override
    public void listDebugLogFiles(Date from, Date to,
                                  GetServerFileListCallback callback)
    {
        new ServerAdminJavaWsImpl(javaConfig).listDebugLogFiles(from, to, callback);
    }

    @Override
    public void listPluginLogFiles(GetServerFileListCallback callback) {
        new ServerAdminJavaWsImpl(javaConfig).listPluginLogFiles(callback);
    }

    @Override
    public void listServerLogFiles(GetServerFileListCallback callback) {
        new ServerAdminJavaWsImpl(javaConfig).listServerLogFiles(callback);
    }

}
