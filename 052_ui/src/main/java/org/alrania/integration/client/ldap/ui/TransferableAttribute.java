/*
 * Wraps one LDAP structure attribute for drag and drop inside the same JVM. A single flavor is
 * built once when the class initializes, and its MIME type names the attribute class.
 * getTransferData returns the wrapped object itself, but only for exactly that flavor; every other
 * flavor, including null, raises UnsupportedFlavorException.
 */
package org.alrania.integration.client.ldap.ui;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import org.alrania.integration.ldap.structure.LdapStructureAttribute;

/**
 * One dragged LDAP structure attribute. It offers only its own flavor, which drop targets such as
 * the filter expression area accept when it is the single flavor offered.
 */
public final class TransferableAttribute implements Transferable {

    /** JVM-local flavor carrying the LdapStructureAttribute itself. */
    public static final DataFlavor FLAVOR = createFlavor();

    /**
     * Held by reference, so the drop target receives this very instance.
     */
    private final LdapStructureAttribute attribute;

    public TransferableAttribute(LdapStructureAttribute attribute) {
        this.attribute = attribute;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // A new array on every call, so no caller can alter the flavor list seen by others.
        return new DataFlavor[] { FLAVOR };
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // DataFlavor equality compares MIME type and representation class, so a separately built
        // flavor for the same class also matches; null gives false.
        return FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return attribute;
    }

    private static DataFlavor createFlavor() {
        try {
            // If the class named in the MIME type cannot be loaded, the checked exception is
            // rethrown unchecked, and since this runs during static initialization the class fails
            // to initialize.
            DataFlavor flavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class="
                    + LdapStructureAttribute.class.getName());
            flavor.setHumanPresentableName("LDAP attribute");
            return flavor;
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }
}
