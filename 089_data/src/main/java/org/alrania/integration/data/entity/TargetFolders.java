/*
 * Plugs the target rule into LocatableFolders. isSupported asks the shared DataLocationMetaData
 * instance on every call, so the answer follows that metadata rather than a list kept here.
 */
package org.alrania.integration.data.entity;

import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.metadata.DataLocationMetaData;

/**
 * Folders that accept only the location types the metadata lists as supported for targets.
 */
public final class TargetFolders extends LocatableFolders {

    public TargetFolders(RootFolder rootFolder) {
        super(rootFolder);
    }

    @Override
    protected boolean isSupported(DataLocationType locationType) {
        return DataLocationMetaData.getInstance().isSupportedTargetType(locationType);
    }
}
