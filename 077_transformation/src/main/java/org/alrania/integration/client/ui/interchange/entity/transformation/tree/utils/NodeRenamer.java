/*
 * Lets the user rename one tree node and applies the result. rename builds a NodeRenamerPanel and
 * gives it to an editor chosen by getEditor: an overlay inside the nearest overlay container above
 * the tree mapper, or else a dialog owned by the mapper's owner window. In both editors the OK
 * control is enabled only while the panel reports valid input, and confirming calls applyNewName.
 * That call stores the name through NodeNameUtils, tells the mapper the target node was renamed,
 * and repaints the tree component.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import org.alrania.application.ui.widget.AnimationPreference;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.InputPanelDialog;
import org.alrania.ui.input.InputPanelOverlay;
import org.alrania.ui.widget.WidgetUtils;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;
import org.alrania.ui.widget.overlay.OverlayContainer;
import org.alrania.ui.widget.overlay.OverlayDecorator;

final class NodeRenamer {
    /**
     * The two editors differ only in how they show the panel and learn of OK; both end in
     * applyNewName.
     */
    private static interface Editor {
        void show(NodeRenamerPanel panel);
    }

    private class OverlayEditor implements Editor {
        private final OverlayContainer container;

        public OverlayEditor(OverlayContainer container) {
            this.container = container;
        }

        public void show(NodeRenamerPanel panel) {
            // The overlay is centred in the container, and focus goes to the text field once it is
            // shown.
            createOverlay(panel).show(container, new OverlayCenterPositioner());
            panel.requestFocus();
        }

        private OverlayDecorator createOverlay(NodeRenamerPanel panel) {
            OverlayDecorator overlay = new InputPanelOverlay(panel, NODE_RENAME_TITLE) {
                @Override
                protected void onOk() {
                    // The name is applied from this callback rather than after show returns, since
                    // the overlay reports OK only here.
                    applyNewName(panel.getNewName());
                }
            };
            // Focus returns to the tree mapper on close, and the blocking overlay keeps input away
            // from the rest of the container while it is open.
            overlay.setFocusReceiverWhenClosed(node.getTreeMapper());
            overlay.setFadeIn(AnimationPreference.get());
            overlay.setAlpha(0.8f);
            overlay.useOkAndCancel();
            overlay.setBlocking(true);
            // Every input change re-checks validity, so clearing the field greys out OK.
            bindOkAction(overlay, panel);
            return overlay;
        }

        private void bindOkAction(final OverlayDecorator overlay, final NodeRenamerPanel panel) {
            panel.addInputChangeListener(new InputChangeListener() {
                public void inputChanged(InputChangeEvent e) {
                    updateOkAction(overlay, panel);
                }
            });
        }

        private void updateOkAction(OverlayDecorator overlay, NodeRenamerPanel panel) {
            overlay.getOkAction().setEnabled(panel.isInputValid());
        }
    }

    private class DialogEditor implements Editor {
        public void show(NodeRenamerPanel panel) {
            KongaDialog dialog = createDialog(panel);
            dialog.setVisible(true);
            // The name is read only when wasOkPressed reports OK after setVisible returns; any
            // other close leaves the node unchanged.
            if (dialog.wasOkPressed()) {
                applyNewName(panel.getNewName());
            }
        }

        private KongaDialog createDialog(final NodeRenamerPanel panel) {
            InputPanelDialog dialog = new InputPanelDialog(
                node.getTreeMapper().getOwner(),
                panel,
                NODE_RENAME_TITLE)
            {
                @Override
                protected void onDialogOpened() {
                    super.onDialogOpened();
                    // Focus is requested once the window has opened, after the superclass
                    // handling, so the prefilled text field receives it.
                    panel.requestFocus();
                }

                @Override
                protected boolean useScroll() {
                    return false;
                }
            };

            // The dialog is customised and bound after construction, so its size comes from the
            // panel's preferred size and it cannot be resized.
            customizeDialog(dialog);
            bindOkEnabler(dialog, panel);
            return dialog;
        }

        private void customizeDialog(KongaDialog dialog) {
            dialog.setResizable(false);
            dialog.pack();
            dialog.manageLocation(NodeRenamer.class);
            dialog.setOkButtonAsDefault();
        }

        private void bindOkEnabler(final KongaDialog dlg, final InputPanel panel) {
            panel.addInputChangeListener(new InputChangeListener() {
                public void inputChanged(InputChangeEvent e) {
                    updateOkButton(dlg, panel);
                }
            });
            // This first call sets the OK button from the prefilled name before any change event
            // arrives.
            updateOkButton(dlg, panel);
        }

        private void updateOkButton(KongaDialog dialog, InputPanel panel) {
            dialog.getOKButton().setEnabled(panel.isInputValid());
        }
    }

    private static final String NODE_RENAME_TITLE = "Rename Node";

    private final TreeComponent tree;
    private final Node node;

    public NodeRenamer(TreeComponent tree, Node node) {
        this.tree = tree;
        this.node = node;
    }

    public void rename() {
        Editor editor = getEditor();
        NodeRenamerPanel panel = new NodeRenamerPanel(tree, node);
        editor.show(panel);
    }

    private Editor getEditor() {
        OverlayContainer container = WidgetUtils.getOverlayContainerAncestor(node.getTreeMapper());
        // The overlay is preferred whenever the tree mapper sits inside an overlay container.
        return container != null ? new OverlayEditor(container) : new DialogEditor();
    }

    private void applyNewName(String name) {
        // A null name leaves everything untouched; otherwise the store happens before the mapper
        // is notified and the repaint shows the new label.
        if (name != null) {
            NodeNameUtils.setUserDefinedName(tree, node, name);
            node.getTreeMapper().targetNodeWasRenamed(node, name);
            node.getTreeComponent().repaint();
        }
    }

}
