/*
 * Immutable sort instruction for one attribute, written as an order element with a descending
 * flag; equality compares attribute and direction.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.system.ArgCheck;
import org.alrania.util.SortOrder;
import org.alrania.xml.XmlStringBuilder;

final class Order {

    private final String attribute;
    private final SortOrder direction;

    public Order(String attribute, SortOrder direction) {
        this.attribute = ArgCheck.checkNotEmpty(attribute, "attribute");
        Preconditions.checkNotNull(direction, "direction");
        // NONE is stored as ASCENDING, so new Order("name", NONE) equals new Order("name",
        // ASCENDING) and writes descending="false".
        this.direction = (direction == SortOrder.NONE) ? SortOrder.ASCENDING : direction;
    }

    public String getAttribute() {
        return attribute;
    }

    public SortOrder getDirection() {
        return direction;
    }

    public void appendToXml(XmlStringBuilder builder) {
        builder.addElement("order");
        builder.addAttribute("attribute", attribute);
        // Only DESCENDING writes true.
        builder.addAttribute("descending", direction == SortOrder.DESCENDING ? "true" : "false");
        builder.closeElement();
    }

    @Override public int hashCode() {
        return Objects.hashCode(direction, attribute);
    }

    @Override public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof Order) {
            Order other = (Order) obj;
            return this.direction == other.direction
                && this.attribute.equals(other.attribute);
        }
        return false;
    }
}
