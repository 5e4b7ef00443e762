/*
 * Groups a project's entities under the applied pipeline plugins they are associated with, and
 * builds a tree model from that grouping. buildDataMap visits every entity of the project and asks
 * the plugin store for that entity's associations, collecting them into a map. In that map,
 * plugins are ordered by display name and each plugin's entities are ordered by
 * EntityTypeAndNameSorter. populateModel then turns each map entry into a plugin node with entity
 * children. Each build also replaces the plugin set that isEmpty and getPlugins report.
 */
package org.alrania.integration.client.plugin.ui.pipeline.tree;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Map;
import java.util.Set;
import java.util.SortedSet;

import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePluginStore;
import org.alrania.integration.client.plugin.pipeline.ProjectPluginInfo;
import org.alrania.integration.client.plugin.ui.resources.PluginUiResources;
import org.alrania.integration.data.entity.EntityTypeAndNameSorter;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.tree.IntegrationEntityTreeNode;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeModel;

/**
 * Creates a {@link AppliedPipelinePluginTree} node tree model from a pipeline plugin store.
 *
 */
public final class AppliedPipelinePluginTreeModelBuilder {

    /**
     * Map key for a plugin: equality and hashing use only the plugin id, while ordering uses the
     * display name ignoring case. Because dataMap is a TreeMap, only compareTo decides which entry
     * a plugin joins.
     */
    private static final class PluginKey
    implements Comparable<PluginKey> {

        public final AppliedPipelinePlugin plugin;

        public PluginKey(final AppliedPipelinePlugin plugin) {

            this.plugin = plugin;
        }

        @Override
        public boolean equals(final Object candidate) {

            if (candidate == this) {
                return true;
            }

            // Two AppliedPipelinePlugin instances with the same plugin id count as the same key,
            // whatever their other fields.
            return candidate instanceof PluginKey && plugin.getPluginId().equals(
                    ((PluginKey) candidate).plugin.getPluginId());
        }

        @Override
        public int hashCode() {

            return plugin.getPluginId().hashCode();
        }

        @Override
        public int compareTo(final PluginKey other) {

            // Case-insensitive, so "alpha" sorts before "Beta", although a plain compareTo would
            // put "Beta" first.
            return plugin.getDisplayName().compareToIgnoreCase(other.plugin.getDisplayName());
        }
    }

    private ProjectPluginInfo        projectPlugins;

    private String                   rootName;

    /**
     * Starts empty, so isEmpty is true until a build finds an associated plugin; buildDataMap
     * replaces it with a new set on each run.
     */
    private Set<AppliedPipelinePlugin> plugins;

    public AppliedPipelinePluginTreeModelBuilder(final ProjectPluginInfo projectPlugins) {

        this.projectPlugins = projectPlugins;

        plugins = Sets.newHashSet();
    }

    public void setProjectPlugins(final ProjectPluginInfo projectPlugins) {

        this.projectPlugins = projectPlugins;
    }

    public void setRootName(final String rootName) {

        this.rootName = rootName;
    }

    private String getRootName() {

        // A null root name falls back to the localized default label.
        return rootName != null ? rootName : PluginUiResources
                .getString("AppliedPipelinePluginTree.Root");
    }

    public boolean isEmpty() {

        return plugins.isEmpty();
    }

    /**
     * Returns the pipeline plugins that are associated with any entity.
     * <p>
     * This is a safe copy to prevent alterations by external sources.
     * 
     * @return set of pipeline plugins
     */
    public Set<AppliedPipelinePlugin> getPlugins() {

        return Sets.newHashSet(plugins);
    }

    public KongaTreeModel buildNewModel() {

        // Without project plugins, the model is a single root showing a no-project message, and
        // plugins keeps the value from the last build.
        if (projectPlugins != null) {
            final DefaultKongaTreeNode root = new DefaultKongaTreeNode(null, getRootName(), true);

            final Map<PluginKey, SortedSet<IntegrationEntity>> dataMap = buildDataMap();

            // With no associations at all, the root receives a single placeholder child showing
            // the localized empty text instead of plugin nodes.
            if (dataMap.isEmpty()) {
                new DefaultKongaTreeNode(root,
                        PluginUiResources
                        .getString("AppliedPipelinePluginTree.Empty"),
                        false);
            }
            else {
                populateModel(root, dataMap);
            }

            return new DefaultKongaTreeModel(root);
        }
        else {
            final DefaultKongaTreeNode root = new DefaultKongaTreeNode(
                    PluginUiResources.getString("AppliedPipelinePluginTree.NoProject"), false);

            return new DefaultKongaTreeModel(root);
        }
    }

    private void populateModel(final DefaultKongaTreeNode root,
            final Map<PluginKey, SortedSet<IntegrationEntity>> dataMap) {

        for (final Map.Entry<PluginKey, SortedSet<IntegrationEntity>> entry : dataMap
                .entrySet()) {

            // Iteration follows the TreeMap's key order, so plugin nodes are created in
            // display-name order, each with root as its parent.
            final PipelinePluginTreeNode node = new PipelinePluginTreeNode(root,
                    entry.getKey().plugin);

            for (final IntegrationEntity entity : entry.getValue()) {
                // Entities come from a sorted set, so the children are added already in
                // type-and-name order.
                node.addChild(new IntegrationEntityTreeNode(entity));
            }
        }
    }

    private Map<PluginKey, SortedSet<IntegrationEntity>> buildDataMap() {

        // A TreeMap keeps plugin keys sorted through PluginKey.compareTo, which gives the
        // alphabetical plugin order in the tree.
        final Map<PluginKey, SortedSet<IntegrationEntity>> dataMap = Maps.newTreeMap();
        final AppliedPipelinePluginStore pluginStore = projectPlugins.getAppliedPlugins();

        // Resetting before the visit makes getPlugins and isEmpty describe only this build.
        plugins = Sets.newHashSet();

        projectPlugins.getProject().visitAllEntities(
                new Receiver<IntegrationEntity>() {

            @Override
            public void handle(final IntegrationEntity entity) {

                // An entity associated with several plugins is added under each of them; for
                // example, an entity linked to plugins A and B ends up in both A's set and B's
                // set.
                for (final AppliedPipelinePlugin plugin : pluginStore
                        .getAllAssociations(entity)) {
                    final PluginKey pluginKey = new PluginKey(plugin);

                    // This set uses AppliedPipelinePlugin's own equality, not PluginKey's, so it
                    // may hold entries that the map merged into one key.
                    plugins.add(plugin);

                    final SortedSet<IntegrationEntity> entities;
                    if (dataMap.containsKey(pluginKey)) {
                        entities = dataMap.get(pluginKey);
                        entities.add(entity);
                    }
                    else {
                        // Each plugin's entity set is created on first sight, sorted by
                        // EntityTypeAndNameSorter; entities that the sorter ranks as equal are
                        // stored only once.
                        entities = Sets.newTreeSet(new EntityTypeAndNameSorter());
                        entities.add(entity);
                        dataMap.put(pluginKey, entities);
                    }
                }
            }
        });

        return dataMap;
    }
}
