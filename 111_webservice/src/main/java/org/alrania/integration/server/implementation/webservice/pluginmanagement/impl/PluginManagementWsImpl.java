/*
 * Fetches the filter descriptions from the plugin-management web service and hands them to a
 * callback as PluginAsXml wrappers. Each download creates a fresh Impl, which first obtains the
 * PluginManager stub and, in doing so, records the user name and password hash from configuration.
 * It then requests the filters with those credentials, drops null entries and reports the rest
 * with the server info. Errors reach the callback's caught method instead of being thrown. Because
 * getPluginManager sets the credential fields, it must run before getFilters within the same Impl.
 */
package org.alrania.integration.server.implementation.webservice.pluginmanagement.impl;

import com.google.common.collect.Lists;

import java.rmi.RemoteException;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.plugin.serverapi.PipelinePluginInfoProvider;
import org.alrania.integration.client.plugin.serverapi.PipelinePluginManifestDownloadCallback;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.client.server.webservice.WebServiceConfiguration;
import org.alrania.integration.server.implementation.webservice.pluginmanagement.client.FilterAsXml;
import org.alrania.integration.server.implementation.webservice.pluginmanagement.client.PluginManager;
import org.alrania.integration.server.implementation.webservice.pluginmanagement.client.PluginManagerServiceLocator;

public final class PluginManagementWsImpl extends CppWebServiceServerCall
        implements PipelinePluginInfoProvider
{
    private static final String SERVICE_NAME = "konga_plugin_management";

    public PluginManagementWsImpl(final CppWebServiceConfiguration config)
    {
        super(config);
    }

    @Override
    public void downloadPluginManifests(
            final PipelinePluginManifestDownloadCallback callback)
    {
        // Each call gets its own Impl, so the credential fields are never shared between
        // downloads.
        new Impl(getConfiguration()).downloadPluginManifests(callback);
    }

    private static class Impl
    {
        private final WebServiceConfiguration cfg;

        /**
         * Filled by getPluginManager and null until it succeeds.
         */
        private String user;
        private String password;

        public Impl(final WebServiceConfiguration cfg)
        {
            this.cfg = cfg;
        }

        public void downloadPluginManifests(final PipelinePluginManifestDownloadCallback callback)
        {
            try
            {
                final PluginManager pluginManager = getPluginManager(callback);
                // Null means configureWebservice declined; it already received the callback, so
                // the download stops here.
                if (pluginManager == null) {
                    return;
                }

                final ServerInfo serverInfo = cfg.getServerInfo();

                // Relies on user and password having just been set inside getPluginManager.
                final FilterAsXml[] filters = pluginManager.getFilters(user, password);
                // A null array counts as zero filters, so the callback receives an empty array.
                final int numFilters = filters == null ? 0 : filters.length;
                final List<PluginAsXmlImpl> plugins = Lists.newArrayList();
                if (numFilters > 0 && filters != null)
                {
                    for (int i = 0; i < numFilters; i++)
                    {
                        // Null entries are skipped so that every wrapper has a non-null delegate.
                        if (filters[i] == null)
                        {
                            continue;
                        }
                        plugins.add(new PluginAsXmlImpl(filters[i]));
                    }
                }

                callback.pluginInfoDownloaded(serverInfo, plugins.toArray(
                        new PluginAsXmlImpl[plugins.size()]));
            }
            catch (final RemoteException e)
            {
                // Remote failures are converted by the configuration rather than by an inherited
                // helper.
                callback.caught(cfg.convertToIntegrationServerException(e));
            }
            catch (final IntegrationServerException e)
            {
                callback.caught(new IntegrationServerException("Server exception: " +
                        e.getMessage(), e));
            }
        }

        /**
         * Returns null when configureWebservice declines, and stores the credentials only on the
         * success path.
         */
        private PluginManager getPluginManager(final ServerCallback callback)
                throws IntegrationServerException
        {
            final PluginManagerServiceLocator locator = new PluginManagerServiceLocator();
            try
            {
                final StringBuilder serviceURL = new StringBuilder();
                if (!cfg.configureWebservice(locator, SERVICE_NAME, serviceURL, callback)) {
                    return null;
                }

                user = cfg.getUserName();
                password = cfg.getPasswordHash();

                // The endpoint is set before the stub is obtained so that the stub uses the
                // configured URL.
                locator.setkonga_plugin_managementEndpointAddress(serviceURL.toString());
                return locator.getkonga_plugin_management();
            }
            catch (final ServiceException ex)
            {
                throw new IntegrationServerException("Failed to call web service: " + ex.getMessage(), ex);
            }
        }
    }
}
