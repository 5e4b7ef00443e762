/*
 * Records one import: the source project, the moment it happened, the entity pairs that were
 * copied and, optionally, which pair was the main one. A record is filled through addEntity and
 * setMainEntity, written by writeTo as a "SourceProject" child, a "when" value and repeated "Item"
 * children, and rebuilt by restore. The main item is marked by a "main" flag on its own Item child
 * and is not stored separately.
 */
package com.alrania.integration.client.project.share.history;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.ProjectDescriptor;
import org.alrania.util.persist.Persistor;

public class ImportHistoryEntry {
    
    /**
     * Returns null when the source project or the time stamp is missing. Items that fail to
     * restore are skipped instead of failing the whole entry.
     */
    static ImportHistoryEntry restore(Persistor data) {
        ProjectDescriptor sourceProject = restoreSourceProject(data);
        if (sourceProject == null)
            return null; // corrupted data
        
        Date timeStamp = restoreTimeStamp(data);
        if (timeStamp == null)
            return null; // corrupted data
        
        ImportHistoryEntry result = new ImportHistoryEntry(sourceProject, timeStamp);
        restoreEntities(result, data);
        
        return result;
    }

    private static ProjectDescriptor restoreSourceProject(Persistor data) {
        Persistor projectData = data.getFirstChild("SourceProject");
        return projectData != null ? ProjectDescriptor.restore(projectData) : null;
    }
    
    private static Date restoreTimeStamp(Persistor data) {
        // Stored as milliseconds since the epoch; for example, 0 restores to the start of 1970
        // UTC.
        Long ms = data.getLong("when");
        return ms != null ? new Date(ms) : null;
    }
    
    private static void restoreEntities(ImportHistoryEntry entry, Persistor data) {
        for (Persistor itemData : data.getChildren("Item")) {
            ImportedEntity item = ImportedEntity.restore(itemData);
            if (item != null) {
                entry.addEntity(item);
                Boolean isMain = itemData.getBoolean("main");
                // If several items carry the flag, the last one read wins.
                if (isMain != null && isMain) 
                    entry.mainItem = item;
            }
        }
    }

    private final ProjectDescriptor sourceProject;
    private final Date timeStamp;
    private final List<ImportedEntity> items;
    private ImportedEntity mainItem;
    
    public ImportHistoryEntry(ProjectDescriptor sourceProject, Date timeStamp) {
        this.sourceProject = Preconditions.checkNotNull(sourceProject, "sourceProject");
        // Copies the date so that later changes to the caller's Date do not alter the record;
        // getTimeStamp copies it again for the same reason. A null timeStamp throws
        // NullPointerException here.
        this.timeStamp = new Date(timeStamp.getTime());
        this.items = Lists.newArrayList();
    }
    
    public ProjectDescriptor getSourceProject() {
        return sourceProject;
    }
    
    public Date getTimeStamp() {
        return new Date(timeStamp.getTime());
    }
 
    public ImportedEntity addEntity(IntegrationEntity source,
            IntegrationEntity target) {
        return addEntity(new ImportedEntity(source, target));
    }

    public ImportedEntity addEntity(ImportedEntity item) {
        items.add(Preconditions.checkNotNull(item));
        return item;
    }
    
    public List<ImportedEntity> getImportedEntities() {
        // The list is a copy, but the ImportedEntity objects in it are the ones this entry holds,
        // so addNote on them changes this entry.
        return Lists.newArrayList(items);
    }
    
    public boolean isEmpty() {
        return items.isEmpty();
    }
    
    /**
     * Clears the main item first, then picks the first item whose original entity ID equals the
     * given entity's ID. With no match the entry ends up with no main item. The copied side is
     * never compared.
     */
    public void setMainEntity(IntegrationEntity mainEntity) {
        mainItem = null;
        for (ImportedEntity item : items) {
            if (mainEntity.getID().equals(item.getOriginalEntity().getGuid())) {
                mainItem = item;
                return;
            }
        }
    }
    
    public boolean isMainEntity(ImportedEntity entity) {
        // Compares by identity, so only the exact object held in this entry counts.
        return entity == mainItem;
    }
    
    void writeTo(Persistor data) {
        sourceProject.writeTo(data.createChild("SourceProject"));
        data.putLong("when", timeStamp.getTime());
        for (ImportedEntity item : items) {
            Persistor itemData = data.createChild("Item");
            // Uses the same identity test as isMainEntity, so at most one item is flagged on
            // write.
            if (item == mainItem)
                itemData.putBoolean("main", true);
            item.writeTo(itemData);
        }
    }
}
