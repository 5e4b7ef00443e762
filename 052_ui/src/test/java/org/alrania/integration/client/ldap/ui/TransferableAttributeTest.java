/*
 * Checks that TransferableAttribute offers exactly one data flavor, its own FLAVOR, and returns
 * the wrapped attribute for it. Any other flavor, here the string flavor, must throw
 * UnsupportedFlavorException. cn() is package-visible so that AttributeInfoViewerTest builds its
 * attribute the same way.
 */
package org.alrania.integration.client.ldap.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;

import org.alrania.integration.ldap.structure.AttributeDataType;
import org.alrania.integration.ldap.structure.AttributeSyntaxInfo;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.LdapStructureAttributeBuilder;
import org.alrania.integration.ldap.structure.NumericOid;
import org.junit.Test;

public class TransferableAttributeTest {

    /**
     * Builds a new attribute on each call, with an OID, the name cn and a syntax whose data type
     * is null; identity checks must compare against the instance from the same call.
     */
    static LdapStructureAttribute cn() {
        LdapStructureAttributeBuilder b = new LdapStructureAttributeBuilder();
        b.setOid(new NumericOid("2.5.4.3"));
        b.setName("cn");
        b.setSyntaxInfo(new AttributeSyntaxInfo() {
            public String getOid() { return "1.3.6.1.4.1.1466.115.121.1.15"; }
            public String getDescription() { return "Directory String"; }
            public AttributeDataType getDataType() { return null; }
        });
        return b.getAttribute();
    }

    @Test
    public void draggedAttributeOffersOnlyItsOwnFlavor() throws Exception {
        LdapStructureAttribute attribute = cn();
        TransferableAttribute t = new TransferableAttribute(attribute);

        // The filter expression area accepts a drop only when exactly one flavor is offered.
        assertArrayEquals(new DataFlavor[] { TransferableAttribute.FLAVOR }, t.getTransferDataFlavors());
        assertFalse(t.isDataFlavorSupported(DataFlavor.stringFlavor));
        // The transfer data must be the wrapped attribute instance itself.
        assertSame(attribute, t.getTransferData(TransferableAttribute.FLAVOR));
    }

    @Test(expected = UnsupportedFlavorException.class)
    public void otherFlavorsAreRefused() throws Exception {
        new TransferableAttribute(cn()).getTransferData(DataFlavor.stringFlavor);
    }
}
