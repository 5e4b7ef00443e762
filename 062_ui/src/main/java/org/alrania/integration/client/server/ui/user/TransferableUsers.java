/*
 * Carries dragged user entries as a Transferable in two forms: a JVM-local object flavor whose
 * class parameter names the private TransferType list, and plain text with one user name per line.
 * The constructor copies the given list into a TransferType. Each request for the object flavor
 * returns a new ArrayList copy, so a receiver cannot change the stored list.
 */
package org.alrania.integration.client.server.ui.user;

import com.google.common.collect.Lists;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.SystemUtils;
import org.alrania.collections.Collections2;

public class TransferableUsers implements Transferable {

    public static final DataFlavor FLAVOR = createFlavor();

    /**
     * FLAVOR is declared above, so it is set before this array is built; the array is cloned for
     * callers so they cannot alter it.
     */
    private static final DataFlavor[] supportedFlavors = new DataFlavor[] {
            FLAVOR,
            DataFlavor.stringFlavor
    };

    private final List<UserUi> users;

    public TransferableUsers(final List<UserUi> users) {
        this.users = new TransferType(users);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return supportedFlavors.clone();
    }

    @Override
    public boolean isDataFlavorSupported(final DataFlavor flavor) {
        return ArrayUtils.contains(supportedFlavors, flavor);
    }

    @Override
    public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException {
        if (flavor.equals(FLAVOR)) {
            return Lists.newArrayList(users);
        } else if (flavor.equals(DataFlavor.stringFlavor)) {
            // Joins raw user names with the platform line separator, e.g. users a and b give
            // "a\nb" on Unix.
            return Collections2.join(users, UserUi.TO_NAME, SystemUtils.LINE_SEPARATOR);
        }
        throw new UnsupportedFlavorException(flavor);
    }

    private static DataFlavor createFlavor() {
        try {
            final DataFlavor flavor =
                    new DataFlavor("application/x-java-jvm-local-objectref;class=" + TransferType.class.getName());
            flavor.setHumanPresentableName("List of group members");
            return flavor;

        } catch (final ClassNotFoundException e) {
            // The named class is the nested TransferType; if it cannot be found, class
            // initialization fails with this unchecked error.
            throw new RuntimeException(e);
        }
    }

    // Its class name identifies the data flavor
    private static class TransferType extends ArrayList<UserUi> {

        public TransferType(final Collection<? extends UserUi> collection) {
            super(collection);
        }
    }
}
