/*
 * Lays out the formula builder's source tree under a rounded toolbar and wires up its controls.
 * The constructor builds a SourceTreeNodeTransferAction on the tree and binds it as the tree's
 * default component action. It then creates the search, expand/collapse and transfer buttons and
 * registers a drag gesture recognizer. decorate() later adds the load-source button and places the
 * tree's scroll pane below the toolbar. The transfer action hands a node's data element name to
 * the receiver, while a drag carries the name of the node under the drag origin as text.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula;

import java.awt.Color;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.util.border.RoundedBorder;
import org.alrania.ui.widget.DefaultComponentAction;
import org.alrania.ui.widget.button.KongaButton;

public final class SourceTreeLayout implements UiProvider {

    private final FormulaBuilderSourceTree sourceTree;
    private final JButton sourceSearchButton;
    private final JButton toggleSourceTreeExpansionButton;
    private final JButton sourceTransferButton;

    public SourceTreeLayout(FormulaBuilderSourceTree sourceTree, Receiver<String> receiver) {
        this.sourceTree = sourceTree;
        SourceTreeNodeTransferAction action = new SourceTreeNodeTransferAction(sourceTree, receiver);
        DefaultComponentAction.bind(sourceTree, action);

        sourceSearchButton = createTreeSearchButton("Search in the source tree");
        toggleSourceTreeExpansionButton = createToggleSourceTreeButton();
        sourceTransferButton = KongaButton.forToolbar(action);
        sourceTree.setSourceTransferButton(sourceTransferButton);
        installDragSupport();
    }

    private JButton createTreeSearchButton(String tooltip) {
        JButton button = createToolbarButton(PackageResources.SEARCH_ICON, tooltip);
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                sourceTree.search();
            }
        });
        return button;
    }

    private static JButton createToolbarButton(Icon icon, String tooltip) {
        JButton button = new KongaButton(icon).makeToolbarButton();
        button.setToolTipText(tooltip);
        return button;
    }

    private JButton createToggleSourceTreeButton() {
        final JButton btn = createToolbarButton(PackageResources.EXPAND_ICON, "Expand/Collapse the source tree");

        btn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {

                // The mode is advanced first, and the icon then follows the new mode. Any other
                // value leaves the icon unchanged.
                sourceTree.changeShowChildren();
                switch (sourceTree.m_expandMode) {
                case Node.c_notExpanded:
                    btn.setIcon(PackageResources.EXPAND_ICON);
                    break;
                case Node.c_fullyExpanded:
                case Node.c_partiallyExpanded:
                    btn.setIcon(PackageResources.COLLAPSE_ICON);
                    break;
                }
                // Refresh runs after the mode change and the icon update on every click, so the
                // tree redraws with the new expansion.
                sourceTree.refresh();
            }
        });
        return btn;
    }

    private void installDragSupport() {
        DragSource ds = new DragSource();
        DragGestureListener dgl = new DragGestureListener() {

            public void dragGestureRecognized(DragGestureEvent dge) {

                Point ptDragOrigin = dge.getDragOrigin();

                // getLocationStatus is called at the drag origin before m_getLocationNode is read,
                // so the name used is taken from the tree's state after that call.
                sourceTree.getLocationStatus(ptDragOrigin.x, ptDragOrigin.y, true);
                String sourceDEstr = sourceTree.m_getLocationNode.m_deName;
                // The drag offers copy only, matching ACTION_COPY in the recognizer, and carries
                // the name as a plain StringSelection.
                dge.startDrag(DragSource.DefaultCopyDrop, new StringSelection(sourceDEstr));
            }
        };

        ds.createDefaultDragGestureRecognizer(sourceTree, DnDConstants.ACTION_COPY, dgl);
    }

    public void expand() {
        // Going through doClick runs the same listener as a user click, so the mode change, icon
        // and refresh stay together. Any mode other than not-expanded is left alone.
        if (sourceTree.m_expandMode == Node.c_notExpanded)
            toggleSourceTreeExpansionButton.doClick();
    }

    public void decorate(UiCanvas canvas) {

        BorderLayoutBuilder builder = new BorderLayoutBuilder().nonOpaque();

        // This is null when the factory set no load action, and the null is passed on to the
        // toolbar along with the other buttons.
        JButton load = createLoadSourceButton();
        JComponent toolbar = createToolbar(toggleSourceTreeExpansionButton, sourceSearchButton, sourceTransferButton,
                load);
        builder.north(toolbar).center(sourceTree.m_scroll);

        builder.decorate(canvas);
    }

    private JButton createLoadSourceButton() {
        Action loadSourceDataAction = sourceTree.getLoadSourceDataAction();
        return loadSourceDataAction == null ? null : new KongaButton(loadSourceDataAction);
    }

    @SuppressWarnings("boxing")
    private JComponent createToolbar(JButton... buttons) {
        // Buttons are laid out with spacing 5 inside a gray RoundedBorder built with 6, 6.
        RoundedBorder border = new RoundedBorder(6, 6, Color.GRAY);
        return Horizontal.box().nonOpaque().addAllWithSpace(5, buttons).withBorder(border).container();
    }

    public void requestFocus() {
        // Focus is requested on the tree itself, not on its scroll pane or the toolbar.
        sourceTree.requestFocusInWindow();
    }
}
