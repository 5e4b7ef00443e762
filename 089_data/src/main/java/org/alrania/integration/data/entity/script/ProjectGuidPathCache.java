/*
 * Keeps a case-insensitive, two-way map from project item paths to guids, where a guid is the
 * prefix of the item's id class followed by its id. The constructor fills the map from every
 * entity of each descriptor's data class and registers one Updater for project events and "Name"
 * property changes. Additions, revivals and deletions edit single entries. Renames and moves run
 * pathsWillChange, changePaths and pathsHaveChanged in that order, so old paths are captured
 * before the map is rewritten and listeners then receive all old and new paths together. dispose
 * detaches both listeners.
 */
package org.alrania.integration.data.entity.script;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectPropertyChangeSupport;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.integration.data.script.GrammarUtils;
import org.alrania.integration.data.script.ProjectItemArgDescriptor;
import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.system.Disposable;

public final class ProjectGuidPathCache implements GuidPathCache, Disposable {

    private final IntegrationProject project;
    private final ProjectPropertyChangeSupport changeSupport;
    /**
     * A single listener object handles both project events and name changes, and it shares
     * pathToGuid with the cache.
     */
    private final Updater updater = new Updater();
    /**
     * Keys compare paths ignoring case. As a BiMap, it binds each guid to one path at a time, so
     * getPathFromGuid can use the inverse view.
     */
    private final BiMap<Path, String> pathToGuid = HashBiMap.create();
    /**
     * Copy-on-write, so listeners may add or remove themselves during notification without
     * disturbing the loop.
     */
    private final List<GuidPathCacheListener> listeners = Lists.newCopyOnWriteArrayList();

    public ProjectGuidPathCache(IntegrationProject project, Iterable<ProjectItemArgDescriptor> handlers) {

        this.project = project;
        this.project.addProjectListener(updater);

        changeSupport = new ProjectPropertyChangeSupport(project, false);
        changeSupport.addPropertyChangeListener("Name", updater);

        for (ProjectItemArgDescriptor descr : handlers)
            buildMap(project, descr);
    }

    private void buildMap(IntegrationProject project, ProjectItemArgDescriptor descr) {

        String prefix = GrammarUtils.idToPrefix(descr.getIdClass());

        // If a later entity has a path equal to an earlier one, ignoring case, its put replaces
        // the earlier entry.
        for (IntegrationEntity entity : project.getAllEntitiesOfClass(descr.getDataClass()))
            pathToGuid.put(new Path(entity), prefix + entity.getID());
    }

    @Override
    public void dispose() {
        this.project.removeProjectListener(updater);
        this.changeSupport.dispose();
    }

    @Override
    public String getGuid(String path) {
        // The text is wrapped in Path, so "A/B" and "a/b" find the same guid.
        return pathToGuid.get(new Path(path));
    }

    @Override
    public String getPathFromGuid(String guid) {
        Path path = pathToGuid.inverse().get(guid);
        return path == null ? null : path.path;
    }

