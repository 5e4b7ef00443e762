/*
 * Keeps the ordered list of sort orders for one query entity and the attributes they may refer to,
 * writing each order into fetch XML in list order. Edits to the list go through a list property
 * named ORDER, so listeners can observe them.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.collect.ImmutableList;

import org.alrania.integration.mscrm.metadata.MSCrmAttribute;
import org.alrania.util.AbstractPropertyBasedModel;
import org.alrania.util.ListProperty;
import org.alrania.xml.XmlStringBuilder;

final class AttributeOrderModel extends AbstractPropertyBasedModel {

    public static final String ORDER = "order";

    private final ImmutableList<MSCrmAttribute> availableAttributes;
    private final ListProperty<Order> orderList =
        this.<Order>newListProperty(ORDER);

    public AttributeOrderModel(Iterable<MSCrmAttribute> availableAttributes) {
        // A copy taken now; later changes to the selection model's available attributes are not
        // reflected here.
        this.availableAttributes = ImmutableList.copyOf(availableAttributes);
    }

    /**
     * The copy shares the immutable attribute list and sets the orders silently, so no change
     * events fire while copying.
     */
    AttributeOrderModel(AttributeOrderModel model) {
        this.availableAttributes = model.availableAttributes;
        orderList.setSilently(model.orderList.get());
    }

    public ImmutableList<MSCrmAttribute> getAvailableAttributes() {
        return availableAttributes;
    }

    public void appendToXml(XmlStringBuilder xml) {
        for (Order order : orderList) {
            order.appendToXml(xml);
        }
    }

    public void add(Order order) {
        orderList.add(order);
    }

    public void remove(Iterable<Order> orders) {
        orderList.removeAll(orders);
    }

    public void replace(Order oldOrder, Order newOrder) {
        orderList.identityReplace(oldOrder, newOrder);
    }
}
