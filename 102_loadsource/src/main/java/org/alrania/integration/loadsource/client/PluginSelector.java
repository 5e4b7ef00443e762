/*
 * Builds the plugin chooser shown with the source-file options: a PluginPositionSelector over the
 * source-entity model of a PluginPositionSelectionService, wrapped in a collapsible drop-down. The
 * model offers PRE and POST positions, with POST selected. Plugin choices saved from an earlier
 * load are applied once, either from the constructor when the model already holds positions or
 * when its "pluginPositions" property changes later. getSelectedPlugins reads the selection back
 * as an array, and dispose releases the service.
 */
package org.alrania.integration.loadsource.client;

import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EnumSet;
import java.util.Set;

import javax.swing.JComponent;

import org.alrania.application.Application;
import org.alrania.application.ui.look.Colors;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestServerCache;
import org.alrania.integration.client.plugin.ui.pipeline.selector.PluginPositionSelectionService;
import org.alrania.integration.client.plugin.ui.pipeline.selector.PluginPositionSelector;
import org.alrania.integration.client.plugin.ui.pipeline.selector.PluginPositionSelectorModel;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.structure.edi.EdiPlugin;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.integration.plugin.pipeline.RelativePosition;
import org.alrania.system.Disposable;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.DropDownPanel;

final class PluginSelector implements UiProvider, Disposable {

    private final PluginPositionSelectionService service;
    private final PluginPositionSelector selector;
    /**
     * Holds the saved choices until the first restore completes, then is set to null.
     */
    private LoadSourcePluginIdentifier[] previousPluginSetting;
    private DropDownPanel pluginDropDown;

    public PluginSelector(
            ServerManager serverManager,
            LoadSourcePluginIdentifier[] previousPluginSetting) {
        service = new PluginPositionSelectionService(
                EntityType.Source,
                serverManager,
                Application.getCacheService().getCache(PipelinePluginManifestServerCache.class));
        this.previousPluginSetting = previousPluginSetting;
        selector = createSelector();
        // An empty model has nothing to match yet; the listener added in prepareModel restores
        // once positions arrive.
        if (!service.getModel().isEmpty())
            restoreInitialSelection();
    }

    private PluginPositionSelector createSelector() {
        PluginPositionSelectorModel model = prepareModel();
        PluginPositionSelector selector = new PluginPositionSelector(model, service.getController());
        selector.setIncludeRelativePositionSelector(true);
        selector.setCaption("Select one or more plugins to apply " + "to the selected file");
        return selector;
    }

    private PluginPositionSelectorModel prepareModel() {
        PluginPositionSelectorModel model = service.getModel();
        model.setCheckSelectionEnabled(true);
        model.setSupportedRelativePositions(EnumSet.of(RelativePosition.PRE, RelativePosition.POST));
        model.setSelectedRelativePositions(EnumSet.of(RelativePosition.POST));
        model.addPropertyChangeListener("pluginPositions", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                restoreInitialSelection();
            }
        });
        return model;
    }

    private void restoreInitialSelection() {
        // The listener can fire while createSelector is still running inside the constructor,
        // before this field is assigned; such calls are skipped, and the constructor starts the
        // restore itself afterwards when positions exist.
        if (selector == null)
            return;

        // The restore is deferred through nestedInvokeLater with a depth of 2 instead of running
        // inline.
        UiUtils.nestedInvokeLater(2, new Runnable() {
            public void run() {
                if (previousPluginSetting == null || previousPluginSetting.length == 0)
                    return;
                PluginPositionSelectorModel model = service.getModel();
                Set<PipelinePosition> positions = Sets.newHashSet();
                for (LoadSourcePluginIdentifier identifier : previousPluginSetting) {
                    // Each saved id and relative position is looked up in the current model, and
                    // entries without a match are dropped; for example, with three saved entries
                    // of which two match, two positions are selected and the drop-down is
                    // expanded.
                    PipelinePosition position =
                            model.findPosition(identifier.getId(), identifier.getPosition());
                    if (position != null)
                        positions.add(position);
                }
                // Replaces the selection even when nothing matched, which leaves an empty set.
                model.setSelectedPluginPositions(positions);
                if (!positions.isEmpty())
                    pluginDropDown.expand();
                // Later runs then return at the null check, so further model changes never reapply
                // the saved settings.
                previousPluginSetting = null;
            }
        });
    }

    public void sourceIsEdi() {
        selectEdiPlugin();
    }

    private void selectEdiPlugin() {
        service.getModel().setPluginPositionSelected(EdiPlugin.forSource(), true);
    }

    public void dispose() {
        service.dispose();
    }

    public void decorate(UiCanvas canvas) {
        JComponent component = BorderLayoutBuilder.fillWith(selector);
        component.setOpaque(true);
        UiUtils.setPanelBackgrounds(component, Colors.NEUTRAL_BACKGROUND);
        pluginDropDown = new DropDownPanel(component, "Plugins (Optional)", false);
        // The expansion state is kept under the provider's DISPLAY_PLUGIN_SELECTOR preference key.
        pluginDropDown.setPreferenceStore(ProjectSourceDataFileInputProvider.DISPLAY_PLUGIN_SELECTOR);
        pluginDropDown.setRepackDialogWhenExpansionStateChanges(true);
        pluginDropDown
                .setTitleToolTip("Expand this control to select one or "
                        + "more plugins to be applied to the source file");
        component = pluginDropDown.getDisplayer();
        component.setBorder(Empty.border(0, 10, 0, 0));
        canvas.display(component);
    }

    public void requestFocus() {
        selector.requestFocus();
    }

    public PipelinePosition[] getSelectedPlugins() {
        Set<PipelinePosition> positions = service.getModel().getSelectedPluginPositions();
        PipelinePosition[] pipelinePositions = new PipelinePosition[positions.size()];
        // The array is sized to the set, so toArray fills it; its order is the set's iteration
        // order.
        return positions.toArray(pipelinePositions);
    }
}