    @Override
    public void addGuidPathCacheListener(GuidPathCacheListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeGuidPathCacheListener(GuidPathCacheListener listener) {
        listeners.remove(listener);
    }

    private class Updater implements ProjectListener, PropertyChangeListener {

        /**
         * Holds the old path for each affected entity. pathsWillChange sets it, pathsHaveChanged
         * reads and then clears it, and it is null outside a rename or move.
         */
        private Map<IntegrationEntity, String> oldPathsForChangeNotification;

        @Override
        public void propertyChange(PropertyChangeEvent evt) {

            // The event source is cast to IntegrationEntity, so any other source type throws
            // ClassCastException.
            IntegrationEntity entity = (IntegrationEntity) evt.getSource();
            pathsWillChange(Collections.singletonList(entity));
            changePaths();
            pathsHaveChanged();
        }

        private void pathsWillChange(List<IntegrationEntity> entities) {

            oldPathsForChangeNotification = Maps.newHashMap();

            // Only entities with a known prefix are recorded, so every key later yields a non-null
            // guid in changePaths.
            for (IntegrationEntity entity : collectItemsThePathsOfWhichAreAboutToChange(entities)) {

                String guid = getGuid(entity);
                if (guid != null)
                    oldPathsForChangeNotification.put(entity, getPathFromGuid(guid));
            }
        }

        private Set<IntegrationEntity> collectItemsThePathsOfWhichAreAboutToChange(
            List<IntegrationEntity> entities) {

            Set<IntegrationEntity> ret = Sets.newHashSet();
            for (IntegrationEntity e : entities) {
                // A folder is expanded into getAllItemsRecursively so the items below it are
                // updated too, and the set drops items listed twice.
                if (e instanceof Folder)
                    ret.addAll(((Folder) e).getAllItemsRecursively());
                else
                    ret.add(e);
            }
            return ret;
        }

        /**
         * Uses the same guid form as buildMap, prefix plus id, or returns null when the id class
         * has no prefix.
         */
        private String getGuid(IntegrationEntity entity) {
            IntegrationEntityId id = entity.getID();
            String prefix = GrammarUtils.idToPrefix(id.getClass());
            return prefix != null ? prefix + id : null;
        }

        private void changePaths() {

            for (IntegrationEntity entity : oldPathsForChangeNotification.keySet()) {
                String guid = getGuid(entity);
                // Writing through the inverse rebinds the guid to the entity's current path and
                // drops its old path key.
                pathToGuid.inverse().put(guid, new Path(entity));
            }
        }

        private void pathsHaveChanged() {

            List<GuidPathCacheListener.PathChange> changes = Lists.newArrayList();

            for (Map.Entry<IntegrationEntity, String> entry : oldPathsForChangeNotification.entrySet()) {

                String guid = getGuid(entry.getKey());
                // Read after changePaths, so this gives the new path.
                String newPath = getPathFromGuid(guid);

                GuidPathCacheListener.PathChange change = new GuidPathCacheListener.PathChange(entry.getKey(), entry.getValue(), newPath);
                changes.add(change);
            }

            oldPathsForChangeNotification = null;
            notifyListenersThatPathsHaveChanegd(changes);
        }

        private void notifyListenersThatPathsHaveChanegd(List<GuidPathCacheListener.PathChange> changes) {
            for (GuidPathCacheListener listener : listeners)
                listener.pathsHaveChanged(changes);
        }

        public void entitiesAdded(IntegrationProjectEvent evt) {
            handleInsertion(evt.getEntities());
        }

        /**
         * Entities whose id class has no prefix are skipped; each of the others gets its current
         * path mapped to prefix plus id.
         */
        private void handleInsertion(List<IntegrationEntity> entities) {

            for (IntegrationEntity entity : entities) {
                String prefix = GrammarUtils.idToPrefix(entity.getID().getClass());
                if (prefix != null) {
                    pathToGuid.put(new Path(entity), prefix + entity.getID());
                }
            }
        }

        public void entitiesRevived(IntegrationProjectEvent evt) {
            handleInsertion(evt.getEntities());
        }

        /**
         * Removes by the path computed now, so it finds the entry only if the entity's path still
         * matches the stored one, ignoring case.
         */
        public void entitiesDeleted(IntegrationProjectEvent evt) {

            for (IntegrationEntity entity : evt.getEntities()) {
                String prefix = GrammarUtils.idToPrefix(entity.getID().getClass());
                if (prefix != null) {
                    Path path = new Path(entity);
                    pathToGuid.remove(path);
                }
            }
        }

        /**
         * Runs the same three-step sequence as a rename, over all moved entities at once.
         */
        public void entitiesMoved(IntegrationProjectEvent event) {
            pathsWillChange(event.getEntities());
            changePaths();
            pathsHaveChanged();
        }
    }

    /**
     * Map key holding a path string. Equality ignores case, so hashCode lowercases the path to
     * stay consistent with equalsIgnoreCase.
     */
    private static class Path {

        public final String path;

        public Path(String path) {
            this.path = path;
        }

        public Path(IntegrationEntity entity) {
            this.path = ScriptConstants.getProjectItemPath(entity);
        }

        @Override
        public int hashCode() {
            return path.toLowerCase().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this)
                return true;
            if (!(obj instanceof Path))
                return false;
            return path.equalsIgnoreCase(((Path) obj).path);
        }

        @Override
        public String toString() {
            return path;
        }
    }
}
