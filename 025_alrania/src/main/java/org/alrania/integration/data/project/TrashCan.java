/*
 * Holds entities moved to the trash and restores them to the project. throwAway, empty and
 * getContents guard the trash store with one private lock. revive builds a Revivor that orders a
 * batch of two or more entities so parents and required objects come first. It hands the ordered
 * list to the project under the project lock, and later, on the event dispatch thread, drops from
 * the trash each entity that no longer reports itself deleted. The Revivor is always disposed
 * after revive, releasing its dependency store.
 */
package org.alrania.integration.data.project;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityMapLookup;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.system.Disposable;

public final class TrashCan {

    private final IntegrationProject project;
    private final IntegrationEntityMapLookup dataStore;
    /**
     * Guards every access to dataStore; removals after revival run on the event dispatch thread,
     * so access can come from more than one thread.
     */
    private final Object dataStoreLock;


    public TrashCan(final IntegrationProject project) {
        this.project = project;
        dataStore = new IntegrationEntityMapLookup();
        dataStoreLock = new Object();
    }

    public void throwAway(final IntegrationEntity entity) {
        synchronized (dataStoreLock) {
            dataStore.addItem(entity);
        }
    }

    public void empty() {
        synchronized (dataStoreLock) {
            dataStore.clear();
        }
    }

    /**
     * The Revivor is disposed even when revival throws. For two or more entities, entries are
     * removed from the list passed in while it is being ordered.
     */
    public void revive(final List<IntegrationEntity> items, final EntityRevivorCallback callback) {
        Revivor revivor = new Revivor(items, callback);
        try {
            revivor.revive();
        } finally {
            revivor.dispose();
        }
    }

    /**
     * Copies the contents under the lock, so the caller gets a snapshot that later throwAway,
     * empty or revive calls do not change.
     */
    public List<IntegrationEntity> getContents() {
        List<IntegrationEntity> list = Lists.newArrayList();
        synchronized (dataStoreLock) {
            for (final IntegrationEntity entity : dataStore.getAllInstances()) {
                list.add(entity);
            }
        }
        return list;
    }

    /**
     * The project does the actual revival while holding the project lock, which is released even
     * if reviveItems throws.
     */
    private void reviveImpl(final List<IntegrationEntity> items, final EntityRevivorCallback callback) {
        try {
            IntegrationProjectLock.acquire();
            project.reviveItems(items, callback);
        } finally {
            IntegrationProjectLock.release();
        }
        // Trash removal is deferred to the event dispatch thread, so getContents called right
        // after revive may still list these entities; any entity that still reports isDeleted
        // stays in the trash.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                for (IntegrationEntity e : items) {
                    if (!e.isDeleted()) {
                        synchronized (dataStoreLock) {
                            dataStore.removeItem(e);
                        }
                    }
                }
            }
        });
    }

    private void reviveEntity(final IntegrationEntity entity, final EntityRevivorCallback callback) {
        reviveImpl(Collections.singletonList(entity), callback);
    }

    /**
     * Orders a batch so each entity comes after its ancestors and required objects from the same
     * batch; the dependency data is built only for two or more entities, since an empty or single
     * list needs no ordering.
     */
    private class Revivor implements Disposable {
        private final List<IntegrationEntity> toRevive;
        private final EntityRevivorCallback callback;
        private final IntegrationEntityMapLookup dataLookup;
        private final Dependencies links;
        private final DependencyStore dependencyStore;

        public Revivor(final List<IntegrationEntity> toRevive, final EntityRevivorCallback callback) {
            this.toRevive = toRevive;
            this.callback = callback;
            if (toRevive.size() > 1) {
                dataLookup = new IntegrationEntityMapLookup();
                for (IntegrationEntity i : toRevive) {
                    dataLookup.addItem(i);
                }
                links = new Dependencies();
                for (IntegrationEntity entity : toRevive) {
                    for (EntityLink link : entity.getLinks(dataLookup)) {
                        links.addLink(link);
                    }
                }
                dependencyStore = new DependencyStore(links);
            } else {
                dataLookup = null;
                links = null;
                dependencyStore = null;
            }
        }

        @Override
        public void dispose() {
            if (dependencyStore != null) {
                dependencyStore.dispose();
            }
        }

        public void revive() {
            int size = toRevive.size();
            if (size == 0) {
                return;
            }
            if (size == 1) {
                reviveEntity(toRevive.get(0), callback);
                return;
            }

            // Each pass moves the first qualifying entity to readyToRevive; if none qualifies, the
            // rest is taken in its current order, which ends the loop. Example: for [child C,
            // folder F] with F the parent of C, C fails while F is waiting, F moves, then C moves
            // alone, giving [F, C].
            List<IntegrationEntity> readyToRevive = Lists.newArrayList();
            while (!toRevive.isEmpty()) {
                boolean found = false;
                Iterator<IntegrationEntity> iter = toRevive.iterator();
                while (iter.hasNext()) {
                    IntegrationEntity next = iter.next();
                    if (qualifiesForRevival(next)) {
                        readyToRevive.add(next);
                        iter.remove();
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    readyToRevive.addAll(toRevive);
                    toRevive.clear();
                }
            }
            reviveImpl(readyToRevive, callback);
        }

        /**
         * An entity qualifies when no ancestor below its root folder and no object the dependency
         * store says it requires is still waiting in toRevive; the checks run only while another
         * entity is waiting, so the last one left always qualifies.
         */
        private boolean qualifiesForRevival(final IntegrationEntity entity) {
            for (IntegrationEntity i : toRevive) {
                if (entity == i) {
                    continue;
                }
                IntegrationEntity parent = entity.getParent();
                while (parent != null) {
                    if (parent instanceof RootFolder) {
                        break;
                    }
                    if (toRevive.contains(parent)) {
                        return false;
                    }
                    parent = parent.getParent();
                }
                for (IntegrationEntity r : dependencyStore.getRequiredObjects(entity)) {
                    if (toRevive.contains(r)) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

}
