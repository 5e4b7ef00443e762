/*
 * The two ways a filter combines its entries, each written in XML as its lowercase name, so AND
 * becomes "and".
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

enum FilterOperator {

    AND,
    OR;

    public String getXml() {
        return name().toLowerCase();
    }

    public static FilterOperator fromXml(String xml) {
        for (FilterOperator op : values()) {
            if (op.getXml().equals(xml)) {
                return op;
            }
        }
        // Unknown or null text lands here, because no constant's name equals it.
        throw new IllegalArgumentException("Unknown FilterOperator: " + xml);
    }
}
