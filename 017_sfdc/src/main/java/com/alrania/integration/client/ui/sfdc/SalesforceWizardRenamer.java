/*
 * Renames a Salesforce wizard entity and then each implementing item whose name contains the old
 * wizard name, replacing the first occurrence of that name with the new one. Each entity's current
 * name is recorded before its rename is tried. If any item rename fails, every recorded entity is
 * renamed back. Calling setOldWizardName before setNewName supplies the old name; without it, the
 * wizard's current name is used. The old name is cleared at the end of every setNewName call. The
 * fields hold the state of one rename call at a time.
 */
package com.alrania.integration.client.ui.sfdc;

import com.google.common.collect.Maps;

import java.util.Map;
import java.util.Set;

import org.alrania.integration.client.ui.interchange.entity.DefaultEntityRenamer;
import org.alrania.integration.client.ui.interchange.entity.EntityRenamer;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.integration.data.entity.sfdc.WizardItemBrowser;
import org.alrania.integration.data.persist.EntityPersistor;

public final class SalesforceWizardRenamer implements EntityRenamer {

    /**
     * Passed to each DefaultEntityRenamer created for every single rename, including the renames
     * done during rollback.
     */
    private final EntityPersistor persistor;

    // The wizard being renamed
    private SalesforceWizardEntity wizard;

    /**
     * The text searched for in item names; reset to null at the end of each setNewName call.
     */
    private String oldWizardName;
    private String newWizardName;

    // The original names of the entities renamed so far,
    // used to roll back a failed rename.
    private Map<IntegrationEntity, String> rollbackData;

    public SalesforceWizardRenamer(EntityPersistor persistor) {
        this.persistor = persistor;
    }

    /**
     * @param oldWizardName the original name of the wizard
     */
    public void setOldWizardName(String oldWizardName) {
        this.oldWizardName = oldWizardName;
    }

    /**
     * Rename the wizard and the items that implement it, using the name recorded 
     * by a previous call to {@link #setOldWizardName(String)} if applicable.
     * @param wizard the entity to rename
     * @param newName the name to give the entity
     */
    @Override
    public boolean setNewName(IntegrationEntity wizard, String newName) {
        // The cast throws ClassCastException for an entity that is not a SalesforceWizardEntity.
        this.wizard = (SalesforceWizardEntity) wizard;

        boolean rename = true;
        // Must run before the wizard is renamed, so the old name is read while the wizard still
        // has it and rollbackData exists.
        prepareRename(newName);
        if (rename(wizard, newName)) {
            // If the wizard rename itself fails, the items are not touched and no rollback runs; a
            // rollback runs only when an item rename fails.
            if (!renameImplementingItems()) {
                // The wizard was recorded too, so rollback also gives it back its old name.
                rollback();
                rename = false;
            }
        } else {
            rename = false;
        }

        // It is safe to reset this now
        this.oldWizardName = null;
        return rename;
    }

    private void prepareRename(String newWizardName) {
        this.newWizardName = newWizardName;
        if (oldWizardName == null) {
            oldWizardName = wizard.getName();
        }
        // A new map for each call, so entries from an earlier rename are never rolled back.
        rollbackData = Maps.newHashMap();
    }

    private boolean rename(IntegrationEntity entity, String newName) {
        // Recorded before the rename is tried, so an entity whose rename fails is also renamed
        // back during rollback.
        addRollbackData(entity);
        EntityRenamer renamer = new DefaultEntityRenamer(persistor);
        return renamer.setNewName(entity, newName);
    }

    private void addRollbackData(IntegrationEntity entity) {
        rollbackData.put(entity, entity.getName());
    }

    private boolean renameImplementingItems() {
        WizardItemBrowser itemBrowser = new WizardItemBrowser(wizard);
        // Recasts the browser's set to a set of IntegrationEntity.
        Set<IntegrationEntity> itemsToRename = (Set<IntegrationEntity>) (Set) itemBrowser.getItemsToRename();
        for (IntegrationEntity entity : itemsToRename) {
            // Stops at the first failure; later items keep their names and are not recorded.
            if (!renameImplementingItem(entity)) {
                return false;
            }
        }
        return true;
    }

    private boolean renameImplementingItem(IntegrationEntity entity) {
        String suggested = getNewNameForImplementingItem(entity);
        // Items whose names would not change are skipped and are not recorded for rollback.
        if (suggested.equals(entity.getName())) {
            return true;
        }
        return rename(entity, suggested);
    }

    private String getNewNameForImplementingItem(IntegrationEntity entity) {
        String suggested = getSuggestedNameForImplementingItem(entity, oldWizardName, newWizardName);
        if (suggested.equals(entity.getName())) {
            return suggested;
        }
        String available = suggested;
        IntegrationEntity parent = entity.getParent();
        // A clash-free name is looked up only when the parent is a Folder; other parents get the
        // suggested name unchanged.
        if ((Object) parent instanceof Folder) {
            available = EntityUtils.getAvailableChildName((Folder) (Object) parent, suggested);
        }
        return available;
    }

    /**
     * Replaces only the first occurrence. For example, "Load Accounts Query" with old name
     * "Accounts" and new name "Contacts" gives index 5 and start "Load ". afterOldName is 13,
     * which is less than the length 19, so the end is " Query" and the result is "Load Contacts
     * Query". A name without the old text is returned unchanged.
     */
    static String getSuggestedNameForImplementingItem(IntegrationEntity entity, String oldWizard, String newWizard) {
        String name = entity.getName();
        int oldNameIndex = name.indexOf(oldWizard);
        if (oldNameIndex == -1) {
            return name;
        }
        String start = name.substring(0, oldNameIndex);
        String newName = start + newWizard;
        int afterOldName = oldNameIndex + oldWizard.length();
        // When the old name ends the string, afterOldName equals the length and nothing is
        // appended.
        if (afterOldName < name.length()) {
            String end = name.substring(afterOldName);
            newName += end;
        }
        return newName;
    }

    private void rollback() {
        // HashMap iteration order is unspecified, so entities are renamed back in no set order,
        // and a failed restore is not reported.
        for (Map.Entry<IntegrationEntity, String> trace : rollbackData.entrySet()) {
            IntegrationEntity entity = trace.getKey();
            String origName = trace.getValue();
            rename(entity, origName);
        }
    }
}
