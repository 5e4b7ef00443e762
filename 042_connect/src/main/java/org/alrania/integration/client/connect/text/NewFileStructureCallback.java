/*
 * Before a project is inserted, swaps a root-folder parent for that root folder's Connect root and
 * lets the insertion continue under the resulting folder.
 */
package org.alrania.integration.client.connect.text;

import org.alrania.integration.client.ui.entity.factory.Result;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactoryCallback;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;

/**
 * Replaces a project root folder parent by the top-level Connect root, if
 * there is one.
 */
public final class NewFileStructureCallback extends UiEntityFactoryCallback.Adapter {

    public Result preProjectInsertion(IntegrationEntity entity, Folder parent) {
        return Result.continueProcess(getParent(parent));
    }

    private Folder getParent(Folder parent) {
        if (parent instanceof RootFolder) {
            RootFolder rf = (RootFolder) parent;
            Folder alraniaConnectRoot = rf.getAlraniaConnectRoot();
            // A root folder without a Connect root, like any folder that is not a root folder, is
            // passed through unchanged, so the project goes under the given parent.
            if (alraniaConnectRoot != null) {
                return alraniaConnectRoot;
            }
        }
        return parent;
    }

}
