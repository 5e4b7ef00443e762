/*
 * Shows which entities each applied pipeline plugin is attached to, as a tree that is kept in sync
 * with an AppliedPipelinePluginTreeModelBuilder. The constructor builds a first model and expands
 * it. refresh and setProjectPlugins build a fresh model on the calling thread and then install it
 * on the event thread. isEmpty and getPlugins do not inspect the widget; they ask the builder, so
 * they reflect the builder's most recent build that had project plugins. Selection is published
 * through a TreeSelectionSource created over the same widget.
 */
package org.alrania.integration.client.plugin.ui.pipeline.tree;

import java.util.Set;

import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.pipeline.ProjectPluginInfo;
import org.alrania.integration.client.ui.entity.tree.IntegrationEntityTreeRenderer;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.ComponentCustomizer;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.TreeSelectionSource;
import org.alrania.ui.widget.tree.UserObjectNodeObjectConverter;

/**
 * {@link AppliedPipelinePluginTree} displays applied pipeline plugins as nodes, with the entities each plugin is
 * applied to nested beneath them.
 */
public final class AppliedPipelinePluginTree implements UiProvider {

    private final AppliedPipelinePluginTreeModelBuilder modelBuilder;

    private final KongaTree                             tree;

    private final TreeSelectionSource                   selectionSource;

    public AppliedPipelinePluginTree(final ProjectPluginInfo projectPlugins) {

        // A null root name makes the builder fall back to its localized default root label.
        this(projectPlugins, null);
    }

    public AppliedPipelinePluginTree(final ProjectPluginInfo projectPlugins, final String rootName) {

        modelBuilder = new AppliedPipelinePluginTreeModelBuilder(projectPlugins);
        // The root name must be set before createTree, because createTree builds the first model,
        // and that model reads the root name.
        modelBuilder.setRootName(rootName);

        tree = createTree();
        // This has to run after createTree, since the selection source is created over the tree
        // field assigned just above.
        selectionSource = createSelectionSource();
    }

    public KongaTree getWidget() {

        return tree;
    }

    @Override
    public void decorate(final UiCanvas canvas) {

        tree.asUiProvider().decorate(canvas);
    }

    public void requestFocus() {

        tree.requestFocusInWindow();
    }

    public TreeSelectionSource asSelectionSource() {

        return selectionSource;
    }

    public boolean isEmpty() {

        return modelBuilder.isEmpty();
    }

    /**
     * Returns the pipeline plugins that are associated with any node.
     * <p>
     * This is a safe copy to prevent alterations by external sources.
     * 
     * @return set of applied pipeline plugins
     */
    public Set<AppliedPipelinePlugin> getPlugins() {

        return modelBuilder.getPlugins();
    }

    public void refresh() {

        // The builder work, which visits every project entity, runs on the caller's thread; only
        // the widget update below is moved to the event thread.
        final KongaTreeModel model = modelBuilder.buildNewModel();

        UiUtils.runOnEventThread(new Runnable() {

            @Override
            public void run() {

                tree.setModel(model);

                // Expanding after setModel applies to the nodes of the newly installed model.
                tree.expandAll();
            }
        });
    }

    public void setProjectPlugins(final ProjectPluginInfo projectPlugins) {

        // The new source takes effect immediately, because refresh rebuilds the model from it.
        modelBuilder.setProjectPlugins(projectPlugins);

        refresh();
    }

    public void customize(final ComponentCustomizer<KongaTree> customizer) {

        // The customizer always runs on the event thread, so it may touch the widget directly.
        UiUtils.runOnEventThread(new Runnable() {

            @Override
            public void run() {

                customizer.customize(tree);
            }
        });
    }

    private KongaTree createTree() {

        final KongaTree tree = new KongaTree(modelBuilder.buildNewModel());

        // The initial model is expanded here; later models are expanded in refresh.
        tree.expandAll();
        tree.setCellRenderer(new IntegrationEntityTreeRenderer());

        return tree;
    }

    private TreeSelectionSource createSelectionSource() {

        final TreeSelectionSource source = new TreeSelectionSource(tree);

        // The selection source is given a UserObjectNodeObjectConverter to translate the selected
        // nodes.
        source.setNodeObjectConverter(new UserObjectNodeObjectConverter());

        return source;
    }
}
