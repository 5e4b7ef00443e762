/*
 * Common type for filter parts, conditions or nested filters, each writing itself as Fetch XML.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import org.alrania.xml.XmlStringBuilder;

interface FilterEntry {

    public void appendToXml(XmlStringBuilder xml);

    public boolean equals(Object obj);

    public int hashCode();
}
