/*
 * Supplies a factory callback bound to one DataLocationType; before insertion it configures the
 * new entity as a Locatable of that type under its owning folder and continues with the builder's
 * result.
 */
package org.alrania.integration.client.ui.entity.wizard;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.LocatableBuilder;
import org.alrania.integration.data.location.DataLocationType;

public final class NewLocatableCallback extends UiEntityFactoryCallback.Adapter
{
    private final DataLocationType type;

    public NewLocatableCallback( final DataLocationType type )
    {
        // A null type fails here at construction rather than later, inside the builder, on the
        // first insertion.
        this.type = Preconditions.checkNotNull( type );
    }

    @Override
    public Result preProjectInsertion( final IntegrationEntity item, final Folder owner )
    {
        return Result.continueProcess(
                new LocatableBuilder( type ).configure( (Locatable) item, owner ) );
    }
}
