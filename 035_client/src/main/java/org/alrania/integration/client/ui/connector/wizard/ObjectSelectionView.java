/*
 * Builds the object selection screen: a grid of connector objects bound to the model's object list
 * and selected object, a filter row above it, an optional row of name display choices, and a
 * refresh button below it. The model drives every part: the filter field follows the "filter"
 * property, the type drop-down follows "type_filter", and both the radio buttons and the cell
 * renderer follow "name_option". The renderer reads the name option only when a cell is painted,
 * so changing the option schedules a table repaint on the event queue. The constructor builds its
 * parts in a fixed order that later steps rely on, and decorate then lays them out.
 */
package org.alrania.integration.client.ui.connector.wizard;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.widget.SelectionGrid;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.input.RadioButtonGroupPanel;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.NColumnPanel;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.TextBinding;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.selection.SelectFirstAction;
import org.alrania.ui.widget.text.KongaTextField;

public final class ObjectSelectionView implements UiProvider {

    private final ObjectSelectionModel model;

    private final Action refreshListAction;

    /**
     * Shares the model's object list and selection; it is also the target of the filter field's
     * select-first action and of the default action.
     */
    private final SelectionGrid<ConnectorObject> table;

    private final FilterUi filterUi;

    private final NameOptionSelector nameOptionSelector;

    /**
     * A single renderer instance paints every cell and also answers tool-tip queries for the grid.
     */
    private final Renderer renderer;

    /**
     * Same as the three-argument constructor with false for the flag.
     */
    public ObjectSelectionView(ObjectSelectionModel model, Action refreshListAction) {
        this(model, refreshListAction, false);
    }

    public ObjectSelectionView(
            ObjectSelectionModel model,
            Action refreshListAction,
            boolean showTypeFilterSelector) {

        this.model = model;
        this.refreshListAction = refreshListAction;

        // The renderer must exist before createTable installs it, and the table must exist before
        // FilterUi hooks its select-first action onto it, so these lines cannot be reordered.
        renderer = new Renderer(model);
        table = createTable();
        filterUi = new FilterUi(showTypeFilterSelector);
        nameOptionSelector = new NameOptionSelector(model);

        // This listener only takes effect when there are at least two name options, since
        // NameOptionSelector ignores listeners when it has no buttons.
        nameOptionSelector.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                repaintTableLater();
            }

