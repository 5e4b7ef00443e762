/*
 * Produces the FetchXML for a top-level query: a fetch element, with a count when one is set,
 * wrapping one entity element named after the object. The content of the inherited model is
 * written inside that entity element.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.util.Property;
import org.alrania.xml.XmlStringBuilder;

public final class QueryBuilderRootModel extends AbstractQueryBuilderModel {
    public static final String COUNT = "count";

    private final Property<Integer> count;

    public QueryBuilderRootModel(MSCrmObject object) {
        super(object);
        this.count = newProperty(COUNT);
    }

    @Override
    public String buildXml() {
        XmlStringBuilder xml = new XmlStringBuilder();
        // The processing instruction is cleared, so the output starts directly with the fetch
        // element.
        xml.setProcessingInstruction(null);
        addFetchElement(xml);
        addEntityElement(xml);
        // The inherited content must be appended while the entity element is open; the two
        // closeElement calls then close entity and fetch in reverse order.
        super.appendToXml(xml);
        xml.closeElement(); // entity
        xml.closeElement(); // fetch
        return xml.getXml();
    }

    private void addFetchElement(XmlStringBuilder xml) {
        xml.addElement("fetch");
        xml.addAttribute("version", "1.0");
        xml.addAttribute("output-format", "xml-platform");
        xml.addAttribute("mapping", "logical");
        // A null count leaves the attribute out; a count of 50 writes count="50".
        if(!count.isNull())
            xml.addAttribute("count", count.get().toString());
    }

    private void addEntityElement(XmlStringBuilder xml) {
        xml.addElement("entity");
        xml.addAttribute("name", getObject().getName());
    }
}
