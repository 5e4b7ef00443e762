/*
 * Checks that ResponseSchemaBuilder derives an XML schema for the response to a fetch XML query,
 * using object metadata from an in-memory lookup. The lookup knows two objects, account and
 * contact, each with its primary ID attribute, and the builder asks it about each entity named in
 * the query. The result fields are read from the schema in document order with an XPath over the
 * xs namespace, so the assertion also fixes their order.
 */
package org.alrania.integration.mscrm.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.base.Charsets;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.io.ByteArrayInputStream;

import java.util.List;

import org.alrania.integration.jitterbitconnector.SchemaData;
import org.alrania.integration.mscrm.metadata.BasicEntityDetails;
import org.alrania.integration.mscrm.metadata.MSCrmAttribute;
import org.alrania.integration.mscrm.metadata.MSCrmDataType;
import org.alrania.integration.mscrm.metadata.MSCrmMetaDataException;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.MSCrmObjectLookup;
import org.alrania.xml.Elements;
import org.alrania.xml.SimpleNamespaceContext;
import org.alrania.xml.dom.DomParser;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ResponseSchemaBuilderTest {

    /**
     * Wraps the attributes in an object whose details give the logical name and the primary ID
     * attribute that the builder adds to results.
     */
    private static MSCrmObject object(String name, String primaryId, MSCrmAttribute... attributes) {
        MSCrmObject.Builder builder = new MSCrmObject.Builder(
            BasicEntityDetails.builder().logicalName(name).primaryIdAttribute(primaryId).build());
        for (MSCrmAttribute attribute : attributes) {
            builder.addAttribute(attribute);
        }
        return builder.build();
    }

    private static MSCrmAttribute attribute(String name, MSCrmDataType type) {
        return MSCrmAttribute.builder(name).setType(type).build();
    }

    /**
     * Names outside the map throw MSCrmMetaDataException, so the lookup behaves like metadata that
     * fails for unknown objects.
     */
    private static final MSCrmObjectLookup METADATA = new MSCrmObjectLookup() {
        private final ImmutableMap<String, MSCrmObject> objects = ImmutableMap.of(
            "account", object("account", "accountid",
                attribute("accountid", MSCrmDataType.UNIQUEIDENTIFIER),
                attribute("name", MSCrmDataType.STRING),
                attribute("createdon", MSCrmDataType.DATETIME)),
            "contact", object("contact", "contactid",
                attribute("contactid", MSCrmDataType.UNIQUEIDENTIFIER),
                attribute("fullname", MSCrmDataType.STRING)));

        @Override
        public MSCrmObject describeObject(String name) throws MSCrmMetaDataException {
            MSCrmObject object = objects.get(name);
            if (object == null) {
                throw new MSCrmMetaDataException("Unknown object: " + name);
            }
            return object;
        }
    };

    /**
     * Collects the names of the element children in the result element's sequence; the xs prefix
     * must be bound in the context for the XPath to match.
     */
    private static List<String> resultFields(Document schema) throws Exception {
        SimpleNamespaceContext ctx = new SimpleNamespaceContext();
        ctx.add("xs", "http://www.w3.org/2001/XMLSchema");
        List<String> names = Lists.newArrayList();
        for (Element field : Elements.matching(
                "//xs:element[@name='result']/xs:complexType/xs:sequence/xs:element", schema, ctx)) {
            names.add(field.getAttribute("name"));
        }
        return names;
    }

    @Test
    public void aFetchXmlQueryGivesTheSchemaOfItsResponse() throws Exception {
        // Selects two account fields and links contact under the alias pc with one field; neither
        // primary ID is selected.
        String fetchXml = "<fetch mapping='logical'><entity name='account'>"
            + "<attribute name='name'/><attribute name='createdon'/>"
            + "<link-entity name='contact' to='primarycontactid' alias='pc'><attribute name='fullname'/></link-entity>"
            + "</entity></fetch>";

        // Each entity's selected fields come first and its primary ID follows: name and createdon,
        // then accountid; the same holds for the linked fields under pc.
        SchemaData data = ResponseSchemaBuilder.buildSchema(fetchXml, METADATA);

        assertEquals(MSCrmQueryConstants.RESPONSE_ROOT, data.getRootName());
        // The schema contents are turned into text with inflate and then parsed from their UTF-8
        // bytes.
        Document schema = DomParser.parseInputStream(
            new ByteArrayInputStream(data.getContents().inflate().getBytes(Charsets.UTF_8)), true);
        // The primary IDs are added; the linked entity's fields carry its alias.
        assertEquals(ImmutableList.of("name", "createdon", "accountid", "pc.fullname", "pc.contactid"),
            resultFields(schema));
    }

    @Test
    public void anUnknownAttributeIsRejected() throws Exception {
        try {
            // The attribute name is checked against the account metadata, and the error message
            // names both the object and the attribute.
            ResponseSchemaBuilder.buildSchema(
                "<fetch><entity name='account'><attribute name='nosuchfield'/></entity></fetch>", METADATA);
            fail();
        } catch (MSCrmMetaDataException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Unknown account attribute: nosuchfield"));
        }
    }
}
