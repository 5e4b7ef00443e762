/*
 * Builds a model for one class, PERSON, with a required cn and an optional telephoneNumber, and
 * checks the entries it defines. The tests cover the initial selection of a new target, auxiliary
 * class attributes joining the class node, check states carried over to a reloaded model by a
 * memento, and restore undoing auxiliary classes added later.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.alrania.integration.client.ldap.ui.SelectedObjectClasses;
import org.alrania.integration.client.ldap.ui.SelectedObjectStructures;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.LdapLocation;
import org.alrania.integration.ldap.structure.AttributeCardinality;
import org.alrania.integration.ldap.structure.AttributeDataType;
import org.alrania.integration.ldap.structure.AttributeSyntaxInfo;
import org.alrania.integration.ldap.structure.AttributeUse;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.LdapStructureAttributeBuilder;
import org.alrania.integration.ldap.structure.LdapStructureEntry;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.integration.ldap.structure.ObjectClassDefinition;
import org.alrania.integration.ldap.structure.ObjectClassStructure;
import org.alrania.integration.ldap.structure.ObjectClassStructureBuilder;
import org.alrania.integration.ldap.structure.ObjectClassType;
import org.junit.Test;

public class AttributeSelectionModelTest {

    /**
     * OID of the one class in every test model; it is the key for auxiliary classes and entries.
     */
    private static final NumericOid PERSON = new NumericOid("2.5.6.6");

    /**
     * Every test attribute is single-valued with the same syntax, so only its OID, name and use
     * vary.
     */
    private static LdapStructureAttribute attribute(String oid, String name, AttributeUse use) {
        LdapStructureAttributeBuilder b = new LdapStructureAttributeBuilder();
        b.setOid(new NumericOid(oid));
        b.setName(name);
        b.setUse(use);
        b.setCardinality(AttributeCardinality.ONE);
        // AttributeSyntaxInfo is implemented inline, with no data type.
        b.setSyntaxInfo(new AttributeSyntaxInfo() {
            public String getOid() { return "1.3.6.1.4.1.1466.115.121.1.15"; }
            public String getDescription() { return "Directory String"; }
            public AttributeDataType getDataType() { return null; }
        });
        return b.getAttribute();
    }

    private static ObjectClassStructure structure(NumericOid oid, String name, LdapStructureAttribute... attrs) {
        ObjectClassStructureBuilder b = new ObjectClassStructureBuilder();
        b.setOid(oid);
        b.setName(name);
        for (LdapStructureAttribute a : attrs) {
            b.addAttribute(a);
        }
        return b.getStructure();
    }

    /**
     * Builds a new model on each call, so tests that compare two models get separate trees and
     * nodes.
     */
    private static AttributeSelectionModel personModel(SourceTarget type) {
        ObjectClassDefinition person = new ObjectClassDefinition() {
            public NumericOid getOid() { return PERSON; }
            public String getName() { return "person"; }
            public String getDescription() { return null; }
            public ObjectClassType getType() { return ObjectClassType.STRUCTURAL; }
            public boolean isObsolete() { return false; }
        };
        LdapLocation location = new LdapLocation();
        SelectedObjectStructures structures = new SelectedObjectStructures(
                new SelectedObjectClasses(location, new ObjectClassDefinition[] { person }));
        structures.addStructure(PERSON, structure(PERSON, "person",
                attribute("2.5.4.3", "cn", AttributeUse.REQUIRED),
                attribute("2.5.4.20", "telephoneNumber", AttributeUse.OPTIONAL)));
        // A null structure means a new one, and with no existing structure there are no auxiliary
        // classes to read, so the null cache is never used.
        return new AttributeSelectionModel(location, type, structures, null, null);
    }

    @Test
    public void newTargetStructureSelectsRequiredAttributesOnly() {
        // A target with no structure to take over: only cn, the required attribute, ends up in the
        // entry's attribute names.
        LdapStructureEntry[] entries = personModel(SourceTarget.Target).getDefinedEntries();
        assertEquals(1, entries.length);
        assertEquals(PERSON, entries[0].getOid());
        assertArrayEquals(new String[] { "cn" }, entries[0].getAttributeNames());
    }

    @Test
    public void auxiliaryClassAttributesJoinTheClassNode() {
        AttributeSelectionModel model = personModel(SourceTarget.Source);
        NumericOid auxOid = new NumericOid("1.2.3");
        // Setting the auxiliary class rebuilds PERSON's node at once.
        model.setAuxiliaryClasses(PERSON, new ObjectClassStructure[] {
                structure(auxOid, "extra", attribute("1.2.3.1", "badge", AttributeUse.OPTIONAL)) });
        ClassNameNode node = (ClassNameNode) model.getRoot().getChildAt(0);
        // 3 = cn and telephoneNumber from person, plus badge from the auxiliary class.
        assertEquals(3, node.getAttributeNodeMap().size());
        for (AttributeSelectionNode a : node.getAttributeNodes()) {
            a.setSelected(true);
        }
        LdapStructureEntry entry = model.getDefinedEntries()[0];
        // The entry keeps the auxiliary class by its OID alone.
        assertArrayEquals(new NumericOid[] { auxOid }, entry.getAuxiliaryClasses());
        // All attributes checked is stored as no explicit attribute list.
        assertNull(entry.getAttributeNames());
    }

    @Test
    public void selectionCarriesOverToReloadedModel() {
        AttributeSelectionModel model = personModel(SourceTarget.Source);
        ClassNameNode node = (ClassNameNode) model.getRoot().getChildAt(0);
        for (AttributeSelectionNode a : node.getAttributeNodes()) {
            // Only telephoneNumber is checked, and cn is left unchecked.
            a.setSelected(a.getUserObject().getName().equals("telephoneNumber"));
        }
        AttributeSelectionModel reloaded = personModel(SourceTarget.Source);
        // The two models share no nodes, so what carries over is which attribute was checked, and
        // the entry then lists that attribute alone.
        reloaded.restore(model.getMemento());
        assertArrayEquals(new String[] { "telephoneNumber" },
                reloaded.getDefinedEntries()[0].getAttributeNames());
    }

    @Test
    public void restoreClearsAuxiliaryClassesAddedAfterTheSnapshot() {
        AttributeSelectionModel model = personModel(SourceTarget.Source);
        // Taken before any auxiliary class exists.
        Object memento = model.getMemento();
        model.setAuxiliaryClasses(PERSON, new ObjectClassStructure[] {
                structure(new NumericOid("1.2.3"), "extra", attribute("1.2.3.1", "badge", AttributeUse.OPTIONAL)) });
        // restore empties PERSON's auxiliary classes and rebuilds the node, so badge goes and two
        // attribute nodes remain, cn and telephoneNumber.
        model.restore(memento);
        assertEquals(0, model.getAuxiliaryClassesFor(PERSON).length);
        assertEquals(2, ((ClassNameNode) model.getRoot().getChildAt(0)).getAttributeNodeMap().size());
    }
}
