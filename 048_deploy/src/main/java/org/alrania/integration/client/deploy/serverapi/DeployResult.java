/*
 * Describes one finished deployment; a non-null cause marks failure and non-empty warning sets
 * mark a deployment with warnings.
 */
package org.alrania.integration.client.deploy.serverapi;

import com.google.common.collect.ImmutableSet;

import java.util.Date;

import org.alrania.integration.client.deploy.DeployedEntityDescriptor;
import org.alrania.integration.client.server.ServerInfo;

public interface
DeployResult {
    String getId();

    Date getTimestamp();

    ServerInfo getServer();

    String getUser();

    DeployedEntityDescriptor getDeployedDataRoot();

    /**
     * Null unless the deployment failed.
     */
    Exception getCause();

    ImmutableSet<String> getGlobalWarnings();

    ImmutableSet<EntityWarning> getEntityWarnings();
}
