/*
 * Form row for entering one sort order: an attribute picker over the given attributes and a
 * direction box that starts at ascending. getEnteredValue yields an Order only once an attribute
 * is picked, validate reports the missing attribute, and setOrder loads an existing Order back
 * into both controls for editing.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Optional;

import java.util.List;

import org.alrania.integration.mscrm.metadata.MSCrmAttribute;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.GridBagLayoutPanel;
import org.alrania.ui.layout.OneRowPanel;
import org.alrania.ui.widget.combobox.EnumComboBox;
import org.alrania.util.SortOrder;

final class OrderDefinitionUi implements DataEntryUi<Order> {

    private final SingleAttributeSelector attributeSelector;
    /**
     * Only ASCENDING and DESCENDING are offered, so NONE cannot be picked here.
     */
    private final EnumComboBox<SortOrder> directionSelector =
            EnumComboBox.of(SortOrder.ASCENDING, SortOrder.DESCENDING);

    public OrderDefinitionUi(List<MSCrmAttribute> attributes) {
        this.attributeSelector = new SingleAttributeSelector(attributes);

        directionSelector.setSelectedItem(SortOrder.ASCENDING);
    }

    @Override
    public Optional<Order> getEnteredValue() {
        MSCrmAttribute selectedAttribute = attributeSelector.getSelectedAttribute();
        if (selectedAttribute != null) {
            SortOrder order = directionSelector.getSelectedItem();
            // Only the attribute's name is kept in the Order.
            return Optional.of(new Order(selectedAttribute.getName(), order));
        }
        return Optional.absent();
    }

    public void setOrder(Order order) {
        // Selects by name, so the name stored in the Order should match one of the attributes
        // given to the constructor.
        attributeSelector.setSelectedAttributeByName(order.getAttribute());
        directionSelector.setSelectedItem(order.getDirection());
    }

    @Override
    public void decorate(UiCanvas canvas) {
        // Lays the attribute and direction controls out in one row anchored bottom-left and
        // stretched horizontally.
        new OneRowPanel()
            .setAnchor(GridBagLayoutPanel.Anchor.SOUTHWEST)
            .setFill(GridBagLayoutPanel.Fill.HORIZONTAL)
            .withInsets(0, 0, 0, 12)
            .setWeightX(0.5)
            .of(attributeSelector, directionSelector)
            .decorate(canvas);
    }

    @Override
    public void requestFocus() {
        attributeSelector.requestFocus();
    }

    @Override
    public EnteredDataValidation validate() {
        if (attributeSelector.getSelectedAttribute() == null) {
            return EnteredDataValidation.error("Please select an attribute.");
        }
        return EnteredDataValidation.OK;
    }

    @Override
    public void focusInvalidComonent() {
        // The attribute picker is the only field validate can reject, so focus always goes there.
        attributeSelector.requestFocus();
    }
}
