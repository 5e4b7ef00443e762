/*
 * Acts as the source tree's transfer action, passing the data element name of the selected node to
 * a string receiver that inserts it into an expression.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

final class SourceTreeNodeTransferAction extends AbstractSingleObjectSelectionAction<Node> {

    private final Receiver<String> receiver;

    public SourceTreeNodeTransferAction(FormulaBuilderSourceTree tree, Receiver<String> receiver) {
        super(Node.class, null, PackageResources.TRANSFER_LEFT);
        putValue(SHORT_DESCRIPTION, "Insert the selected source node into the expression");
        this.receiver = receiver;
        // The tree is set as the selection source, and run is given a single Node.
        setSelectionSource(tree);
    }

    @Override
    protected void run(Node node, ActionEvent event) {
        // A node whose display text contains "(Unknown" is refused with an error alert, and the
        // receiver is not called.
        if (node.getDisplay().indexOf("(Unknown") >= 0) { //$NON-NLS-1$
            final String msg = "You can not map the selected source element because its data type is undefined."; //$NON-NLS-1$
            Alert.error(msg, "Error");
            return;
        }
        String sourceDEstr = node.m_deName;
        receiver.handle(sourceDEstr);
    }
}
