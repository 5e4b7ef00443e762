/*
 * KongaTree whose rows carry check boxes. A mouse click inside a row's check box, or the space key
 * on the selected rows, flips the state of the CheckBoxNode, sends a CheckBoxTreeEvent to the
 * registered CheckBoxTreeListeners and repaints. The static factories copy the shape of any
 * KongaTreeModel into a new DefaultKongaTreeModel of CheckBoxEntityNode, so an existing tree can
 * be shown with check boxes without changing its nodes. The renderer instance is kept so that the
 * click handler can hit-test against the same component that paints the rows.
 */
package org.alrania.integration.client.ui.entity.tree.checked;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.tree.TreePath;

import org.alrania.ui.util.KeyBindingInstaller;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.check.CheckBoxNode;
import org.alrania.ui.widget.tree.check.CheckBoxTreeEvent;
import org.alrania.ui.widget.tree.check.CheckBoxTreeListener;
import org.alrania.ui.widget.tree.check.CheckBoxTreeListeners;

public class CheckedTree extends KongaTree {

    private final CheckBoxTreeListeners checkListeners;
    private final CheckBoxNodeRenderer renderer;

    public CheckedTree(DefaultKongaTreeModel model, CheckBoxNodeRenderer renderer) {
        super(model);
        // A null renderer is replaced with a default CheckBoxNodeRenderer.
        renderer = renderer != null ? renderer : new CheckBoxNodeRenderer();
        this.renderer = renderer;
        this.checkListeners = new CheckBoxTreeListeners();
        // The installed renderer must be the same instance the click handler queries; otherwise
        // the hit test would use another component's layout.
        setCellRenderer(renderer);
        addMouseListener(new MouseClickHandler(this));
        registerActions();
    }

    /**
     * Instantiates a {@code CheckedTree} on a copy of the specified tree model in which every node is a {@code CheckBoxEntityNode}.
     * 
     * @param model the existing tree model
     */
    public static CheckedTree createCheckedTree(KongaTreeModel model) {
        return new CheckedTree(createCheckedModel(model), null);
    }

    public static CheckedTree createCheckedTree(KongaTreeModel model, CheckBoxNodeRenderer renderer) {
        return new CheckedTree(createCheckedModel(model), renderer);
    }

    /**
     * Only the user objects and the allowsChildren flags are copied; the new nodes start
     * unselected and valid. For example, a root with children A and B, where B has a child C,
     * becomes four new nodes in the same shape.
     */
    public static DefaultKongaTreeModel createCheckedModel(KongaTreeModel model) {
        KongaTreeNode root = model.getRoot();
        CheckBoxEntityNode newRoot = new CheckBoxEntityNode(null, root.getUserObject(), true);
        addChildren(root, newRoot);
        return new DefaultKongaTreeModel(newRoot);
    }

    @Override
    public DefaultKongaTreeModel getModel() {
        // The cast holds for the model passed to the constructor, which is always a
        // DefaultKongaTreeModel.
        return (DefaultKongaTreeModel)super.getModel();
    }

    protected CheckBoxNodeRenderer createNodeRenderer() {
        return new CheckBoxNodeRenderer();
    }

    public final void addCheckListener(CheckBoxTreeListener l) {
        checkListeners.add(l);
    }

    public final void removeCheckListener(CheckBoxTreeListener l) {
        checkListeners.remove(l);
    }

    private void fireNodeToggled(CheckBoxNode node) {
        // One event is sent for each toggled node; the event carries this tree as its source.
        CheckBoxTreeEvent event = new CheckBoxTreeEvent(this, node);
        checkListeners.call().nodeToggled(event);
    }

    /**
     * Registers the keyboard actions of the tree.
     * <ul>
     * <li>{@code SPACE}: toggle node check box</li>
     * </ul>
     */
    private void registerActions() {
        KeyBindingInstaller installer = new KeyBindingInstaller(this);

        installer.addBinding(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), "space", new SpaceAction(this));

        installer.install();
    }

    private static void addChildren(KongaTreeNode oldNode, CheckBoxEntityNode newNode) {
        Iterator<? extends KongaTreeNode> it = oldNode.children().iterator();
        while (it.hasNext()) {
            KongaTreeNode oldChild = it.next();
            // Nothing else adds the new child, so the copy's structure relies on the constructor's
            // parent argument attaching it to newNode.
            KongaTreeNode newChild = new CheckBoxEntityNode(newNode, oldChild.getUserObject(), oldChild.getAllowsChildren());
            addChildren(oldChild, (CheckBoxEntityNode)newChild);
        }
    }

    private static class MouseClickHandler extends MouseAdapter {

        private final CheckedTree tree;

        public MouseClickHandler(CheckedTree tree) {
            this.tree = tree;
        }

        @Override
        public void mouseClicked(MouseEvent event) {
            TreePath path = tree.getPathForLocation(event.getX(), event.getY());
            // The click landed below the last row or outside any row.
            if ( path == null ) {
                return;
            }
            Object component = path.getLastPathComponent();
            if ( ! (component instanceof CheckBoxNode) ) {
                return;
            }
            // Converts to row-relative coordinates: a click at (130, 47) in a row whose bounds
            // start at (100, 40) becomes (30, 7), which is then tested against the check box.
            Rectangle rc = tree.getPathBounds(path);
            int relX = event.getX() - rc.x;
            int relY = event.getY() - rc.y;
            // Clicks on the label only select the row; the check state changes only when the click
            // falls inside the check box.
            if ( tree.renderer.isInCheckBox(relX, relY) ) {
                ((CheckBoxNode)component).toggle();
                tree.fireNodeToggled(((CheckBoxNode)component));
                tree.repaint();
            }
        }
    }

    private static class SpaceAction extends AbstractAction {

        private final CheckedTree tree;

        public SpaceAction(CheckedTree tree) {
            this.tree = tree;
        }

        @Override
        public void actionPerformed(ActionEvent ae) {
            boolean repaint = false;
            // Each selected check-box node is flipped on its own, so a mixed selection inverts
            // every node rather than setting them all to one state, and each flip sends its own
            // event.
            List<KongaTreeNode> nodes = tree.getSelectedNodes();
            for (KongaTreeNode node : nodes) {
                if ( node instanceof CheckBoxNode ) {
                    ((CheckBoxNode)node).toggle();
                    tree.fireNodeToggled(((CheckBoxNode)node));
                    repaint = true;
                }
            }
            // The tree is repainted only when at least one node was toggled.
            if ( repaint ) {
                tree.repaint();
            }
        }
    }

}
