/*
 * Pairs a warning text with the entity it concerns; restored User and Group warnings carry a null
 * id.
 */
package org.alrania.integration.client.deploy.serverapi;

import org.alrania.integration.data.entity.IntegrationEntityId;

public interface
EntityWarning {
    IntegrationEntityId getIntegrationEntityId();
    String getWarning();
}
