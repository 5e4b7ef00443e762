package org.alrania.ui.util.rename;

import java.util.EventListener;

/**
 * Listens for events fired by text label renaming components.
 */
public interface ItemRenamedListener extends EventListener {

    /**
     * The method to call when the user renames the item.
     *
     * @param   event             the event describing the rename action
     */
    void itemRenamed(ItemRenamedEvent event);

    /**
     * The method to call when the user cancels a rename operation.
     */
    void itemRenameCancelled();

    /**
     * Returns an item's name.
     *
     * @return  the item's name
     */
    String getItemName(Object item);
}
