/*
 * Renders a NetSuiteSearchRowPropertyies as XML into a builder. The output is a searchrows element
 * holding the WSDL version string, then one searchrow per key in sorted key order. Each searchrow
 * carries its name, its basic field elements and its customfield elements. When the source is
 * null, has no WSDL version or has no rows, nothing is written and toXml returns an empty string.
 */
package org.alrania.integration.jitterbitconnector.netsuite;

import com.google.common.collect.Maps;

import java.util.Map;

import org.alrania.integration.design.netsuite.cf.ConnectorCustomFieldSchema;
import org.alrania.integration.design.util.XmlElementUtils;

public class NetSuiteSearchRowPropertyiesFormatter {
    private final NetSuiteSearchRowPropertyies searchRows;
    private final StringBuilder sb;

    public NetSuiteSearchRowPropertyiesFormatter(NetSuiteSearchRowPropertyies searchRows) {
        this.searchRows = searchRows;
        this.sb = new StringBuilder();
    }

    public String toXml() {
        toXmlImpl();
        return sb.toString();
    }

    private void toXmlImpl() {
        if (searchRows == null)
            return;
        if (searchRows.wsdlVersion == null)
            return;
        if (!searchRows.hasSearchRows())
            return;

        XmlElementUtils.startElementTag(sb, "searchrows");
        XmlElementUtils.elementValue(sb, "wsdlversion", 
                searchRows.wsdlVersion.toWsdlVersion());

        for (String name : searchRows.getKeys()) {
            XmlElementUtils.startElementTag(sb, "searchrow");
            XmlElementUtils.elementValue(sb, "name", name);
            appendNetSuiteSearchRow(name, searchRows);
            XmlElementUtils.endElementTag(sb, "searchrow");
        }
        XmlElementUtils.endElementTag(sb, "searchrows");
    }

    private void appendNetSuiteSearchRow(String category, NetSuiteSearchRowPropertyies fields) {
        // Basic fields come first, in the sorted order of their set, then custom fields in the
        // order the schema returns them.
        for (String fieldname : fields.getFields(category)) {
            XmlElementUtils.elementValue(sb, "field", fieldname);
        }
        for (ConnectorCustomFieldSchema cf : fields.getCustomFields(category)) {
            // A TreeMap writes the attributes in key order, so netsuiteid always precedes
            // netsuitetype; the element's text is the custom field's XML name.
            Map<String, String> map = Maps.newTreeMap();
            map.put("netsuiteid", cf.getNetsuiteId());
            map.put("netsuitetype", cf.getNetsuiteType());
            XmlElementUtils.startElementTagAttributeMap(sb, 
                    "customfield", map, null);
            XmlElementUtils.appendXmlValue(sb, cf.getCustomFieldXmlName());
            XmlElementUtils.endElementTag(sb, "customfield");
        }
    }

}
