/*
 * Lets users drag data elements out of the tree as copies, while refusing any drop onto it. The
 * selected DataElementNode rows decide the payload: one element travels as a data element
 * template, and several travel as plain text.
 */
package org.alrania.integration.client.ui.de.global.tree;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Joiner;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

import org.apache.commons.lang.SystemUtils;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.dataelement.DefaultDataElementTemplate;
import org.alrania.integration.dataelement.ui.DeTemplateTransferable;
import org.alrania.ui.widget.tree.KongaTree;

/**
 * Transfer handler for drag&drop in the data element tree.
 */
final class TransferHandlerImpl extends TransferHandler {

    /**
     * Uses each node's toString as the element name.
     */
    private final Function<Object, String> nameExtractor = Functions.toStringFunction();

    @Override
    public boolean canImport(TransferSupport support) {
        return false;
    }

    @Override
    public int getSourceActions(JComponent c) {
        return TransferHandler.COPY;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        KongaTree tree = (KongaTree)c;
        List<?> allSelected = tree.getSelectedNodes();
        // We only allow dragging nodes that are actual data elements
        List<Object> deNodes = KongaListUtils.filter(allSelected, Predicates.instanceOf(DataElementNode.class));

        // Zero element nodes means no drag starts; for example, nodes a and b give the text a, a
        // line separator, then b.
        switch (deNodes.size()) {
        case 0:
            return null;
        case 1:
            // A single element travels as a DeTemplateTransferable built from a
            // DefaultDataElementTemplate, rather than as plain text.
            String deName = nameExtractor.apply(deNodes.get(0));
            DefaultDataElementTemplate deTemplate = new DefaultDataElementTemplate(deName);
            return new DeTemplateTransferable(deTemplate);
        default:
            String fullNames = Joiner.on(SystemUtils.LINE_SEPARATOR).join(Iterables.transform(deNodes, nameExtractor));
            return new StringSelection(fullNames);
        }
    }
}
