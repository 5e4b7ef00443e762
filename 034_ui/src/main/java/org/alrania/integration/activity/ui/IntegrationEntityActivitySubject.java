/*
 * Activity subject backed by an integration entity, whose id is derived from the entity's kind. A
 * root folder maps to its parent as a project. A wizard maps to its implementing operation. Any
 * other folder maps to a folder, and anything else maps to an operation. The name comes from the
 * entity, and name listeners are attached to its "Name" property and remembered so dispose can
 * detach them. Equality and hashing use only the derived id.
 */
package org.alrania.integration.activity.ui;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.beans.PropertyChangeListener;
import java.util.List;

import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.ActivitySubjectType;
import org.alrania.integration.activity.serverapi.ActivitySubjectId;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.entity.SalesforceWizardEntity;
import org.alrania.util.id.KongaID;

public final class IntegrationEntityActivitySubject implements ActivitySubject
{
    private final ActivitySubjectId id;
    private final IntegrationEntity entity;
    private final List<PropertyChangeListener> nameListeners;

    /**
     * The only way to build one; entities that fail ActivityUtils.isValidType are rejected with
     * IllegalArgumentException.
     */
    public static IntegrationEntityActivitySubject create(
            IntegrationEntity entity)
    {
        Preconditions.checkArgument(ActivityUtils.isValidType(entity),
                "Invalid entity type: " + entity.getEntityType());
        return new IntegrationEntityActivitySubject(entity);
    }

    private IntegrationEntityActivitySubject(IntegrationEntity entity) {
        this.entity = entity;

        KongaID subjectId;
        ActivitySubjectType type;

        if (entity instanceof RootFolder) {
            // The root folder itself is not the subject; its parent's ID is used with the project
            // type.
            subjectId = entity.getParent().getID();
            type = ActivitySubjectType.PROJECT;
        } else if (entity instanceof SalesforceWizardEntity) {
            SalesforceWizardEntity wizard = (SalesforceWizardEntity) entity;
            // A wizard is reported as the operation that implements it. Such a subject therefore
            // equals one made from that operation entity.
            subjectId = wizard.getImplementingOperationId();
            type = ActivitySubjectType.OPERATION;
        } else {
            subjectId = entity.getID();
            type = (entity instanceof Folder) ? ActivitySubjectType.FOLDER
                    : ActivitySubjectType.OPERATION;
        }

        id = new ActivitySubjectId(type, subjectId);

        nameListeners = Lists.newArrayList();
    }

    @Override
    public ActivitySubjectId getId() {
        return id;
    }

    @Override
    public boolean isReady() {
        // A folder is ready only once it has at least one child. For example, an empty folder
        // returns false.
        if (entity instanceof Folder) {
            return (entity.getNumberOfChildren() > 0);
        }

        return true;
    }

    @Override
    public String getName() {
        return entity.getName();
    }

    @Override
    public String getJobName() {
        return getName();
    }

    @Override
    public void addNameChangeListener(PropertyChangeListener listener) {
        // Each listener is stored as well as attached, because removal needs the same instances.
        nameListeners.add(listener);
        entity.addPropertyChangeListener("Name", listener);
    }

    private void removeNameChangeListeners() {
        for (PropertyChangeListener l : nameListeners) {
            entity.removePropertyChangeListener("Name", l);
        }
    }

    @Override
    public void hasBeenUpdated() {
    }

    /**
     * Listeners are detached, but the list is not cleared, so a second dispose removes them again.
     */
    public void dispose() {
        removeNameChangeListeners();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof IntegrationEntityActivitySubject) {
            IntegrationEntityActivitySubject other = (IntegrationEntityActivitySubject) obj;
            return id.equals(other.id);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
