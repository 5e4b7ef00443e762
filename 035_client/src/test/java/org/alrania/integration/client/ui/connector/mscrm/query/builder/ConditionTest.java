/*
 * Tests how ConditionValue writes itself to XML and shows itself as text, how LinkType maps to and
 * from its XML name (rejecting unknown names), and that ConditionOperator's XML name does not
 * change under a Turkish default locale.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Locale;

import org.alrania.xml.XmlStringBuilder;
import org.junit.Test;

public class ConditionTest {

    /**
     * Wraps the value's output in one condition element, so each test compares whole XML strings.
     * Clearing the processing instruction leaves only the element and whatever the value adds to
     * it.
     */
    private static String xmlOf(ConditionValue value) {
        XmlStringBuilder xml = new XmlStringBuilder();
        xml.setProcessingInstruction(null);
        xml.addElement("condition");
        value.appendToXml(xml);
        xml.closeElement();
        return xml.getXml();
    }

    @Test
    public void singleValueIsTheValueAttributeAndNoneWritesNothing() {
        // The expected XML is made from NONE's output by adding value="x" to the opening tag. This
        // proves NONE adds no attribute, and the test never has to know how an empty element is
        // written.
        assertEquals(xmlOf(ConditionValue.NONE).replace("<condition", "<condition value=\"x\""),
                xmlOf(new SingleConditionValue("x")));
        assertEquals("", ConditionValue.NONE.getDisplay());
        assertEquals("x", new SingleConditionValue("x").getDisplay());
        assertNotEquals(new SingleConditionValue("x"), new SingleConditionValue("y"));
    }

    @Test
    public void linkTypeReadsAndWritesTheLinkTypeAttribute() {
        assertEquals(LinkType.INNER, LinkType.fromXml("inner"));
        assertEquals("outer", LinkType.OUTER.getXml());
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownLinkTypeIsRejected() {
        LinkType.fromXml("left");
    }

    @Test
    public void operatorXmlDoesNotDependOnTheDefaultLocale() {
        Locale saved = Locale.getDefault();
        // In the Turkish locale, lowercasing "IN" with the default locale gives a dotless ı, so
        // any locale-dependent case conversion would not produce "in".
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("in", ConditionOperator.IN.getXml());
        } finally {
            // Restored in finally so that other tests in the same JVM do not run under the Turkish
            // locale.
            Locale.setDefault(saved);
        }
    }
}
