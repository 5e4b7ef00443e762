/*
 * Specializes the shared new-locatable callback for sources. The type selector function is passed
 * to the base class unchanged, and the only source-specific step is supplying SourceFolders built
 * on the given root folder.
 */
package org.alrania.integration.client.ui.interchange.entity.source;

import com.google.common.base.Function;

import java.util.Collection;

import org.alrania.integration.client.ui.interchange.entity.AbstractNewLocatableCallback;
import org.alrania.integration.data.entity.LocatableFolders;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.entity.SourceFolders;
import org.alrania.integration.data.location.DataLocationType;

final class NewSourceCallback
    extends AbstractNewLocatableCallback
{
    public NewSourceCallback(Function<Collection<DataLocationType>, DataLocationType> typeSelectorUi)
    {
        super(typeSelectorUi);
    }

    @Override
    protected LocatableFolders createTypeFolders(RootFolder root)
    {
        return new SourceFolders(root);
    }
}
