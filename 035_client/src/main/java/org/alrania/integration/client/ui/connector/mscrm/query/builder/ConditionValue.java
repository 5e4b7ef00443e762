/*
 * Base of the values a filter condition can carry. Each subclass writes its own XML into the
 * condition being built, and the display text defaults to toString.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import org.alrania.xml.XmlStringBuilder;

/**
 * The value part of a filter condition. It writes itself into the open condition element.
 */
abstract class ConditionValue {

    /**
     * The value of operators that take none: it writes nothing and shows as an empty string.
     */
    public static final ConditionValue NONE = new ConditionValue() {
        @Override public void appendToXml(XmlStringBuilder builder) {
        }

        @Override public String toString() {
            return "";
        }
    };

    /**
     * Adds this value's attributes or content to the builder before the condition element is
     * closed.
     */
    public abstract void appendToXml(XmlStringBuilder builder);

    /**
     * The text shown for the value in the filter list.
     */
    public String getDisplay() {
        // A subclass that overrides only toString, as NONE does, gets that text shown.
        return toString();
    }
}
