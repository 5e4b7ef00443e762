/*
 * Stores object class definitions and class structures through one file cache over a temporary
 * folder, then opens a second cache on the same folder to show that the data reached disk. Lookups
 * by OID return results in the order asked, with null for an OID that was never stored. Storing a
 * structure array that has a null element raises no error.
 */
package org.alrania.integration.ldap.client.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.alrania.integration.ldap.structure.AttributeCardinality;
import org.alrania.integration.ldap.structure.AttributeDataType;
import org.alrania.integration.ldap.structure.AttributeSyntaxInfo;
import org.alrania.integration.ldap.structure.AttributeUse;
import org.alrania.integration.ldap.structure.LdapStructureAttributeBuilder;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.integration.ldap.structure.ObjectClassStructureBuilder;
import org.alrania.integration.ldap.structure.ObjectClassType;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LdapStructureFileCacheTest {

    private static final NumericOid PERSON = new NumericOid("2.5.6.6");

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void storedClassesAndStructuresAreReadBackByANewCache() throws Exception {
        LdapStructureFileCache cache = new LdapStructureFileCache(tmp.getRoot());
        // This anonymous definition supplies the values the cache stores; the test reads back the
        // name and type.
        cache.storeObjectClasses(new ObjectClassDefinition[] { new ObjectClassDefinition() {
            public NumericOid getOid() { return PERSON; }
            public String getName() { return "person"; }
            public String getDescription() { return "A person"; }
            public ObjectClassType getType() { return ObjectClassType.STRUCTURAL; }
            public boolean isObsolete() { return false; }
        } });

        LdapStructureAttributeBuilder attribute = new LdapStructureAttributeBuilder();
        attribute.setOid(new NumericOid("2.5.4.3"));
        attribute.setName("cn");
        attribute.setUse(AttributeUse.REQUIRED);
        attribute.setCardinality(AttributeCardinality.MANY);
        attribute.setSyntaxInfo(new AttributeSyntaxInfo() {
            public String getOid() { return "1.3.6.1.4.1.1466.115.121.1.15"; }
            public String getDescription() { return "Directory String"; }
            // values()[0] is STRING in the enum's declared order.
            public AttributeDataType getDataType() { return AttributeDataType.values()[0]; }
        });
        ObjectClassStructureBuilder structure = new ObjectClassStructureBuilder();
        structure.setOid(PERSON);
        structure.setName("person");
        structure.addAttribute(attribute.getAttribute());
        cache.storeClassStructures(new ObjectClassStructure[] { structure.getStructure(), null });

        // A new instance on the same root must read back what the first instance wrote.
        LdapStructureFileCache reopened = new LdapStructureFileCache(tmp.getRoot());
        // The array of OIDs includes one that was never stored, to check what a miss returns.
        ObjectClassDefinition[] classes = reopened.getObjectClasses(
                new NumericOid[] { PERSON, new NumericOid("1.1") });
        assertEquals("person", classes[0].getName());
        assertEquals(ObjectClassType.STRUCTURAL, classes[0].getType());
        // The unknown OID yields null at its index instead of an exception or a shorter array.
        assertNull(classes[1]);
        assertEquals("person", reopened.getObjectClassName(PERSON));

        ObjectClassStructure restored = reopened.getClassStructure(PERSON);
        assertEquals("cn", restored.getAttributes()[0].getName());
        assertEquals(AttributeUse.REQUIRED, restored.getAttributes()[0].getUse());
        assertNull(reopened.getClassStructure(new NumericOid("1.1")));
    }
}
