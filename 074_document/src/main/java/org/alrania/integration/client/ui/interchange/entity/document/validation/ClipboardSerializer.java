/*
 * Moves a field validation definition to and from the system clipboard as XML. Copying serializes
 * the definition once into a TransferObject, which offers it both as its own flavor and as plain
 * text. Pasting asks the clipboard for that flavor, which parses the stored XML back into a
 * definition. A flavor listener lets callers track whether a definition can be pasted, and the
 * returned Disposable removes that listener again.
 */
package org.alrania.integration.client.ui.interchange.entity.document.validation;

import com.google.common.base.Optional;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.FlavorEvent;
import java.awt.datatransfer.FlavorListener;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;
import org.alrania.util.clipboard.ClipboardUtils;
import org.alrania.util.persist.XmlPersistor;

/**
 * Utility for setting and retrieving a field validation definition from the
 * system clipboard.
 */
final class ClipboardSerializer {

    public static void toClipboard(FieldValidation definition) {
        // The definition is written to XML here, so later changes to the same object do not alter
        // what was copied.
        Transferable data = new TransferObject(definition);
        ClipboardUtils.copyToSystemClipboard(data);
    }

    public static Optional<FieldValidation> fromClipboard() {
        // A null result falls through to absent; a non-null one is the Optional made by
        // TransferObject.getTransferData, which is itself absent when the XML could not be read.
        Object data = ClipboardUtils.getSystemClipboardContents(TransferObject.FLAVOR);
        if (data != null) {
            return (Optional<FieldValidation>) data;
        }

        return Optional.absent();
    }

    /**
     * Registers a callback that will be invoked with <code>true</code> when the
     * data becomes available for pasting in the system clipboard and with
     * <code>false</code> when no data is available.
     * 
     * @return a disposable used to unregister the callback
     */
    public static Disposable registerPasteAvailableCallback(Receiver<Boolean> callback) {
        Clipboard clipboard = ClipboardUtils.getSystemClipboard();

        final FlavorListener listener = new FlavorListener() {

            @Override
            public void flavorsChanged(FlavorEvent e) {
                notifyCallback(clipboard, callback);
            }
        };
        clipboard.addFlavorListener(listener);
        // The callback is invoked once right away, so the caller learns the current state without
        // waiting for the clipboard contents to change.
        notifyCallback(clipboard, callback);

        return new Disposable() {

            @Override
            public void dispose() {
                // Disposing only detaches the listener; the callback gets no final notification.
                clipboard.removeFlavorListener(listener);
            }
        };
    }

    private static void notifyCallback(Clipboard clipboard, Receiver<Boolean> callback) {
        boolean available = clipboard.isDataFlavorAvailable(TransferObject.FLAVOR);
        callback.handle(available);
    }

    private static class TransferObject implements Transferable {

        public static final DataFlavor FLAVOR =
            new DataFlavor(FieldValidation.class, "Field Validation Definition");

        private final String xml;

        public TransferObject(FieldValidation definition) {
            this.xml = toXml(definition);
        }

        private static String toXml(FieldValidation definition) {
            XmlPersistor persistor = XmlPersistor.newRoot("FieldValidation");
            definition.writeTo(persistor);

            return persistor.toXml();
        }

        @Override
        public DataFlavor[] getTransferDataFlavors() {
            // Offering the string flavor as well means a paste into a plain text target receives
            // the raw XML.
            return new DataFlavor[] { FLAVOR, DataFlavor.stringFlavor };
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return flavor.equals(FLAVOR) || flavor.equals(DataFlavor.stringFlavor);
        }

        @Override
        public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException
        {
            if (flavor.equals(FLAVOR)) {
                return fromXml(xml);
            }
            else if (flavor.equals(DataFlavor.stringFlavor)) {
                return xml;
            }
            else {
                throw new UnsupportedFlavorException(flavor);
            }
        }

        /**
         * Any exception while loading or reading the XML, for example from text that is not a
         * field validation document, yields absent instead of propagating to the caller.
         */
        private static Optional<FieldValidation> fromXml(String xml) {
            try {
                XmlPersistor persistor = XmlPersistor.load(xml);
                FieldValidation validation = FieldValidation.readFrom(persistor);

                return Optional.of(validation);
            }
            catch (Exception e) {
                return Optional.absent();
            }
        }
    }

    private ClipboardSerializer() {
        // prevents instantiation
    }
}
