/*
 * Handles preProjectInsertion by passing the call on to a new NewLocatableCallback for the
 * Database location type and returning its Result; every other hook keeps the Adapter behaviour.
 */
package org.alrania.integration.client.ui.entity.wizard;

import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.location.DataLocationType;

public final class NewDatabaseCallback extends UiEntityFactoryCallback.Adapter {

    @Override
    public Result preProjectInsertion(IntegrationEntity entity, Folder folder) {
        return new NewLocatableCallback(DataLocationType.Database).preProjectInsertion(entity, folder);
    }
}
