/*
 * Supplies a factory callback that, before a new entity is inserted into the project, configures
 * it as a Locatable through FileBasedLocatableBuilder under its owning folder and lets the process
 * go on with the built result.
 */
package org.alrania.integration.client.ui.entity.wizard;

import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.FileBasedLocatableBuilder;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class NewFileLocationCallback extends UiEntityFactoryCallback.Adapter
{
    @Override
    public Result preProjectInsertion( final IntegrationEntity item, final Folder owner )
    {
        return Result.continueProcess(
                new FileBasedLocatableBuilder().configure( (Locatable) item, owner ) );
    }
}
