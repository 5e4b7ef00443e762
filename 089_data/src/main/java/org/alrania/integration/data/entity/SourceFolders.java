/*
 * Specializes the locatable folder set for sources by deciding which data location types count as
 * supported, using the shared location metadata.
 */
package org.alrania.integration.data.entity;

import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.metadata.DataLocationMetaData;

public final class SourceFolders extends LocatableFolders {

    public SourceFolders(RootFolder rootFolder) {
        super(rootFolder);
    }

    @Override
    protected boolean isSupported(DataLocationType locationType) {
        return DataLocationMetaData.getInstance().isSupportedSourceType(locationType);
    }
}
