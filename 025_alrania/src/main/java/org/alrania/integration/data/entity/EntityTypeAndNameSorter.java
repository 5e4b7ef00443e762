package org.alrania.integration.data.entity;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Sorts integration entities by type and then alphabetically.
 *
 */
public final class EntityTypeAndNameSorter implements Comparator<IntegrationEntity>,
        Serializable {
    private boolean useItemTypeForFolders = true;
    
    /**
     * When {@code true} uses the entity item type for folders (when folders contain non-folder
     * entities, this is the type of entities they contain; otherwise {@code RootFolder} or
     * {@code Folder}).
     * 
     * @param useItemTypeForFolders {@code true} to use the entity item type for folders
     */
    public void setUseItemTypeForFolders(boolean useItemTypeForFolders) {
        this.useItemTypeForFolders = useItemTypeForFolders;
    }

    /**
     * Compares {@code a} and {@code b} and returns value designating order.
     *
     * @param a IntegrationEntity to be compared.
     * @param b IntegrationEntity to be compared to.
     * @return int Integer that designates the relative order between {@code a} and {@code b}.
     */
    @Override
    public int compare(IntegrationEntity a, IntegrationEntity b) {
        // Types compare in EntityType declaration order. With useItemTypeForFolders set, a folder
        // sorts among the items it holds.
        int typeComparison = getType(a).compareTo(getType(b));
        if (typeComparison != 0) {
            return typeComparison;
        }
        int orderComparison;
        // Within one type, a RootFolder sorts before anything that is not a RootFolder.
        // orderComparison is always 0 after this, so ties fall through to the name.
        if (a instanceof RootFolder) {
            if (!(b instanceof RootFolder)) {
                return -1;
            }
            orderComparison = 0;
        }
        else if (b instanceof RootFolder) {
            return 1;
        }
        else {
            orderComparison = 0;
        }
        if (orderComparison != 0) {
            return orderComparison;
        } else {
            // The name comparison ignores case. A null name throws NullPointerException.
            return a.getName().compareToIgnoreCase(b.getName());
        }
    }
        
    private EntityType getType(IntegrationEntity entity) {
        EntityType type = entity.getEntityType();
        if (useItemTypeForFolders &&
            (type == EntityType.RootFolder || type == EntityType.Folder)) {
            // The cast assumes every entity of type RootFolder or Folder is a Folder instance.
            type = ((Folder)entity).getItemType();
        }
        return type;
    }
}
