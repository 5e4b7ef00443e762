/*
 * Finishes a creation wizard by placing the created entity under a parent in the project and
 * saving it. wizardCompleted runs a fixed order of steps: insert, pre-save hook, save, additional
 * saves, post-save hook. Subclasses plug into the three empty protected hooks and can read the
 * wizard, project and created item through the getters. Insertion is skipped for an entity that
 * already has a parent. Otherwise it runs under the project lock, with the name taken from
 * EntityUtils.getAvailableName for that parent.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.base.Preconditions;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardAdapter;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;

public class EntityWizardCompleter<T extends IntegrationEntity> extends WizardAdapter<T> {

    private final Wizard<T> wizard;
    private final IntegrationProject project;
    private final ProjectPersistor persistor;
    private final IntegrationEntity parent;
    /**
     * Volatile so that the value stored by wizardCompleted is visible to threads that later call
     * getItemCreated.
     */
    private volatile T itemCreated;

    public EntityWizardCompleter(
            Wizard<T> wizard,
            IntegrationProject project,
            ProjectPersistor persistor,
            IntegrationEntity parent) {
        // All four arguments are required; checkNotNull throws NullPointerException whose message
        // is the argument's name.
        this.wizard = Preconditions.checkNotNull(wizard, "wizard");
        this.project = Preconditions.checkNotNull(project, "project");
        this.persistor = Preconditions.checkNotNull(persistor, "persistor");
        this.parent = Preconditions.checkNotNull(parent, "parent");
    }

    protected final Wizard<T> getWizard() {
        return wizard;
    }

    protected final IntegrationProject getProject() {
        return project;
    }

    protected final T getItemCreated() {
        return itemCreated;
    }

    @Override
    public final void wizardCompleted(T itemCreated) {
        this.itemCreated = itemCreated;
        insertObjectIntoProject(itemCreated);
        doPreSaveWork();
        // save catches InterchangeSavingException after deleting the entity, so
        // saveAdditionalItems and doPostSaveWork still run when the main save fails.
        save(itemCreated);
        saveAdditionalItems(persistor);
        doPostSaveWork();
    }

    private void insertObjectIntoProject(T entity) {
        // An entity that already has a parent keeps its name and is not inserted again.
        if (entity.getParent() != null) {
            // already has a parent, nothing to insert
            return;
        }
        IntegrationProjectLock.acquire();
        try {
            // The name is set before insertion, so the entity enters the project under the name
            // that getAvailableName returns.
            entity.setName(EntityUtils.getAvailableName(entity, parent, entity.getName()));
            project.insertEntity(entity, parent);
        } finally {
            IntegrationProjectLock.release();
        }
    }

    protected void doPreSaveWork() {
    }

    private void save(T entity) {
        try {
            persistor.save(entity);
        } catch (InterchangeSavingException e) {
            // On a failed save the new entity is deleted and the error is logged at attention
            // level rather than rethrown.
            entity.delete();
            ErrorLog.attention(getClass(), "Failed to save the new " + entity.getEntityType().getDisplayName(), e);
        }
    }

    protected void saveAdditionalItems(ProjectPersistor persistor) {
    }

    protected void doPostSaveWork() {
    }
}
