/*
 * Holds an entity's file resources and XML settings under one resource folder, and copies both to
 * another instance of this class on export. Export copies the entity's file directory and
 * refreshes the target's file manager, then merges the entity's settings into the target and
 * persists them. Closing cleans up file resources, deletes the settings of each given entity and
 * persists what remains.
 */
package org.alrania.integration.client.project;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.entity.settings.CloseableEntityResources;
import org.alrania.integration.client.entity.settings.EntityFileResourceManager;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.entity.settings.EntitySettings;
import org.alrania.integration.client.entity.settings.EntityXmlSettings;
import org.alrania.integration.client.entity.settings.FileResource;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.io.Folder;
import org.alrania.util.persist.XmlPersistor;

final class EntityResourcesImpl implements CloseableEntityResources {

    private final EntitySettings settings;
    private final EntityFileResourceManager fileResources;

    EntityResourcesImpl(Folder resourceLocation) {
        fileResources = new EntityFileResourceManager(resourceLocation);

        settings = new EntityXmlSettings(resourceLocation);
    }

    @Override
    public FileResource getFileResource(IntegrationEntity entity, String bundleId) {
        return fileResources.getResource(entity, bundleId);
    }

    @Override
    public EntitySettings getSettings() {
        return settings;
    }

    @Override
    public void export(IntegrationEntity entity, EntityResources target) {
        // If the target is the same as the source, then we have nothing to do
        if (target == this) {
            return;
        }

        // The null check runs after the identity test, so a null target fails here with a
        // NullPointerException.
        Preconditions.checkNotNull(target, "target");
        // Only this class is supported because export reaches into the target's private file
        // manager and settings; any other type is logged and skipped, not thrown.
        if ( ! (target instanceof EntityResourcesImpl)) {
            Exception e = new Exception("I do not know how to export to an EntityResources instance of type " + target.getClass().getName());
            ErrorLog.log(getClass(), null, e);
            return;
        }

        exportImpl(entity, (EntityResourcesImpl) target);
    }

    private void exportImpl(IntegrationEntity entity, EntityResourcesImpl target) {
        exportFiles(entity, target);
        exportSettings(entity, target);
    }

    private void exportFiles(IntegrationEntity entity, EntityResourcesImpl target) {
        try {
            File sourceLocation = fileResources.getEntityLocation(entity);
            // An entity with no resource directory has no files to copy, and the target's files
            // are left untouched.
            if (sourceLocation.exists()) {
                File targetLocation = target.fileResources.getEntityLocation(entity);
                FileUtils.copyDirectory(sourceLocation, targetLocation);

                target.fileResources.refresh(entity);
            }
        }
        catch (IOException e) {
            // A copy failure is only logged, and exportImpl still goes on to export the settings.
            ErrorLog.log(getClass(), "Failed to copy file resources associated with the entity " + entity.getName() + " to the target resource store.", e);
        }
    }

    private void exportSettings(IntegrationEntity entity, EntityResourcesImpl target) {
        // The casts require both settings objects to be XmlPersistor instances; any other type
        // fails with ClassCastException.
        XmlPersistor sourceEntity = (XmlPersistor) settings.getEntitySettings(entity);
        XmlPersistor targetEntity = (XmlPersistor) target.settings.getEntitySettings(entity);

        sourceEntity.exportTo(targetEntity);
        target.settings.persist();
    }

    @Override
    public void close(Collection<IntegrationEntity> filter) {
        fileResources.cleanup();
        // Settings of the entities in the filter are deleted before the single persist call, so
        // the saved settings no longer contain them; an empty filter just cleans up and persists.
        deleteSettings(filter);
        getSettings().persist();
    }

    private void deleteSettings(Collection<IntegrationEntity> entities) {
        for (IntegrationEntity entity : entities) {
            settings.deleteSettings(entity);
        }
    }

}
