/*
 * Builds the panel for editing one entity's applied pipeline plugins: a table of current plugins
 * on top and a plugin position selector below it. Positions chosen through the selection service
 * arrive in a callback and are added to the shared model. The Remove action deletes the selected
 * table rows from the same model. A details action resolves manifest caches from the model first,
 * then from the selector's model. An optional Apply button wired to the controller is placed in
 * the header when requested before layout.
 */
package org.alrania.integration.client.plugin.ui.pipeline.applied;

import com.google.common.collect.Lists;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.integration.client.plugin.pipeline.AppliedPipelinePlugin;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.client.plugin.ui.pipeline.AppliedPipelinePluginsTable;
import org.alrania.integration.client.plugin.ui.pipeline.PluginTableItem;
import org.alrania.integration.client.plugin.ui.pipeline.ViewPipelinePluginInfoAction;
import org.alrania.integration.client.plugin.ui.pipeline.selector.PluginPositionSelectionService;
import org.alrania.integration.client.plugin.ui.pipeline.selector.PluginPositionSelector;
import org.alrania.integration.client.plugin.ui.pipeline.selector.SelectedPosition;
import org.alrania.integration.client.plugin.ui.resources.PluginUiResources;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.uidelegate.entity.renderer.IntegrationEntityLabel;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.widget.label.KongaLabel;

public final class AppliedPipelinePluginsViewer implements UiProvider {

    private final AppliedPipelinePluginsModel model;
    private final AppliedPipelinePluginsController controller;
    private final AppliedPipelinePluginsTable currentPluginsTable;
    private final PluginPositionSelector pluginSelector;

    private final ViewDetailsAction viewDetailsAction;
    private final RemoveAction removeAction;

    /**
     * Read only when a Layout is built inside decorate, so it must be set before decorate to have
     * any effect.
     */
    private boolean includeApplyButton;

    public AppliedPipelinePluginsViewer(AppliedPipelinePluginsModel model,
            AppliedPipelinePluginsController controller, PluginPositionSelectionService pluginPositionSelectionService) {

        this.model = model;
        this.controller = controller;

        currentPluginsTable = new AppliedPipelinePluginsTable(model);
        pluginSelector = createPluginSelector(pluginPositionSelectionService);

        // Every batch of selected positions goes to the model, which fires a change only when at
        // least one plugin in the batch is new.
        pluginPositionSelectionService.setSelectionCallback(new Receiver<List<SelectedPosition>>() {

            @Override
            public void handle(List<SelectedPosition> selectedPositions) {
                model.addPlugins(selectedPositions);
            }
        });

        viewDetailsAction = new ViewDetailsAction();
        removeAction = new RemoveAction();
        currentPluginsTable.bindSelectionActions(removeAction);
        // Viewing details is the table's default action, separate from the selection-bound remove
        // action.
        currentPluginsTable.setDefaultAction(viewDetailsAction);
    }

    private PluginPositionSelector createPluginSelector(PluginPositionSelectionService pluginPositionSelectionService) {
        PluginPositionSelector selector = new PluginPositionSelector(pluginPositionSelectionService.getModel(),
                pluginPositionSelectionService.getController());
        selector.setUseAssignAction(true);
        selector.setCaption(PluginUiResources.getString("AppliedPluginsViewer.SelectorCaption"));

        return selector;
    }

    public void setIncludeApplyButton(boolean includeApplyButton) {
        this.includeApplyButton = includeApplyButton;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        new Layout().decorate(canvas);
    }

    public void requestFocus() {
        currentPluginsTable.requestFocus();
    }

    private class ViewDetailsAction extends ViewPipelinePluginInfoAction {

        /**
         * A plugin that is not yet applied has no cache in this model, so the selector's model is
         * asked next. The result can still be null when neither knows the id.
         */
        @Override
        protected PipelinePluginManifestCache getManifestCache(PluginIdentifier pluginId) {
            PipelinePluginManifestCache manifestCache = model.getManifestCache(pluginId);

            if (manifestCache == null) {
                manifestCache = pluginSelector.getModel().getManifestCache(pluginId);
            }

            return manifestCache;
        }
    }

    /**
     * A new Layout is built on every decorate call, so the header reflects includeApplyButton and
     * the model's entity as they are at that moment.
     */
    private class Layout {

        private final BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 10);

        public Layout() {
            layoutCurrentPlugins();
            layoutPluginSelector();
        }

        private void layoutCurrentPlugins() {
            // The current plugins go in the north region, and the selector fills the center, so
            // the selector takes the remaining space.
            layout.north(CaptionLayout.of(createTopPart(), currentPluginsTable));
        }

        private JComponent createTopPart() {
            // Header row: the entity caption, a rigid gap of 20 and glue pushing everything after
            // it to the far side, then the optional Apply button and the details and remove
            // actions spaced 10 apart.
            BoxBuilder topPartLayout = Horizontal.box().bottomAligned();
            topPartLayout.add(createCaption()).rigid(20).glue();


            if (includeApplyButton) {
                topPartLayout.add(new ApplyPluginSettingsAction(model, controller)).rigid(10);
            }

            topPartLayout.addAllWithSpace(10, viewDetailsAction, removeAction);

            KongaLabel titleCaption = WizardStyleSheet.CAPTION_STYLE.makeLabel(
                    PluginUiResources.getString("AppliedPluginsViewer.Title.Current"));

            return new OneColumnPanel()
                .setWeightX(1)
                .of(titleCaption, topPartLayout).container();
        }

        private JComponent createCaption() {
            // The trailing space keeps the caption text apart from the entity label placed right
            // after it.
            JLabel caption = new JLabel(PluginUiResources.getString("AppliedPluginsViewer.Caption") + " ");
            IntegrationEntityLabel entityLabel = new IntegrationEntityLabel(model.getEntity(), TextStyles.AdminHint);
            JLabel colon = new JLabel(":");

            return Horizontal.box().bottomAligned().of(caption, entityLabel, colon).container();
        }

        public void layoutPluginSelector() {
            KongaLabel titleCaption = WizardStyleSheet.CAPTION_STYLE.makeLabel(
                    PluginUiResources.getString("AppliedPluginsViewer.Title.Available"));

            layout.center(CaptionLayout.of(titleCaption, pluginSelector));
        }

        public void decorate(UiCanvas canvas) {
            layout.decorate(canvas);
        }
    }

    private class RemoveAction extends AbstractSingleTypeSelectionAction<PluginTableItem> {

        public RemoveAction() {
            super(PluginTableItem.class);

            ActionDecorators.DELETE.decorate(this);
            putValue(SHORT_DESCRIPTION, "Remove the selected plugins from this project item");
        }

        @Override
        protected boolean isEnabledFor(PluginTableItem item) {
            // Global items return false here, so this action is not enabled for them.
            return !item.isGlobal();
        }

        /**
         * Global items are skipped again because a selection can mix global and local rows. For
         * example, three selected rows with one global remove only the other two. Each item
         * becomes an applied plugin for the model's entity so it can be matched against the
         * model's keys.
         */
        protected void run(List<PluginTableItem> selectedItems) {
            List<AppliedPipelinePlugin> plugins = Lists.newArrayList();

            for (PluginTableItem item : selectedItems) {
                if (!item.isGlobal()) {
                    plugins.add(item.asAppliedPipelinePlugin(model.getEntity()));
                }
            }

            model.removePlugins(plugins);
        }
    }
}
