/*
 * Swing panel for picking query attributes from an AttributeSelectionModel: a use-all checkbox, a
 * text filter, a selectable attribute table, and Select All and Remove All buttons. Bindings tie
 * the table to the model's available, selected and disabled lists and the checkbox to the
 * all-attributes flag, and are synced once at construction. While use-all is on, the table and
 * filter are disabled. Rows show attribute names, and a tooltip shows description and type.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.base.Supplier;
import com.google.common.collect.Maps;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.integration.mscrm.metadata.MSCrmAttribute;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.BooleanBinding;
import org.alrania.ui.util.KeyValueToolTip;
import org.alrania.ui.widget.SelectorTable;
import org.alrania.ui.widget.SelectorTableBindings;
import org.alrania.ui.widget.SelectorTableFilterField;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.util.string.StringLimiter;

final class AttributeSelector implements UiProvider {

    private final KongaCheckBox useAllAttrsCheckBox = new KongaCheckBox("&Use All Attributes");
    /**
     * Declared before filterField because that field's initializer reads attributeList; in the
     * other order it would get null.
     */
    private final SelectorTable<MSCrmAttribute> attributeList = createAttributeList();
    private final SelectorTableFilterField<MSCrmAttribute> filterField =
        SelectorTableFilterField.forTable(attributeList, new FilterFunction())
            .withLabel("&Filter: ");
    private final ClearSelectionAction clearSelectionAction;

    public AttributeSelector(AttributeSelectionModel model) {
        clearSelectionAction = new ClearSelectionAction(model);
        bindToModel(model);
    }

    private static SelectorTable<MSCrmAttribute> createAttributeList() {
        SelectorTable<MSCrmAttribute> attributeList = SelectorTable.empty(MSCrmAttribute.class);
        // Sized to show ten rows.
        attributeList.setVisibleRows(10);
        attributeList.setObjectCellRenderer(new Renderer());
        return attributeList;
    }

    private void bindToModel(AttributeSelectionModel model) {
        SelectorTableBindings bindings = new SelectorTableBindings(model,
            AttributeSelectionModel.AVAILABLE_ATTRS,
            AttributeSelectionModel.SELECTED_ATTRS,
            AttributeSelectionModel.DISABLED_ATTRS);

        // syncUi pushes the model's current values into the widgets once, so the table, checkbox
        // and enabled state match the model from the start.
        Bindings.of(new Binding[] {
            bindings.install(attributeList),
            BooleanBinding.bind(model, AttributeSelectionModel.USE_ALL_ATTRS, useAllAttrsCheckBox),
            new IndividualAttributesSelectionEnabledBinding(model)
        }).syncUi();
    }

    public void decorate(UiCanvas canvas) {
        // Stacks the checkbox and filter above the table, with the buttons below.
        new BorderLayoutBuilder(0, 5)
            .northToSouth(layoutUseAllCheckBoxAndFilterField(), attributeList, layoutButtons())
            .decorate(canvas);
    }

    private UiProvider layoutUseAllCheckBoxAndFilterField() {
        return Vertical.grid(5).of(useAllAttrsCheckBox, filterField);
    }

    private UiProvider layoutButtons() {
        Action selectAllAction = getSelectAllAction();
        UiProvider buttonGrid = Horizontal.grid()
            .of(selectAllAction, clearSelectionAction)
            .withHGap(10);
        return Horizontal.Align.east(buttonGrid);
    }

    private Action getSelectAllAction() {
        // Renames the table's own select-all action object, so the new name shows wherever that
        // action is used.
        Action selectAllAction = attributeList.getSelectAllAction();
        selectAllAction.putValue(Action.NAME, "Select &All");
        return selectAllAction;
    }

    public void requestFocus() {
        attributeList.requestFocus();
    }

    private static class FilterFunction implements Function<String, Predicate<MSCrmAttribute>> {
        public Predicate<MSCrmAttribute> apply(String text) {
            // Empty text matches every attribute.
            return text.isEmpty() ? Predicates.<MSCrmAttribute>alwaysTrue() : new Filter(text);
        }
    }

    private static class Filter implements Predicate<MSCrmAttribute> {
        private final String filter;

        public Filter(String text) {
            // Case-insensitive substring match on the name: "Name" matches "firstname".
            this.filter = text.toLowerCase();
        }

        public boolean apply(MSCrmAttribute attribute) {
            String attributeName = attribute.getName().toLowerCase();
            return attributeName.contains(filter);
        }
    }

    private class IndividualAttributesSelectionEnabledBinding extends AbstractBinding<Boolean> {
        public IndividualAttributesSelectionEnabledBinding(AttributeSelectionModel model) {
            super(model, AttributeSelectionModel.USE_ALL_ATTRS);
        }

        protected void updateUiWithValue(Boolean useAllAttributes) {
            // Use-all on disables individual selection, off enables it.
            boolean enabled = !useAllAttributes;
            attributeList.setEnabled(enabled);
            filterField.setEnabled(enabled);
        }
    }

    /**
     * One renderer serves every cell, so the tooltip reflects the attribute it last rendered.
     */
    private static class Renderer extends DefaultTableCellRenderer {
        private final ToolTipProvider tooltip = new ToolTipProvider();

        public Component getTableCellRendererComponent(
            JTable table, Object value, boolean selected, boolean focused, int row, int column)
        {
            // The superclass sets selection colours and focus; the text is then replaced with the
            // attribute name.
            super.getTableCellRendererComponent(table, value, selected, focused, row, column);
            render((MSCrmAttribute) value);
            return this;
        }

        private void render(MSCrmAttribute attribute) {
            setText(attribute.getName());
            // JTable prepares the renderer for the hovered cell before asking for its tooltip, so
            // this stored attribute matches that cell.
            tooltip.attribute = attribute;
        }

        public String getToolTipText() {
            return tooltip.get();
        }

        private static class ToolTipProvider implements Supplier<String> {
            public MSCrmAttribute attribute;

            @Override public String get() {
                // No tooltip before any cell has been rendered.
                if (attribute == null) {
                    return null;
                }

                // A linked map keeps Description before Type, and the description is cut to 100
                // characters.
                LinkedHashMap<Object, Object> map = Maps.newLinkedHashMap();
                map.put("Description", StringLimiter.limit(attribute.getDescription(), 100));
                map.put("Type", attribute.getType().toString());
                return KeyValueToolTip.createTable(map);
            }
        }
    }

    private static class ClearSelectionAction extends AbstractAction {
        private final AttributeSelectionModel model;

        public ClearSelectionAction(AttributeSelectionModel model) {
            super("&Remove All");
            this.model = model;
        }

        public void actionPerformed(ActionEvent e) {
            // Clears the user's picks but keeps the primary id attributes selected.
            model.clearSelection();
        }
    }
}
