/*
 * Supplies a factory callback for new LDAP locations: each pre-insertion call builds a fresh
 * NewLocatableCallback typed DataLocationType.LDAP and returns its result, so the entity is
 * configured exactly as the generic locatable path does.
 */
package org.alrania.integration.client.ui.entity.wizard;

import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.location.DataLocationType;

public final class NewLdapLocationCallback extends UiEntityFactoryCallback.Adapter
{
    @Override
    public Result preProjectInsertion( final IntegrationEntity item, final Folder owner )
    {
        return new NewLocatableCallback( DataLocationType.LDAP )
                .preProjectInsertion( item, owner );
    }
}
