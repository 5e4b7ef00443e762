/*
 * Carries a list of group members through Swing data transfer, in two forms. One is a JVM-local
 * object reference flavor that gives back a copy of the list, and the other is plain text with
 * each member's name on its own line. The members are copied into a private list subclass when the
 * object is built.
 */
package org.alrania.integration.client.ui.admin.component.user2;

import com.google.common.collect.Lists;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.alrania.collections.Collections2;
import org.alrania.util.name.Nameables;

final class TransferableGroupMembers implements Transferable {

    /**
     * The MIME class parameter names the private TransferType class, so this flavor only matches
     * data carried as that type within the same JVM.
     */
    public static final DataFlavor FLAVOR = createFlavor();

    private final List<GroupMember> groups;
    /**
     * This must come after FLAVOR because static fields are set in source order. Otherwise the
     * array would hold null.
     */
    private static final DataFlavor[] supportedFlavors = { FLAVOR, DataFlavor.stringFlavor };

    public TransferableGroupMembers(List<GroupMember> members) {
        // Copies the caller's list, so later changes to that list don't affect what is
        // transferred.
        groups = new TransferType(members);
    }

    public DataFlavor[] getTransferDataFlavors() {
        // A clone is returned so callers can't change the shared static array.
        return supportedFlavors.clone();
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (DataFlavor supportedFlavor : supportedFlavors) {
            if (supportedFlavor.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (flavor.equals(FLAVOR)) {
            // Each request gets a new ArrayList, so a receiver that changes its list leaves the
            // stored members unchanged.
            return Lists.newArrayList(groups);
        } else if (flavor.equals(DataFlavor.stringFlavor)) {
            return createStringRepresentation();
        }
        throw new UnsupportedFlavorException(flavor);
    }

    private String createStringRepresentation() {
        // For example, members named "a" and "b" give "a", a line separator, then "b".
        return Collections2.join(groups, Nameables.toNameFunction(), SystemUtils.LINE_SEPARATOR);
    }

    private static DataFlavor createFlavor() {
        try {
            DataFlavor flavor = new DataFlavor("application/x-java-jvm-local-objectref;class=" + TransferType.class.getName());
            flavor.setHumanPresentableName("List of group members");
            return flavor;
        } catch (ClassNotFoundException e) {
            // A failure here surfaces while the class initializes, so the class can't be used at
            // all.
            throw new RuntimeException(e);
        }
    }

    private static class TransferType extends ArrayList<GroupMember> {
        public TransferType(Collection<? extends GroupMember> collection) {
            super(collection);
        }
    }
}
