/*
 * Static helpers that put text or any Transferable on the system clipboard and read its contents
 * back in a requested DataFlavor. Reading returns null both when the flavor is absent and when
 * fetching it fails.
 */
package org.alrania.util.clipboard;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public final class ClipboardUtils {

    /**
     * One shared owner whose callback does nothing, so losing the clipboard to another program has
     * no effect here.
     */
    private static final ClipboardOwner OWNER = new ClipboardOwner() {

        @Override
        public void lostOwnership(final Clipboard clipboard, final Transferable contents) {
        }
    };

    public static Clipboard getSystemClipboard() {
        // Toolkit throws HeadlessException here when no display is available.
        return Toolkit.getDefaultToolkit().getSystemClipboard();
    }

    public static void copyToSystemClipboard(final String data) {
        // StringSelection offers the text in the string and plain-text flavors.
        final StringSelection stringSelection = new StringSelection(data);
        copyToSystemClipboard(stringSelection);
    }

    public static void copyToSystemClipboard(final Transferable transferable) {
        final Clipboard clipboard = getSystemClipboard();
        clipboard.setContents(transferable, OWNER);
    }

    /**
     * @return <code>null</code> if the desired data is not found in the clipboard
     */
    public static Object getSystemClipboardContents(final DataFlavor desiredDataFlavor) {
        final Clipboard clipboard = getSystemClipboard();
        // Checking first avoids the exception path in the usual case where the flavor is missing.
        final boolean hasDesiredDataFlavor = clipboard.isDataFlavorAvailable(desiredDataFlavor);
        if (hasDesiredDataFlavor) {
            // The contents can still change between the check and getData, so both failures are
            // caught, printed and turned into null.
            try {
                return clipboard.getData(desiredDataFlavor);
            } catch (final UnsupportedFlavorException e) {
                e.printStackTrace();
                return null;
            } catch (final IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private ClipboardUtils() {
    }
}
