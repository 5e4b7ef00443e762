/*
 * Wraps a single backup for the clipboard or drag and drop. It can hand out the backup object
 * itself through a JVM-local flavor, or its display text through the standard string flavor. Any
 * other flavor is rejected with UnsupportedFlavorException.
 */
package com.alrania.integration.client.ui.interchange.project.backup;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.alrania.integration.client.project.backup.AvailableBackup;

public class AvailableBackupTransferable implements Transferable {

    /**
     * A javaJVMLocalObjectMimeType flavor, so the backup object is handed over only inside the
     * same JVM. Other programs can read only the string flavor.
     */
    public static final DataFlavor FLAVOR = createFlavor();
    /**
     * The order matters: the object flavor comes first, so it is offered before plain text.
     */
    private static final DataFlavor[] supportedFlavors = { FLAVOR, DataFlavor.stringFlavor };

    private final AvailableBackup backup;

    public AvailableBackupTransferable(AvailableBackup backup) {
        this.backup = backup;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(FLAVOR))
            return backup;
        else if (flavor.equals(DataFlavor.stringFlavor))
            return RendererUtils.display(backup);
        else
            throw new UnsupportedFlavorException(flavor);
    }

    public DataFlavor[] getTransferDataFlavors() {
        // The array is cloned so callers cannot change the shared static array.
        return supportedFlavors.clone();
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // equals is used to compare flavors, the same check that getTransferData uses.
        for (DataFlavor supported : supportedFlavors)
            if (supported.equals(flavor))
                return true;

        return false;
    }

    private static DataFlavor createFlavor() {
        try {
            // The class name given is AvailableBackup, which is always loadable here. For that
            // reason ClassNotFoundException is rethrown unchecked.
            DataFlavor flavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=" + AvailableBackup.class.getName());
            flavor.setHumanPresentableName("Project Backup");
            return flavor;
        }
        catch (ClassNotFoundException e) { // error in code, not runtime
            throw new RuntimeException(e);
        }
    }

}
