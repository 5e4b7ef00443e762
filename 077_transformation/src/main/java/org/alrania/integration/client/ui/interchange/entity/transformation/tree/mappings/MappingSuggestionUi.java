/*
 * Builds the panel of the mapping suggestion dialog: a read-only field with the leaf name of the
 * selected node, a list of suggested nodes from the opposite tree, and a status line. The list
 * follows the SuggestionsModel through a listener. It appends each batch of found nodes and swaps
 * in an empty list model whenever the model is cleared. The status line follows the model's
 * working property. Activating a list entry hands that node to the receiver set through
 * setCallback.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.mappings;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.structure.mapping.NodePath;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.widget.label.DottedTextLabel;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.util.Property;

public final class MappingSuggestionUi implements UiProvider {

    private final SuggestionsModel model;
    private final KongaTextField selectedNodeField;
    private final KongaList candidates;
    private final DottedTextLabel statusLabel;
    private Receiver<Node> callback;
    /**
     * Not final because cleared() replaces it with a new empty model on each restart, so
     * nodesFound always appends to the model the list is showing.
     */
    private DefaultListModel listModel;

    public MappingSuggestionUi(SuggestionsModel model) {
        this.model = model;
        selectedNodeField = createSelectedNodeField();
        candidates = createCandidatesList();
        statusLabel = new DottedTextLabel();
        callback = NoReceiver.create();

        // From here on every batch the model receives is appended to listModel unchanged; the
        // panel does no filtering of its own.
        model.addNodesFoundListener(new NodesFoundListener());
        installBindings();
    }

    private KongaTextField createSelectedNodeField() {
        NodePath selectedNodePath = new NodePath(model.getSelectedNode().m_deName);
        String name = selectedNodePath.getLeafName();
        KongaTextField field = new KongaTextField(name);
        field.setEditable(false);
        return field;
    }

    private KongaList createCandidatesList() {
        // Assigns the listModel field as a side effect, so this must run in the constructor before
        // the listener can deliver any nodes.
        listModel = new DefaultListModel();
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        factory.setCellRenderer(new ListRenderer());
        factory.setLabel(new JLabel("Suggested mappings:"));
        factory.setVisibleRowCount(8);
        KongaList list = factory.newList(listModel);
        // The default action is what activating an entry runs; it forwards the chosen Node to the
        // current callback.
        list.setDefaultAction(new SelectNodeAction());
        return list;
    }

    private void installBindings() {
        Property property = model.getProperty(SuggestionsModel.WORKING);
        // syncUi pushes the current value at once: the property starts false and hasBeenRunning is
        // false, so the status line starts as a single space, and the found-node list is not read
        // before the model's first clear.
        new InProgressBinding(property).syncUi();
    }

    public void setCallback(Receiver<Node> callback) {
        this.callback = callback;
    }

    public void decorate(UiCanvas canvas) {
        // If the opposing tree is the target tree, the selected node is a source, so the label
        // reads "Source field: ".
        String prefix = model.isSelectedNodeSource() ? "Source" : "Target";
        BoxBuilder selectedNodeBox = Horizontal.box().of(prefix + " field: ", selectedNodeField);
        BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 5);
        // Stacked top to bottom: selected node box, candidate list, then status line.
        layout.northToSouth(selectedNodeBox, candidates, statusLabel);
        layout.decorate(canvas);
    }

    public void requestFocus() {
        candidates.requestFocus();
    }

    private class NodesFoundListener implements SuggestionsModelListener {
        public void nodesFound(List<Node> nodes) {
            for (Node node : nodes)
                listModel.addElement(node);
        }

        public void cleared() {
            // The list is switched to a fresh empty model rather than emptying the old one;
            // listModel must be reassigned too, so later nodesFound calls add to the model on
            // screen.
            listModel = new DefaultListModel();
            candidates.setModel(listModel);
        }
    }

    private class InProgressBinding extends AbstractBinding<Boolean> {

        /**
         * Set on the first true value and never reset, so a count is shown only once a search has
         * run; before that the label holds a single space.
         */
        private boolean hasBeenRunning;

        public InProgressBinding(Property<Boolean> property) {
            super(property);
        }

        protected void updateUiWithValue(Boolean inProgress) {
            if (inProgress) {
                hasBeenRunning = true;
                statusLabel.setText("Searching for matching nodes");
                statusLabel.setUpdateAutomatically(125);
            }
            else {
                statusLabel.stopAutomaticUpdate();
                String opposite = model.isSelectedNodeSource() ? "target" : "source";
                // Example: with a source node selected and 4 nodes found, the text is "4 target
                // node(s) found".
                String text = hasBeenRunning ?
                        model.getNumberOfTargetNodes() + " " + opposite + " node(s) found" : " ";
                statusLabel.setText(text);
            }
        }
    }

    private class SelectNodeAction extends AbstractSingleObjectSelectionAction<Node> {

        public SelectNodeAction() {
            super(Node.class);
        }

        @Override
        protected void run(Node node, ActionEvent e) {
            callback.handle(node);
        }
    }

    private class ListRenderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean selected, boolean focused) {
            super.getListCellRendererComponent(list, value, index, selected, focused);
            // The renderer component is reused for every cell, so the tooltip is cleared for
            // values that are not nodes.
            if (value instanceof Node) {
                Node node = (Node)value;
                setText(getDisplayString(node));
                setToolTipText(node.m_deName);
            }
            else {
                setToolTipText(null);
            }
            return this;
        }

        private String getDisplayString(Node node) {
            Node ancestor = model.getCommonAncestor();
            // Without a common ancestor the full m_deName is used; text from the last "$" on is
            // then dropped, and a name without "$" is shown whole.
            String path = ancestor == null ? node.m_deName : getRelativePath(node, ancestor);
            return StringUtils.substringBeforeLast(path, "$");
        }

        private String getRelativePath(Node node, Node ancestor) {
            // Example: ancestor "[ab]" has length 4, reduced to 2 for the brackets, so node
            // "ab.cd$1" becomes ".cd$1" and then displays as ".cd".
            int length = ancestor.m_deName.length();
            if (ancestor.m_deName.startsWith("[") && ancestor.m_deName.endsWith("]"))
                length -= 2;
            return node.m_deName.substring(length);
        }
    }
}
