/*
 * Builds the Swing view of the plugin position selector: a server combo box, an optional
 * relative-position selector, and a table of pipeline positions with assign, details and refresh
 * actions. Bindings tie the combo box to the model's known and selected servers, enable refresh
 * only while a server is selected, and feed the model's selected relative positions into the
 * table's filter. Refresh and assign requests go to the controller. The caption, relative-position
 * selector and assign action are read when decorate builds the layout, so they must be set before
 * decorating.
 */
package org.alrania.integration.client.plugin.ui.pipeline.selector;

import java.awt.Component;
import java.util.EnumSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JList;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestCache;
import org.alrania.integration.client.plugin.ui.pipeline.PipelinePositionTable;
import org.alrania.integration.client.plugin.ui.pipeline.ViewPipelinePluginInfoAction;
import org.alrania.integration.client.plugin.ui.resources.PluginUiResources;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.plugin.PluginIdentifier;
import org.alrania.integration.plugin.pipeline.RelativePosition;
import org.alrania.ui.Empty;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.layout.OneRowPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.ActionEnabledBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.ComboBoxBinding;
import org.alrania.ui.widget.combobox.KongaComboBox;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.util.Property;

public final class PluginPositionSelector implements UiProvider {

    private final PluginPositionSelectorModel model;
    private final PluginPositionSelectorController controller;

    /**
     * Lists the model's knownServers, and its selection is bound to selectedServer.
     */
    private final KongaComboBox serverSelector;

    private final PipelinePositionTable pluginTable;
    private final ViewDetailsAction viewDetailsAction;
    private final RefreshAction refreshAction;

    /**
     * These three are optional and stay null until enabled. Layout passes them on as they are,
     * null included.
     */
    private AssignAction assignAction;
    private String caption;
    private RelativePositionSelector relativePositionSelector;

    public PluginPositionSelector(PluginPositionSelectorModel model, PluginPositionSelectorController controller) {
        this.model = model;
        this.controller = controller;

        serverSelector = createServerSelector();

        pluginTable = new PipelinePositionTable(model);

        viewDetailsAction = new ViewDetailsAction();
        pluginTable.addSelectionAction(viewDetailsAction);

        refreshAction = new RefreshAction(controller);

        bindProperties();
    }

    private static KongaComboBox createServerSelector() {
        KongaComboBox box = new KongaComboBox();
        // The prototype value fixes the combo box width from a fixed-length string instead of from
        // the longest server name.
        box.setPrototypeDisplayValue("XXXXXXXXXXXXXXXXXXXXXXXXXX");
        box.setRenderer(new ComboRenderer());
        return box;
    }

    private void bindProperties() {
        // The same Property drives both the combo box selection and the refresh action's enabled
        // state.
        Property selectedServer = model.getProperty("selectedServer");

        Bindings bindings = new Bindings(new Binding[] {
                new ComboBoxBinding(serverSelector, model.getProperty("knownServers"), selectedServer),
                new RelativePositionBinding(), ActionEnabledBinding.notNull(refreshAction, selectedServer)
        });

        // Applies the model's current values to the widgets once at construction, so the UI starts
        // in step with the model.
        bindings.syncUi();
    }

    public PluginPositionSelectorModel getModel() {
        return model;
    }

    public void setIncludeRelativePositionSelector(boolean include) {
        if (include) {
            // An existing selector is reused, so enabling twice keeps one instance. Any change
            // here shows only in a later decorate.
            if (relativePositionSelector == null) {
                relativePositionSelector = new RelativePositionSelector(model);
            }
        } else {
            relativePositionSelector = null;
        }
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        (new Layout()).decorate(canvas);
    }

    public void requestFocus() {
        serverSelector.requestFocus();
    }

    public void setUseAssignAction(boolean use) {
        if (use) {
            // The assign action is installed as the table's default action only when it is first
            // created.
            if (assignAction == null) {
                assignAction = new AssignAction(controller);
                pluginTable.setDefaultAction(assignAction);
            }
        } else {
            if (assignAction != null) {
                // Detaches the action from its selection source before the field is dropped.
                assignAction.setSelectionSource(null);
                assignAction = null;
            }
        }
    }

    private class Layout {

        private final BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 5);

        public Layout() {
            layoutServerSelector();
            layoutTable();
        }

        private void layoutServerSelector() {
            JComponent component = layoutServerAndRelativePositionSelectors();

            // Without a caption the selector row sits at the top alone; with one, the caption
            // label is stacked above the row.
            if (StringUtils.isEmpty(caption)) {
                layout.north(component);
            } else {
                KongaLabel label = TextStyles.InfoText.makeLabel(caption).withBorder(Empty.border(0, 0, 5, 0));

                OneColumnPanel panel = Vertical.column().setWeightX(1.0).of(label, component);
                layout.north(panel);
            }
        }

        private JComponent layoutServerAndRelativePositionSelectors() {
            // One left-anchored row holding the server selector and, when enabled, the
            // relative-position selector.
            return new OneRowPanel().withInsets(0, 0, 0, 20).setAnchor(OneRowPanel.WEST).addAll(serverSelector,
                    relativePositionSelector).invisible();
        }

        private void layoutTable() {
            // The caption text sits on the left and glue pushes the actions to the right, spaced
            // 10 apart. assignAction is passed even when it is null.
            BoxBuilder builder = Horizontal.box().bottomAligned()
                    .add(PluginUiResources.getString("PipelinePositionSelector.TableCaption")).glue()
                    .addAllWithSpace(10, assignAction, viewDetailsAction, refreshAction);
            layout.center(CaptionLayout.of(builder, pluginTable));
        }

        public void decorate(UiCanvas canvas) {
            layout.decorate(canvas);
        }
    }

    private static class ComboRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {

            // The superclass sets colors and selection state. Only text and icon are replaced
            // below, and other value types keep the superclass rendering.
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

            if (value instanceof ServerInfo) {
                setText(((ServerInfo) value).getName());
                setIcon(ClientIcons.APPLICATION_16);
            } else if (value == null) {
                // Null is the empty selection, shown as a prompt without an icon.
                setText("[Select a Alrania Server]");
                setIcon(null);
            }

            return this;
        }
    }

    private class ViewDetailsAction extends ViewPipelinePluginInfoAction {

        @Override
        protected PipelinePluginManifestCache getManifestCache(PluginIdentifier identifier) {
            // Uses the manifest cache the model keeps for the plugin, the same source
            // ControllerImpl reads when building a selection.
            return model.getManifestCache(identifier);
        }
    }

    private class RelativePositionBinding extends AbstractBinding<EnumSet<RelativePosition>> {

        @SuppressWarnings("unchecked")
        public RelativePositionBinding() {
            // Watches the model's selectedRelativePosition property.
            super(model, "selectedRelativePosition");
        }

        @Override
        protected void updateUiWithValue(EnumSet<RelativePosition> relativePositions) {
            // Each change of the selected set installs it as the table's relative position filter.
            pluginTable.installRelativePositionFilter(relativePositions);
        }
    }
}
