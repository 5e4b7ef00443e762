/*
 * Holds the entity shown by an entity page, along with its titles, its icon and a dependencies
 * model, and keeps bound UI properties in step with that entity. Controls register BoundProperty
 * objects keyed by property name. Once prepareForDisplay attaches the listener, each property
 * change event fired by the entity goes to every property bound under that event's name. A
 * blocking flag suspends this forwarding. Dispose detaches the listener and drops all bindings.
 */
package org.alrania.integration.client.ui.interchange.component.page.entity;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Icon;

import org.alrania.application.ui.window.editor.service.EditorServiceUiMode;
import org.alrania.application.ui.window.editor.service.EditorServiceUiModePreference;
import org.alrania.integration.client.ui.interchange.component.page.entity.dependencies.EntityDependenciesModel;
import org.alrania.integration.client.ui.interchange.component.page.entity.dependencies.NoDependencies;
import org.alrania.integration.data.binding.BoundProperty;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.IconStore;
import org.alrania.system.Disposable;

public final class IntegrationEntityPageModel implements Disposable {
    private final IntegrationEntity entity;
    private final PropertyChangeListener entityListener;
    private final Multimap<String, BoundProperty> boundProperties;
    private EntityDependenciesModel dependencies;
    /**
     * While true, entity change events are ignored instead of being pushed into controls. The page
     * sets it around its save so that values it applies from the panel are not written back into
     * the controls.
     */
    private boolean blockPropertyChangeEvents;
    
    public IntegrationEntityPageModel(final IntegrationEntity entity) {
        this.entity = entity;
        this.dependencies = new NoDependencies();
        this.entityListener = new EntityListener();
        this.boundProperties = HashMultimap.create();
    }
    
    public String getId() {
        return entity.getID().toString();
    }
    
    public IntegrationEntity getEntity() {
        return entity;
    }

    @Override // Disposable
    public void dispose() {
        // Removing the listener first stops any further forwarding; the bindings and the current
        // dependencies model are then released.
        entity.removePropertyChangeListener(entityListener);
        boundProperties.clear();
        dependencies.dispose();
    }
    
    public EntityDependenciesModel getDependencies() {
        return dependencies;
    }
    
    public void setDependencies(EntityDependenciesModel dependenciesModel) {
        this.dependencies = dependenciesModel;
    }
    
    public String getMainTitle() {
        final EditorServiceUiMode uiMode = EditorServiceUiModePreference.get();
        // Returns null in multi-tabbed mode; otherwise returns the display name of the entity's
        // type.
        if (uiMode == EditorServiceUiMode.MULTI_TABBED) {
            return null;
        }
        return entity.getEntityType().getDisplayName();
    }
    
    public String getSubTitle() {
        return entity.getName();
    }
    
    public Icon getSmallIcon() {
        return getIconImpl();
    }
    
    private Icon getIconImpl() {
        return IconStore.defaultIcon(getEntity());
    }
    
    /**
     * The listener is attached only here, so bound properties receive no updates until this runs;
     * the page calls it when it is added to a window.
     */
    void prepareForDisplay() {
        entity.addPropertyChangeListener(entityListener);
    }
    
    /**
     * Several properties may share a name. HashMultimap stores each distinct name and property
     * pair once, so binding the same pair twice has no further effect.
     */
    public void bindProperty(BoundProperty property) {
        boundProperties.put(property.getName(), property);
    }
    
    public void bindProperties(BoundProperty[] properties) {
        for (BoundProperty property : properties) {
            bindProperty(property);
        }
    }
    
    public void bindProperties(Iterable<? extends BoundProperty> properties) {
        for (BoundProperty property : properties) {
            bindProperty(property);
        }
    }

    public void removeBoundProperty(BoundProperty property) {
        // Removes only this one pair, so other properties bound under the same name stay bound.
        boundProperties.remove(property.getName(), property);
    }

    void setBlockPropertyChangeEvents(boolean value) {
        blockPropertyChangeEvents = value;
    }
    
    private class EntityListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            if (blockPropertyChangeEvents) {
                return;
            }
            final String propertyName = evt.getPropertyName();
            final Object newValue = evt.getNewValue();
            updateBoundPropertyControls(propertyName, newValue);
        }

        /**
         * Every property bound under the event's name gets the new value; events whose name has no
         * bindings are skipped.
         */
        private void updateBoundPropertyControls(final String propertyName, final Object newValue) {
            if (boundProperties.containsKey(propertyName)) {
                for (BoundProperty property : boundProperties.get(propertyName)) {
                    property.newValue(newValue);
                }
            }
        }
    }
}
