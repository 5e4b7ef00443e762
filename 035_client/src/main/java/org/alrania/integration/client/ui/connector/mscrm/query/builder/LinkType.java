/*
 * Maps the two link-entity join kinds to and from the text of their XML attribute.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import java.util.Locale;

/**
 * The join kind of a link-entity, written as its link-type attribute.
 */
enum LinkType {

    OUTER,
    INNER;

    public String getXml() {
        // Lower-case name, as in link-type="outer".
        return name().toLowerCase(Locale.ROOT);
    }

    /**
     * Compares exactly with the lower-case form, so "Inner" or null both end in the exception
     * below.
     */
    public static LinkType fromXml(String xml) {
        for (LinkType type : values()) {
            if (type.getXml().equals(xml)) {
                return type;
            }
        }
        throw new IllegalArgumentException("Unknown LinkType: " + xml);
    }
}
