/*
 * Wraps a text component's existing TransferHandler so that dropped data element templates are
 * either typed in as formatted text or refused, while every other transfer goes to the handler
 * that was there before. Each install method replaces the component's handler with a wrapper that
 * keeps the previous one as its delegate. Both wrappers recognise templates through one shared
 * flavor.
 */
package org.alrania.integration.dataelement.ui;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.datatransfer.DataFlavor;

import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

import org.alrania.integration.dataelement.DataElementTemplate;
import org.alrania.ui.dnd.DelegatingTransferHandler;

/**
 * Helps transfer data element templates to text components.
 */
public final class DeTemplateTransferSupport {

    /**
     * Shared by both handlers, and equal to any other DeTemplateDataFlavor, so it matches the
     * flavor that DeTemplateTransferable offers.
     */
    private static final DataFlavor flavor = new DeTemplateDataFlavor();

    public static void installDropHandler(JTextComponent component) {
        // The default pattern wraps the name in brackets, so a template named "Date_format" is
        // inserted as "[Date_format]".
        installDropHandler(component, "[%s]");
    }

    public static void installDropHandler(JTextComponent component, String pattern) {
        TransferHandler current = component.getTransferHandler();
        // Skips wrapping when an ImportHandler is already the outermost handler, so repeated calls
        // don't stack wrappers.
        if (!(current instanceof ImportHandler)) {
            component.setTransferHandler(new ImportHandler(pattern, current));
        }
    }

    public static void installRejector(JTextComponent component) {
        TransferHandler current = component.getTransferHandler();
        if (!(current instanceof Rejector)) {
            component.setTransferHandler(new Rejector(current));
        }
    }

    /**
     * Looks only at the handler currently installed, not at any handler it wraps.
     */
    public static boolean isRejecting(JTextComponent component) {
        return component.getTransferHandler() instanceof Rejector;
    }

    private static final class ImportHandler extends DelegatingTransferHandler {

        private final String pattern;

        public ImportHandler(String pattern, TransferHandler other) {
            super(other);
            this.pattern = pattern;
        }

        @Override
        public boolean canImport(TransferSupport transferSupport) {
            // The cast holds because this handler is only created by installDropHandler, which
            // takes a JTextComponent. A read-only or disabled component refuses every import,
            // including ones the delegate would accept.
            JTextComponent text = (JTextComponent) transferSupport.getComponent();
            return text.isEditable() && text.isEnabled() && (transferSupport.isDataFlavorSupported(flavor) ||
                    delegate.canImport(transferSupport));
        }

        @Override
        public boolean importData(TransferSupport transferSupport) {
            // If the flavor is offered but the data can't be read as a template, the drop falls
            // through to the delegate.
            if (transferSupport.isDataFlavorSupported(flavor)) {
                DataElementTemplate deTemplate = getDraggedDataElement(transferSupport);
                if (deTemplate != null) {
                    return importDataElement(transferSupport, deTemplate);
                }
            }
            return delegate.importData(transferSupport);
        }

        private DataElementTemplate getDraggedDataElement(TransferSupport transferSupport) {
            try {
                Object deTemplateObj = transferSupport.getTransferable().getTransferData(flavor);
                if (!(deTemplateObj instanceof DataElementTemplate)) {
                    return null;
                }
                return (DataElementTemplate) deTemplateObj;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        private boolean importDataElement(TransferSupport transferSupport, DataElementTemplate deTemplate) {
            // The name is passed as a format argument, so format characters inside a name are
            // copied as they are.
            final String text = String.format(pattern, deTemplate.getName());

            final Component c = transferSupport.getComponent();
            c.requestFocusInWindow();

            // The selection is replaced later, on the event dispatch thread.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    JTextComponent textComponent = (JTextComponent) c;
                    textComponent.replaceSelection(text);
                }
            });

            // Reports success at once, because the replacement only runs afterwards and its
            // outcome isn't reflected here.
            return true;
        }
    }

    private static final class Rejector extends DelegatingTransferHandler {

        public Rejector(TransferHandler other) {
            super(other);
        }

        @Override
        public boolean canImport(TransferSupport transferSupport) {
            // Only template drops are refused, and every other flavor is judged by the wrapped
            // handler.
            if (transferSupport.isDataFlavorSupported(flavor)) {
                return false;
            }
            else {
                return delegate.canImport(transferSupport);
            }
        }
    }

    private DeTemplateTransferSupport() {
    }
}