            private void repaintTableLater() {
                // The repaint is posted as a later event, so it runs only after the current button
                // event has been fully handled.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        table.repaint();
                    }
                });
            }
        });
    }

    private SelectionGrid<ConnectorObject> createTable() {
        SelectionGrid<ConnectorObject> grid = SelectionGrid.emptyGrid(ConnectorObject.class, 3);
        grid.setRenderer(renderer);
        // Binds the grid's rows to the model's object list and keeps the grid selection and the
        // model's selected object in sync in both directions.
        grid.bindWithModel(model.getObjectsProperty(), model.getSelectedObjectProperty());
        return grid;
    }

    public ObjectSelectionModel getModel() {
        return model;
    }

    public void setDefaultAction(SelectionAction action) {
        table.setDefaultAction(action);
    }

    public void setToolTipProducer(Function<ConnectorObject, String> p) {
        // Replaces the default producer, which returns the object's description; a null function
        // is rejected with a NullPointerException naming "p".
        renderer.tooltipProducer = Preconditions.checkNotNull(p, "p");
    }

    @Override
    public void decorate(UiCanvas frame) {
        // In every control row only the middle column takes extra width (x weight 1.0) and
        // stretches to fill it; the outer columns keep their preferred size.
        NColumnPanel controlPanel = new NColumnPanel(3)
                .setFills(
                        GridBagLayoutPanel.Fill.NONE,
                        GridBagLayoutPanel.Fill.HORIZONTAL,
                        GridBagLayoutPanel.Fill.NONE)
                .setXWeights(0.0, 1.0, 0.0)
                .setInsets(2, new Insets(0, 10, 0, 0));

        // The filter row always comes first; the "Show:" row follows only when there is a choice
        // of name options.
        filterUi.layoutInThreeColumns(controlPanel);
        nameOptionSelector.layoutInThreeColumns(controlPanel);

        KongaButton refreshButton = new KongaButton(refreshListAction);
        WizardStyleSheet.CAPTION_STYLE.makeOver(refreshButton);
        BorderLayoutBuilder south = Horizontal.Align.east(refreshButton);

        JPanel dialog = Vertical.borderLayout(5)
                .of(controlPanel, table, south)
                .container();

        // Installing the key binding on the whole dialog, for the focused component's ancestors,
        // lets the refresh shortcut work whether focus is in the filter field, the drop-down or
        // the table.
        ActionKeyBinding.install(refreshListAction, dialog, JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        frame.display(dialog);
    }

    @Override
    public void requestFocus() {
        table.requestFocus();
    }


    private static class Renderer extends DefaultTableCellRenderer {

        /**
         * Set through the binding below; syncUi pushes the model's current value at construction,
         * so a value is in place before the first cell is painted.
         */
        private NameOption nameOption;

        /**
         * Public and mutable so setToolTipProducer can swap it after construction.
         */
        public Function<ConnectorObject, String> tooltipProducer
                = new Function<ConnectorObject, String>() {
                    @Override
                    public String apply(ConnectorObject object) {
                        return object.getDescription();
                    }
                };

        /**
         * The last object painted. When the table asks for a tool tip it first prepares this
         * renderer for the cell under the mouse, so this then holds that cell's object; it is null
         * until a cell has been rendered.
         */
        private ConnectorObject object;

        public Renderer(ObjectSelectionModel model) {
            new AbstractBinding<NameOption>(
                    model,
                    "name_option") {
                @Override
                protected void updateUiWithValue(NameOption value) {
                    nameOption = value;
                }
            }.syncUi();
        }

        @Override
        public Component getTableCellRendererComponent(
                JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            // Values that are not connector objects keep the text set by the superclass, which is
            // an empty string for null and toString otherwise.
            if (value instanceof ConnectorObject) {
                object = (ConnectorObject)value;
                // The cell shows whatever the current name option derives from the object, so
                // switching options changes the text only after a repaint.
                setText(nameOption.apply(object));
            }

            return this;
        }

        @Override
        public String getToolTipText() {
            return object == null ? null : tooltipProducer.apply(object);
        }
    }


    /**
     * An inner class rather than static because it needs the outer model and table.
     */
    private class FilterUi {

        private final KongaTextField filterField;

        private final ObjectTypeFilterSelector typeSelector;

        public FilterUi(boolean showTypeFilterSelector) {
            filterField = new KongaTextField(20);
            filterField.setSelectAllWhenFocused(true);
            filterField.setLabel("&Filter:");

            typeSelector = ObjectTypeFilterSelector.create(model);

            // This is why the table has to be created before FilterUi.
            SelectFirstAction.installInField(table, filterField);
            // The field is bound to the model's "filter" property and immediately shows its
            // current value.
            TextBinding.bindAndSyncUi(model, "filter", filterField);
        }

        public void layoutInThreeColumns(NColumnPanel panel) {
            // Checked only when assertions are enabled; the row below supplies exactly three
            // cells.
            assert panel.getColumnCount() == 3;

            WizardStyleSheet.SMALL_CAPTION_STYLE.makeOver(filterField.getLabel());
            // The type selector always takes the third cell; it shows nothing when the model has
            // no type filters.
            panel.addRow(filterField.getLabel(), filterField, typeSelector);
        }
    }

    /**
     * Static and independent of the view; it holds radio buttons only when the model offers more
     * than one name option.
     */
    private static class NameOptionSelector {

        private final Optional<RadioButtonGroupPanel<NameOption>> selector;

        public NameOptionSelector(ObjectSelectionModel model) {
            ImmutableList<? extends NameOption> nameOptions = model.getNameOptions();

            // With zero or one option there is nothing to choose, so no buttons are made and the
            // layout and listener methods below do nothing.
            if (nameOptions.size() > 1) {
                selector = Optional.of(createButtons(model, nameOptions));
            }
            else {
                selector = Optional.absent();
            }
        }

        private RadioButtonGroupPanel<NameOption> createButtons(
                ObjectSelectionModel model,
                ImmutableList<? extends NameOption> nameOptions) {
            RadioButtonGroupPanel<NameOption> result = new RadioButtonGroupPanel<NameOption>();

            // One button per option, in the model's order, labelled with the option's label.
            for (NameOption opt : nameOptions) {
                result.addOption(opt, opt.getLabel());
            }

            // Binding to "name_option" and syncing selects the button of the model's current
            // option from the start.
            result.bindWith(model.getProperty("name_option")).syncUi();

            return result;
        }

        public void layoutInThreeColumns(NColumnPanel panel) {
            assert panel.getColumnCount() == 3;

            if (selector.isPresent()) {
                KongaLabel label = WizardStyleSheet.SMALL_CAPTION_STYLE.makeLabel("Show:");
                // A null third cell leaves that column empty in this row.
                panel.addRow(label, selector.get().oneRowLayout(), null);
            }
        }

        public void addActionListener(ActionListener listener) {
            if (selector.isPresent()) {
                selector.get().addActionListener(listener);
            }
        }
    }
}
