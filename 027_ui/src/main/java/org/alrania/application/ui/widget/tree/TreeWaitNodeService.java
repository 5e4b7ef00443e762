/*
 * Shows a placeholder node under a tree's root while work is pending, and animates trailing dots
 * on it when it is the root's only child. Public calls hand their work to
 * UiUtils.runOnEventThread. The waitNode field serves as the state flag: non-null means a wait is
 * in progress, so repeated starts or stops are ignored. The tree's model must be a
 * DefaultKongaTreeModel, because the node is inserted and removed through that type.
 */
package org.alrania.application.ui.widget.tree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.decorator.TreeNodeDecor;
import org.alrania.ui.util.decorator.TreeNodeDecorator;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeNode;

/**
 * Tool to manage a "wait" node in trees.
 *
 */
public final class TreeWaitNodeService {

    private final KongaTree tree;
    private final String waitNodeText;

    /**
     * Set in createWaitNode and cleared in removeWaitNode, so it is non-null exactly while a wait
     * is in progress.
     */
    private WaitNode waitNode;
    /**
     * Set only when the animation actually starts, so it can be null while waitNode is not.
     */
    private Timer waitNodeUpdater;

    public TreeWaitNodeService(KongaTree tree, String waitNodeText) {
        this.tree = tree;
        this.waitNodeText = waitNodeText;
    }

    public void setWaiting(final boolean value) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                if (value) {
                    startWait();
                }
                else {
                    stopWait();
                }
            }
        });
    }

    public void startWait() {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                if (waitNode == null) {
                    createWaitNode();
                    startWaitNode();
                }
            }
        });
    }

    /**
     * Adds the node as a child of the root and expands the root so the placeholder becomes
     * visible.
     */
    private void createWaitNode() {
        waitNode = new WaitNode();
        DefaultKongaTreeModel model = (DefaultKongaTreeModel)tree.getModel();
        model.insertNode(waitNode, model.getRoot());
        tree.expandPath(tree.getPath(tree.getModel().getRoot()));
    }

    /**
     * Example: if the root's only child is the wait node, the timer starts. If the root has one
     * other child, or two or more children, the placeholder keeps its plain text.
     */
    private void startWaitNode() {
        // Don't start animation if there are other nodes
        KongaTreeNode root = tree.getModel().getRoot();
        int childCount = root.getChildCount();
        if (childCount > 1) {
            return;
        }
        if (childCount == 1 && root.getChildAt(0) != waitNode) {
            return;
        }

        // Start animation
        waitNodeUpdater = new Timer(250, new WaitNodeUpdater());
        waitNodeUpdater.setRepeats(true);
        waitNodeUpdater.start();
    }

    public void stopWait() {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                if (waitNode != null) {
                    stopNodeUpdater();
                    removeWaitNode();
                }
            }
         });
    }

    private void stopNodeUpdater() {
        if (waitNodeUpdater != null) {
            waitNodeUpdater.stop();
            waitNodeUpdater = null;
        }
    }

    /**
     * Resets the text so no dots stay on the node object. The node is removed only if it is still
     * a direct child of the current root; otherwise it is left alone. Clearing waitNode lets a
     * later startWait create a new node.
     */
    private void removeWaitNode() {
        waitNode.setUserObject(waitNodeText);
        if (waitNode.getParent() == tree.getModel().getRoot()) {
            ((DefaultKongaTreeModel)tree.getModel()).removeNode(waitNode);
        }
        waitNode = null;
    }

    /**
     * The decoration clears the icon and tooltip and uses the default text style, so the
     * placeholder looks like plain text.
     */
    private class WaitNode extends DefaultKongaTreeNode implements TreeNodeDecorator {

        public WaitNode() {
            super(null, waitNodeText, false);
        }

        @Override
        public void decorate(TreeNodeDecor handler) {
            handler.setIcon(null);
            handler.setToolTip(null);
            handler.setTextStyle(TextStyles.DefaultText.asTextDecorator());
        }

    }

    private class WaitNodeUpdater implements ActionListener {

        /**
         * Number of dots shown on the last tick; it persists across ticks of the same timer.
         */
        private int count;

        @Override
        public void actionPerformed(ActionEvent e) {
            // First cycle: ticks show 1 through 6 dots. After 6 the count resets to 1 and is
            // incremented on the next tick, so later cycles show 2 through 6 dots.
            count++;

            StringBuilder b = new StringBuilder(waitNodeText);
            for (int i=0; i < count; i++) {
                b.append('.');
            }
            waitNode.setUserObject(b);

            // The text is changed on the node object directly, so the model must be told before
            // the tree repaints that row.
            tree.getModel().nodeChanged(waitNode);

            if (count == 6) {
                count = 1;
            }
        }

    }

}
