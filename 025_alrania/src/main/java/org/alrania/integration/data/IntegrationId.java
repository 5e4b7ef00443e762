/*
 * Gives the ids of integration data one common type over KongaID; being abstract, it is made only
 * through subclasses.
 */
package org.alrania.integration.data;

import org.alrania.util.id.KongaID;

/**
 * Base type of the ids of integration data: entity ids, folder and project ids. Subclasses define
 * equality and the string form.
 */
public abstract class IntegrationId extends KongaID {

    protected IntegrationId() {
    }
}
