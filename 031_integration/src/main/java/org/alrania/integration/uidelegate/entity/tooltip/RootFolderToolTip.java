/*
 * Tooltip for a root folder that adds one row after the base rows, giving the recursive count of
 * its items.
 */
package org.alrania.integration.uidelegate.entity.tooltip;

import org.alrania.integration.data.entity.RootFolder;

public final class RootFolderToolTip extends IntegrationEntityToolTip {

    public RootFolderToolTip(RootFolder entity) {
        super(entity, false);
        addContent(entity);
    }

    /**
     * The label uses the plural of the folder's item type, for example "Number of <plural>:". The
     * count is passed as a ready-made string.
     */
    private void addContent(RootFolder entity) {
        addEntry("Number of " + entity.getItemType().getPlural() + ":", String.valueOf(entity.getNumberOfItemsRecursively()));
    }
}
