/*
 * Builds a one-level tree for an entry: a root node named after the entry, with one node per
 * attribute sorted by name. The attributes come either from the entry's selected attributes or
 * from all of its attributes. Selected attributes are read back from the tree's selected nodes,
 * and a TreeSelectionSource wraps the tree for outside selection listeners. setDragEnabled
 * installs drag support once. After that, a gesture recognizer sends drags through DragHandler,
 * which copies a single selected attribute.
 */
package org.alrania.integration.client.ldap.ui;

import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.TransferHandler;

import org.alrania.integration.ldap.structure.AttributeComparators;
import org.alrania.integration.ldap.structure.LdapStructureAttribute;
import org.alrania.integration.ldap.structure.LdapStructureEntryNode;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.util.decorator.TreeNodeDecorRenderer;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.TreeSelectionSource;

/**
 * Tree-based representation of an LDAP attribute viewer that shows attributes for an
 * {@linkplain LdapStructureEntryNode entry}.
 */
public class LdapStructureEntryTree implements AttributeViewer {

    private final LdapStructureEntryNode entryNode;

    private final DefaultKongaTreeModel treeModel;

    private final KongaTree tree;

    private final TreeSelectionSource selectionSource;

    /**
     * Constructs a new LDAP structure entry tree with the given entry node and specified source
     * list. The source list can be either attributes selected for the entry or all of the
     * available attributes within the entry.
     *
     * @param entryNode the entry node from where to retrieve the attributes
     * @param selectedFilter {@code true} to retrieve selected attributes, {@code false} to retrieve
     *                       all the available attributes
     */
    public LdapStructureEntryTree(LdapStructureEntryNode entryNode, boolean selectedFilter) {
        // There is no null check here, but createModel dereferences entryNode at once, so a null
        // entry fails in the constructor.
        this.entryNode = entryNode;
        // The model must exist before the tree that displays it, and the tree before the selection
        // source that wraps it, so these steps have to run in this order.
        treeModel = createModel(entryNode, selectedFilter);
        tree = new KongaTree(treeModel);
        tree.setCellRenderer(new TreeNodeDecorRenderer());
        selectionSource = new TreeSelectionSource(tree);
    }

    @Override
    public TreeSelectionSource asSelectionSource() {
        return selectionSource;
    }

    /**
     * @see KongaTree#setSelectionMode(KongaTree.SelectionMode)
     */
    public void setSelectionMode(KongaTree.SelectionMode mode) {
        tree.setSelectionMode(mode);
    }

    /**
     * @see KongaTree#setRootVisible(boolean)
     */
    public void setRootVisible(boolean visible) {
        tree.setRootVisible(visible);
    }

    public LdapStructureEntryNode getEntryNode() {
        return entryNode;
    }

    public LdapStructureAttribute[] getAllAttributes() {
        List<LdapStructureAttribute> attributes = new ArrayList<LdapStructureAttribute>();
        KongaTreeNode root = treeModel.getRoot();
        int childCount = root.getChildCount();

        // Only direct children of the root are read, so the result follows the sorted order built
        // in createModel.
        for(int i = 0; i < childCount; i++) {
            KongaTreeNode child = root.getChildAt(i);
            // The cast expects every root child to be an AttributeNode; a child of any other type
            // would throw ClassCastException.
            attributes.add(((AttributeNode) child).getUserObject());
        }

        return attributes.toArray(new LdapStructureAttribute[attributes.size()]);
    }

    @Override
    public LdapStructureAttribute[] getSelectedAttributes() {
        List<LdapStructureAttribute> selectedAttributes = new ArrayList<LdapStructureAttribute>();
        for(KongaTreeNode node : tree.getSelectedNodes()) {
            // Selecting the root node adds nothing, because only AttributeNode instances are
            // collected. An empty selection gives a zero-length array.
            if(node instanceof AttributeNode) {
                selectedAttributes.add(((AttributeNode) node).getUserObject());
            }
        }
        return selectedAttributes.toArray(new LdapStructureAttribute[selectedAttributes.size()]);
    }

    public void decorate(UiCanvas canvas) {
        canvas.display(new JScrollPane(tree));
    }

    public void requestFocus() {
        tree.requestFocusInWindow();
    }

    @Override
    public void setDragEnabled() {
        // The getDragEnabled check stops a second transfer handler and gesture recognizer from
        // being installed. installDrag turns drag on, so repeated calls after the first do
        // nothing.
        if(!tree.getDragEnabled()) {
            installDrag();
        }
    }

    private DefaultKongaTreeModel createModel(LdapStructureEntryNode entryNode, boolean selectedFilter) {
        DefaultKongaTreeNode rootNode = new DefaultKongaTreeNode(entryNode.getName(), true);
        for(LdapStructureAttribute attribute : getAttributesToInclude(entryNode, selectedFilter)) {
            AttributeNode.create(rootNode, attribute);
        }
        return new DefaultKongaTreeModel(rootNode);
    }

    private Collection<LdapStructureAttribute> getAttributesToInclude(
            LdapStructureEntryNode entry, boolean selectedFilter) {

        Collection<LdapStructureAttribute> attributes =
                selectedFilter ? entry.getSelectedAttributes() : entry.getAttributes();
        // The cast expects both getSelectedAttributes and getAttributes to return a List; any
        // other Collection would throw ClassCastException here. The sort changes the returned list
        // in place.
        Collections.sort(
                (List<LdapStructureAttribute>) attributes, AttributeComparators.nameOrder(true));
        return attributes;
    }

    private void installDrag() {
        tree.setTransferHandler(new DragHandler());
        tree.setDragEnabled(true);
        // setTransferHandler must run before this line, so that the listener's getTransferHandler
        // returns the DragHandler. The recognizer passes the mouse event that started the gesture
        // to that handler as a copy drag.
        new DragSource().createDefaultDragGestureRecognizer(
                tree, DnDConstants.ACTION_COPY,
                new DragGestureListener() {
                    @Override
                    public void dragGestureRecognized(DragGestureEvent event) {
                        TransferHandler handler = tree.getTransferHandler();
                        handler.exportAsDrag(tree, event.getTriggerEvent(), TransferHandler.COPY);
                    }
                });
    }

    /**
     * <b>Note to maintainers:</b> Support DnD only for one-element selection.
     */
    private class DragHandler extends TransferHandler {

        @Override
        protected Transferable createTransferable(JComponent c) {
            LdapStructureAttribute[] attributes = getSelectedAttributes();
            // Returning null exports nothing, so a drag starts only when exactly one attribute is
            // selected. For example, with two attributes selected, the length is 2 and no drag
            // begins.
            return attributes.length == 1 ? new TransferableAttribute(attributes[0]) : null;
        }

        @Override
        public int getSourceActions(JComponent c) {
            // Only copying is offered, matching the COPY action given to the gesture recognizer
            // and to exportAsDrag.
            return TransferHandler.COPY;
        }
    }
}
