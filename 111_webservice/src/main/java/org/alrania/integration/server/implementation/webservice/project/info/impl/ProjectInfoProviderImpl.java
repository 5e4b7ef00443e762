/*
 * Loads the project tree for the configured server by delegating to
 * CheckoutInterchangeProjectWsImplWrapper, which is built fresh on each call with the
 * configuration and the supported entity types. A non-null tree is passed to
 * projectInfoDownloaded. A null tree leads to no callback call at all. A ServiceException is
 * handed to the callback unchanged, while a RemoteException goes through the inherited convert
 * first.
 */
package org.alrania.integration.server.implementation.webservice.project.info.impl;

import java.rmi.RemoteException;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.alrania.integration.client.project.info.DownloadProjectInfoCallback;
import org.alrania.integration.client.project.info.ProjectInfoProvider;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.server.implementation.webservice.interchange.checkout.impl.CheckoutInterchangeProjectWsImplWrapper;

public final class ProjectInfoProviderImpl extends CppWebServiceServerCall
        implements ProjectInfoProvider
{
    /**
     * Handed unchanged to each wrapper to limit which entity types the tree covers.
     */
    private final Iterable<EntityType> supportedEntityTypes;

    public ProjectInfoProviderImpl(final CppWebServiceConfiguration config,
            Iterable<EntityType> supportedEntityTypes)
    {
        super(config);
        this.supportedEntityTypes = supportedEntityTypes;
    }

    @Override
    public void downloadProjectInfo(DownloadProjectInfoCallback callback)
    {
        try
        {
            final List projectTree = new CheckoutInterchangeProjectWsImplWrapper(
                    getConfiguration(),
                    supportedEntityTypes).getProjectTree(callback);
            if (projectTree != null) {
                callback.projectInfoDownloaded(projectTree);
            }
        }
        catch (final ServiceException e)
        {
            callback.caught(e);
        }
        catch (final RemoteException e)
        {
            callback.caught(convert(e));
        }
    }
}
