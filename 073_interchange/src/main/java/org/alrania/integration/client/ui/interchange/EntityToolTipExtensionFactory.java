/*
 * Caches one tooltip per entity, built from the entity type's config on first request. The cached
 * tooltip is rebuilt whenever the project's event bus reports that entity saved. The refresher is
 * registered on the bus in the constructor and unregistered by dispose, which also empties the
 * cache. The disposed flag makes dispose do its work only once.
 */
package org.alrania.integration.client.ui.interchange;

import com.google.common.collect.Maps;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.Map;

import org.alrania.application.extension.ExtensionObjectFactory;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.event.EntitySavedEvent;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;
import org.alrania.system.Disposable;

final class EntityToolTipExtensionFactory implements ExtensionObjectFactory, Disposable {

    private final EntityConfigRegistry entityConfigs;
    /**
     * A concurrent map, so lookups from extension requests and replacements from save events can
     * happen on different threads.
     */
    private final Map<IntegrationEntity, IntegrationEntityToolTip> tooltips = Maps.newConcurrentMap();
    private final EventBus eventBus;
    private boolean disposed;

    private final ToolTipRefresher refresher = new ToolTipRefresher();

    public EntityToolTipExtensionFactory(EntityConfigRegistry entityConfigs,
                                         ManagedProject project) {
        this.entityConfigs = entityConfigs;
        eventBus = project.getEventBus();
        eventBus.register(refresher);
    }

    @Override
    public void dispose() {
        if (!disposed) {
            eventBus.unregister(refresher);
            tooltips.clear();
            disposed = true;
        }
    }

    @Override
    public Class[] getExtensionTypes() {
        return new Class[] {IntegrationEntityToolTip.class};
    }

    @Override
    public Object getExtensionObject(Object targetObject, Class extensionType) {
        if (IntegrationEntityToolTip.class.equals(extensionType)) {
            IntegrationEntity entity = (IntegrationEntity)targetObject;
            // A miss builds and stores a new tooltip; later calls return the cached one until a
            // save event replaces it.
            IntegrationEntityToolTip tooltip = tooltips.get(entity);
            if (tooltip == null) {
                tooltip = createAndStoreToolTip(entity);
            }
            return tooltip;
        }
        return null;
    }

    private IntegrationEntityToolTip createAndStoreToolTip(IntegrationEntity entity) {
        // Also called by the refresher, so a save overwrites any existing entry for that entity.
        IntegrationEntityToolTip toolTip = entityConfigs.getEntityConfig(entity.getEntityType()).getToolTip(entity);
        tooltips.put(entity, toolTip);
        return toolTip;
    }

    /**
     * Recreates the tooltip of an entity when the entity is saved.
     */
    private class ToolTipRefresher {
        /**
         * Registered with the Guava EventBus, which calls this for each EntitySavedEvent. It
         * stores a new tooltip even for entities whose tooltip was never requested.
         */
        @Subscribe
        public void handle(EntitySavedEvent event) {
            createAndStoreToolTip(event.getEntity());
        }
    }
}
