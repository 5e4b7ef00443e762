/*
 * Builds an object class with one attribute that is required and single-valued and another that is
 * optional, many-valued and read-only. The test then checks two consumers: the XML persistor must
 * load back the same class, and the converters must turn an entry node into a tree of CROM nodes.
 * The target tree adds nodes for the distinguished name and an entry command, and it models a
 * many-valued attribute as a loop node with a value child and an old-value child. The source tree
 * keeps only the attributes that the given filter accepts.
 */
package org.alrania.integration.ldap.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.alrania.integration.structure.crom.CROM;
import org.junit.Test;

public class LdapStructureTest {

    /**
     * Every attribute built here shares the same string syntax, so attributes differ only in OID,
     * name, use, cardinality and the read-only flag.
     */
    private static LdapStructureAttribute attribute(String oid, String name, AttributeUse use,
            AttributeCardinality cardinality, boolean readOnly) {
        LdapStructureAttributeBuilder builder = new LdapStructureAttributeBuilder();
        builder.setOid(new NumericOid(oid));
        builder.setName(name);
        builder.setUse(use);
        builder.setCardinality(cardinality);
        builder.setReadOnly(readOnly);
        builder.setSyntaxInfo(new AttributeSyntaxInfo() {
            @Override
            public String getOid() {
                return "1.3.6.1.4.1.1466.115.121.1.15";
            }

            @Override
            public String getDescription() {
                return "Directory String";
            }

            @Override
            public AttributeDataType getDataType() {
                return AttributeDataType.STRING;
            }
        });
        return builder.getAttribute();
    }

    /**
     * CN is required and single-valued, while MAIL is optional, many-valued and read-only, so the
     * two land on opposite sides of each check below.
     */
    private static final LdapStructureAttribute CN =
        attribute("2.5.4.3", "cn", AttributeUse.REQUIRED, AttributeCardinality.ONE, false);
    private static final LdapStructureAttribute MAIL =
        attribute("0.9.2342.19200300.100.1.3", "mail", AttributeUse.OPTIONAL, AttributeCardinality.MANY, true);

    private static ObjectClassStructure person() {
        ObjectClassStructureBuilder builder = new ObjectClassStructureBuilder();
        builder.setOid(new NumericOid("2.5.6.6"));
        builder.setName("person");
        // Attributes keep the order in which they are added; the round trip expects mail back at
        // index 1.
        builder.addAttribute(CN);
        builder.addAttribute(MAIL);
        return builder.getStructure();
    }

    @Test
    public void structureSurvivesXmlRoundTrip() {
        ClassStructureXmlPersistor persistor = new ClassStructureXmlPersistor();
        String xml = persistor.store(person());
        ObjectClassStructure loaded = persistor.load(xml);

        assertEquals(new NumericOid("2.5.6.6"), loaded.getOid());
        assertEquals("person", loaded.getName());
        LdapStructureAttribute[] attributes = loaded.getAttributes();
        assertEquals(2, attributes.length);
        LdapStructureAttribute mail = attributes[1];
        assertEquals("mail", mail.getName());
        assertEquals(AttributeUse.OPTIONAL, mail.getUse());
        assertEquals(AttributeCardinality.MANY, mail.getCardinality());
        assertTrue(mail.isReadOnly());
        assertEquals(AttributeDataType.STRING, mail.getSyntaxInfo().getDataType());
        assertEquals("Directory String", mail.getSyntaxInfo().getDescription());

        // A data type name that is no longer known loads as UNKNOWN.
        ObjectClassStructure renamed = persistor.load(xml.replace("STRING", "TEXT"));
        assertEquals(AttributeDataType.UNKNOWN, renamed.getAttributes()[0].getSyntaxInfo().getDataType());
    }

    @Test
    public void targetStructureHasCommandAndOldValueNodes() {
        final LdapStructureEntry entry = new LdapStructureEntry(new NumericOid("2.5.6.6"));
        LdapStructureEntryNode node = new LdapStructureEntryNode() {
            @Override
            public LdapStructureEntry getEntry() {
                return entry;
            }

            @Override
            public String getName() {
                return "person";
            }

            @Override
            public List<LdapStructureAttribute> getAttributes() {
                // Mail is listed before cn, so the cn-then-mail order in the tree comes from the
                // comparator set on the converter, not from this list.
                return new ArrayList<LdapStructureAttribute>(Arrays.asList(MAIL, CN));
            }

            @Override
            public List<LdapStructureAttribute> getSelectedAttributes() {
                return getAttributes();
            }
        };
        LdapToCromConverter converter = LdapToCromConverterFactory.newTargetStructureConverter();
        // Sorts attributes by name, so cn comes before mail after the fixed nodes.
        converter.setAttributeOrder(AttributeComparators.nameOrder(false));
        // With a null filter every attribute is kept, as both appear in the result.
        CROM root = converter.toCrom(node, null);

        assertEquals("person", root.getName());
        assertEquals(Arrays.asList("Distinguished name", "Entry command", "cn", "mail"), names(root));
        CROM mail = child(root, "mail");
        // Mail has cardinality MANY and becomes a loop node; cn has cardinality ONE and does not.
        assertTrue(mail.isLoopNode());
        // The value child has an empty display name and carries the syntax's value type, "String",
        // which comes from AttributeDataType.STRING.
        assertEquals(Arrays.asList("", "Old value"), names(mail));
        assertEquals("String", child(mail, "").getValueType());
        assertFalse(child(root, "cn").isLoopNode());

        // The filter drops read-only attributes, so mail is missing, and the source tree has no
        // entry command node.
        CROM source = LdapToCromConverterFactory.newSourceStructureConverter().toCrom(node, new AttributeFilter() {
            @Override
            public boolean test(LdapStructureEntry parent, LdapStructureAttribute attr) {
                return !attr.isReadOnly();
            }
        });
        assertEquals(Arrays.asList("Distinguished name", "cn"), names(source));
    }

    /**
     * Display names in child order; order matters because the results are compared as lists.
     */
    private static List<String> names(CROM node) {
        List<String> names = new ArrayList<String>();
        for (CROM child : node.getChildren()) {
            names.add(child.getDisplayName());
        }
        return names;
    }

    /**
     * Returns the first child whose display name matches, and fails with the wanted name as the
     * message when none does.
     */
    private static CROM child(CROM node, String name) {
        for (CROM child : node.getChildren()) {
            if (child.getDisplayName().equals(name)) {
                return child;
            }
        }
        throw new AssertionError(name);
    }
}
