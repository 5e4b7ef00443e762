/*
 * Wraps a check-box tree over an AttributeSelectionModel and lays it out as a filter field, a row
 * of bulk-selection buttons, the tree panel and, for target models only, a read-only note. The
 * constructor builds the tree first, with every node checked, then the actions that depend on it,
 * and finally one TreeSelectionSource that feeds the aux-class and extended-attribute actions and
 * whose default action opens the attribute properties viewer. Right-clicks are routed by the node
 * under the mouse: class nodes get bulk actions scoped to that class, and attribute nodes get the
 * properties action. Layout reads refreshAction and the model type when decorate runs, so
 * setRefreshAction must come before decorate for its button to appear. applyTo copies the model's
 * defined class entries into an LdapStructure.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.tree;

import com.google.common.base.Preconditions;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.alrania.application.ui.action.ActionDecorators;
import org.alrania.application.ui.search.string.StringSearchModel;
import org.alrania.application.ui.widget.tree.TreePanel;
import org.alrania.application.ui.widget.tree.TreeStringFilterDefiner;
import org.alrania.integration.client.ldap.ui.AttributeInfoViewer;
import org.alrania.integration.client.ldap.ui.ReadOnlyAttributesDisabledCaption;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.structure.LdapStructure;
import org.alrania.integration.ldap.client.cache.LdapStructureServerCache;
import org.alrania.integration.ldap.structure.NumericOid;
import org.alrania.ui.DimensionUtils;
import org.alrania.ui.GraphicsState;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.action.ActionKeyBinding;
import org.alrania.ui.dialog.ComponentDialogTrigger;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.util.decorator.TreeNodeDecorRenderer;
import org.alrania.ui.widget.PostRenderingComponentPainter;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.panel.InvisiblePanel;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.KongaTree;
import org.alrania.ui.widget.tree.KongaTreeModel;
import org.alrania.ui.widget.tree.KongaTreeNode;
import org.alrania.ui.widget.tree.TreeSelectionSource;
import org.alrania.ui.widget.tree.check.CheckBoxTree;

/**
 * Attribute selection hierarchical tree widget.
 * <p>
 * Attribute nodes are filterable using a string test through
 * the {@link TreeStringFilterDefiner}
 * <p>
 * It also displays:
 * <ul>
 * <li>Info about special attributes (required)</li>
 * <li>Multi-valued attribute indicator</li>
 * </ul>
 */
@SuppressWarnings("boxing")
public final class AttributeSelectionTree implements UiProvider
{
    /**
     * Not final because setModel swaps it; SelectRequiredAction, applyTo and Layout always read
     * the current value.
     */
    private AttributeSelectionModel model;

    private final CheckBoxTree tree;
    private final TreeStringFilterDefiner filterUi;
    private final String title;

    private final Action selectRequired;
    private final Action selectAll;
    private final Action unselectAll;
    /**
     * Stays null until setRefreshAction is called; Layout adds a refresh button only if it is set
     * by then.
     */
    private Action refreshAction;

    private final SetAuxiliaryClassesAction setAuxClassesAction;
    private final SelectionAction setExtendedAttributesAction;
    private final SelectionAction viewPropertiesAction;

    /**
     * Constructor.
     * 
     * @param model
     *            Tree data model, not null.
     * @param treeTitle
     *            Tree heading title
     */
    public AttributeSelectionTree(AttributeSelectionModel model, String treeTitle)
    {
        Preconditions.checkNotNull(model, "model");

        this.model = model;
        this.title = treeTitle;

        // A null node makes the action fall back to the required attributes of the whole model
        // rather than of one class.
        selectRequired = new SelectRequiredAction(null);
        // The tree must exist before FilterUi and the check-all and uncheck-all actions, which are
        // all built from it.
        tree = createTree(model);
        filterUi = new FilterUi(tree);

        // Passed null here, whereas the class popup passes the clicked class node to scope the
        // same kind of action.
        selectAll = tree.getCheckAllAction(null);
        unselectAll = tree.getUncheckAllAction(null);
        setAuxClassesAction = new SetAuxiliaryClassesAction(this);
        setExtendedAttributesAction = new SetExtendedAttributesAction(this);
        viewPropertiesAction = new ViewPropertiesAction();

        // Runs last because it wires actions that are created just above.
        registerSelectionActions();
    }

    public void setLdapCache(LdapStructureServerCache cache)
    {
        setAuxClassesAction.setLdapCache(cache);
    }

    /**
     * Overwrites the structure's class entries with the model's defined entries.
     */
    public void applyTo(LdapStructure structure)
    {
        structure.setClassEntries(model.getDefinedEntries());
    }

    /**
     * Adds the model's extended-attribute nodes for the class to the checked set, leaving other
     * checks as they are.
     */
    public void ensureExtendedAttributesAreSelected(NumericOid classOid)
    {
        KongaTreeNode[] nodes = model.getExtendedAttributeNodes(classOid);
        tree.addCheckedNodes(nodes);
    }

    /**
     * Also installs the action's key binding on the tree component. This must precede decorate for
     * the toolbar button to be created.
     */
    public void setRefreshAction(Action refreshAction)
    {
        this.refreshAction = refreshAction;
        ActionKeyBinding.install(refreshAction, tree.getAdaptee());
    }

    /**
     * True if <b>any</b> leaf nodes are checked.
     */
    public boolean hasSelectedAttributes()
    {
        return tree.hasCheckedNodes();
    }

    /**
     * The array order sets both the button order in Layout and the dropdown order in
     * TreePanelImpl. Both share the same action instances, so their enabled state stays in step.
     */
    private Action[] getBulkChangeActions()
    {
        return new Action[] { selectRequired, selectAll, unselectAll, setAuxClassesAction,
                setExtendedAttributesAction };
    }

    public void decorate(UiCanvas canvas)
    {
        // Each call builds a fresh Layout, which reads refreshAction and the model type at that
        // moment.
        new Layout().decorate(canvas);
    }

    public void requestFocus()
    {
        tree.requestFocus();

        // Selecting the first class gives the selection-driven actions a target right after focus.
        selectFirstClassNode();
    }

    private void selectFirstClassNode()
    {
        KongaTreeNode root = model.getRoot();

        // An empty model has nothing to select, so this returns quietly.
        if (root.getChildCount() == 0)
            return;

        KongaTreeNode firstClass = root.getChildAt(0);
        tree.getAdaptee().makeNodeSelected(firstClass, false);
    }

    public void setModel(final AttributeSelectionModel model)
    {
        if (model == null)
            throw new NullPointerException("model");

        // The field changes at once on the calling thread, while the tree gets the new model later
        // on the event thread. getModel can therefore return the new model before the tree shows
        // it.
        this.model = model;
        UiUtils.runOnEventThread(new Runnable() {
            public void run()
            {
                tree.setModel(model);
                // Expanding and refocusing after the swap leaves the new model fully open with its
                // first class selected.
                tree.getAdaptee().expandAll();
                requestFocus();
            }
        });
    }

    AttributeSelectionModel getModel()
    {
        return model;
    }

    private CheckBoxTree createTree(AttributeSelectionModel model)
    {
        // TreeImpl enforces a minimum width and re-expands itself when added to a window.
        KongaTree tree = new TreeImpl(model);
        tree.setPainter(new TreeDecorator());

        // Hiding the root while showing root handles makes each class node look like a top-level
        // expandable entry.
        tree.setRootVisible(false);
        tree.setShowsRootHandles(true);
        tree.setCellRenderer(new TreeNodeDecorRenderer());

        CheckBoxTree checkTree = new CheckBoxTree(tree);
        // Every node starts checked, so a fresh tree selects all attributes.
        checkTree.checkAll();

        checkTree.setPopupMenuHandler(new PopupHandler());

        return checkTree;
    }

    private void registerSelectionActions()
    {
        // A single selection source is shared so that both actions and the default action see the
        // same tree selection.
        TreeSelectionSource selectionSource = new TreeSelectionSource(tree.getAdaptee());
        setAuxClassesAction.setSelectionSource(selectionSource);
        setExtendedAttributesAction.setSelectionSource(selectionSource);

        selectionSource.setDefaultAction(viewPropertiesAction);
    }

    /**
     * Only AttributeSelectionNode instances are filtered, and each is matched by its attribute's
     * name. Other nodes, such as class nodes, are exempt from the string test.
     */
    private static class FilterUi extends TreeStringFilterDefiner
    {
        public FilterUi(CheckBoxTree tree)
        {
            super(tree.getAdaptee());

            setCaption(PackageResources.Tree.Search.CAPTION);
            setToolTip(PackageResources.Tree.Search.TOOLTIP);
            setLargeModel(true);
        }

        public boolean filter(KongaTreeNode node, StringSearchModel searchModel)
        {
            return searchModel.test(((AttributeSelectionNode)node).getUserObject().getName());
        }

        public boolean isSubjectToFiltering(KongaTreeNode node)
        {
            return node instanceof AttributeSelectionNode;
        }
    }

    /**
     * With a ClassNameNode it checks that class's required attributes; with null or any other node
     * it checks the whole model's.
     */
    private class SelectRequiredAction extends AbstractAction
    {
        private final KongaTreeNode node;

        public SelectRequiredAction(KongaTreeNode node)
        {
            super(PackageResources.Tree.SelectAll.NAME);

            this.node = node;
            putValue(Action.SHORT_DESCRIPTION, PackageResources.Tree.SelectAll.TOOLTIP);
        }

        public void actionPerformed(ActionEvent e)
        {
            Object[] children;
            if (node instanceof ClassNameNode)
                children = ((ClassNameNode)node).getRequiredAttributes();
            else
                children = model.getRequiredAttributes();

            // The cast needs the returned array's runtime type to be KongaTreeNode[] or a subtype;
            // otherwise it throws ClassCastException.
            tree.addCheckedNodes((KongaTreeNode[])children);
        }
    }

    private class TreePanelImpl extends TreePanel
    {
        public TreePanelImpl(String title, KongaTree tree)
        {
            super(title, tree);

            setDropdownActions(getBulkChangeActions());
        }

        @Override
        protected JButton[] getToolBarButtons()
        {
            // Inserts the properties button second. For example, [A, B, C] becomes [A, view, B,
            // C], and an empty array becomes [view].
            JButton[] buttons = super.getToolBarButtons();

            JButton extraButton1 = createToolBarButton(viewPropertiesAction);

            JButton newButtons[] = new JButton[buttons.length + 1];

            if (buttons.length == 0)
            {
                newButtons[0] = extraButton1;
            }
            else
            {
                // insert after the first button
                newButtons[0] = buttons[0];
                newButtons[1] = extraButton1;

                for (int i = 1; i < buttons.length; i++)
                    newButtons[i + 1] = buttons[i];
            }

            return newButtons;
        }
    }

    private class PopupHandler implements PopupMenuRequestHandler
    {
        public boolean popupMenuRequested(Component component, MouseEvent e)
        {
            KongaTree tree = (KongaTree)component;
            Object obj = getSelectedObject(tree, e);
            // A click outside any node is reported as unhandled.
            if (obj == null)
                return false;

            JPopupMenu popup = null;
            if (obj instanceof ClassNameNode)
                popup = getPopupMenu((ClassNameNode)obj);
            else if (obj instanceof AttributeSelectionNode)
                popup = getAttributeNodePopupMenu();

            if (popup != null)
                tree.showPopupMenu(popup);

            // Returns true even when no menu is shown, for example for a class of unknown
            // structure or a node of another type.
            return true; // always intercept popups
        }

        private Object getSelectedObject(KongaTree tree, MouseEvent e)
        {
            TreePath path = tree.getPathForLocation(e.getX(), e.getY());
            return path != null ? path.getLastPathComponent() : null;
        }

        private JPopupMenu getPopupMenu(ClassNameNode classNameNode)
        {
            // A class whose first child is an UnknownStructureNode gets no menu.
            if (classNameNode.getChildAt(0) instanceof UnknownStructureNode)
                return null;

            KongaPopupMenu menu = new KongaPopupMenu();
            // The first three actions are built for this class node. The aux-class and
            // extended-attribute actions are the shared instances, driven by the tree selection.
            menu.addActions(new Action[] { new SelectRequiredAction(classNameNode), tree
                    .getCheckAllAction(classNameNode), tree.getUncheckAllAction(classNameNode),
                    setAuxClassesAction, setExtendedAttributesAction });

            return menu;
        }

        private JPopupMenu getAttributeNodePopupMenu()
        {
            KongaPopupMenu menu = new KongaPopupMenu();

            menu.add(viewPropertiesAction);

            return menu;
        }
    }

    /**
     * Given AttributeSelectionNode.class as the type of the single selected object it runs on; it
     * serves both as the popup entry and as the selection source's default action.
     */
    private class ViewPropertiesAction extends AbstractSingleObjectSelectionAction<AttributeSelectionNode>
    {
        public ViewPropertiesAction()
        {
            super(AttributeSelectionNode.class);

            ActionDecorators.VIEW_DETAILS.decorate(this);
        }

        @Override
        protected void run(AttributeSelectionNode node, ActionEvent e)
        {
            showDetails(node);
        }

        private void showDetails(AttributeSelectionNode node)
        {
            AttributeInfoViewer ui = new AttributeInfoViewer(node.getUserObject());
            // The dialog is anchored to the tree component and shows the node's attribute in an
            // AttributeInfoViewer.
            UiProviderDialogDisplayer.display(new ComponentDialogTrigger(tree.getAdaptee()), ui,
                    PackageResources.Tree.ATTRIBUTE_PROPERTIES_TITLE);
        }
    }

    private class Layout
    {
        private final OneColumnPanel col;

        public Layout()
        {
            // Rows are stacked in order: filter, buttons, tree (which takes the spare space), then
            // the optional note.
            col = new OneColumnPanel();
            col.withInsets(0, 0, 5, 0);

            col.noFill(filterUi);

            addButtons();
            addTree();
            addReadOnlyNote();
        }

        public void decorate(UiCanvas canvas)
        {
            canvas.display(BorderLayoutBuilder.fillWith(col));
        }

        private void addButtons()
        {
            Box hbox = Box.createHorizontalBox();
            Action[] actions = getBulkChangeActions();

            // A 5-pixel strut follows every button, including the last.
            for (Action action : actions)
            {
                KongaButton button = new KongaButton(action);
                hbox.add(button);
                hbox.add(Box.createHorizontalStrut(5));
            }

            if (refreshAction != null)
            {
                // The glue pushes the refresh button to the far right of the row.
                hbox.add(Box.createHorizontalGlue());
                hbox.add(new KongaButton(refreshAction));
            }

            col.add(hbox);
        }

        private void addTree()
        {
            TreePanel treePanel = new TreePanelImpl(title, tree.getAdaptee());
            col.fillOut(treePanel);
        }

        private void addReadOnlyNote()
        {
            // The read-only note is added only for Target models.
            if (model.getType() != SourceTarget.Target)
                return;

            JPanel panel = InvisiblePanel.newPanel();
            ReadOnlyAttributesDisabledCaption.addTo(panel, null);

            col.noFill(panel);
        }
    }

    /**
     * Paints a two-line legend in the tree's top-right corner after normal rendering, then frames
     * it with a gray line on the left and bottom.
     */
    private static class TreeDecorator extends PostRenderingComponentPainter
    {
        private static final String REQUIRED = "Required attribute";
        private static final String MULTI = "* = multi-valued attribute";

        public void postRendering(Component component, Graphics2D g)
        {
            JTree tree = (JTree)component;

            // Saves hints, color and font so that the restore at the end leaves the shared
            // Graphics as it found it.
            GraphicsState state = new GraphicsState(g, new GraphicsState.Property[] {
                    GraphicsState.RENDERING_HINTS, GraphicsState.COLOR, GraphicsState.FONT });

            UiUtils.makeAntiAliased(g);
            g.setColor(AttributeSelectionNode.REQUIRED);
            g.setFont(tree.getFont());

            FontMetrics fm = tree.getFontMetrics(tree.getFont());
            // Both lines start at one x, set by the wider string. For example, with a tree 800
            // wide and text 150 wide, x = 800 - 150 - 10 = 640.
            int width = Math.max(fm.stringWidth(REQUIRED), fm.stringWidth(MULTI));
            int height = fm.getHeight();

            int x = tree.getWidth() - width - 10;
            int startY = height;

            g.drawString(REQUIRED, x, startY);
            g.setColor(Color.BLACK);
            // The second baseline is height*2+3, and startY is updated in place for the border.
            // With height 16, the baselines are 16 and 35, and the border's bottom sits at 43.
            g.drawString(MULTI, x, startY += height + 3);

            drawBorder(g, x - 10, startY + 8, tree.getWidth());
            state.restore();
        }

        /**
         * Draws a vertical line from the top down to y, then a 2-pixel diagonal step, then a
         * horizontal line to the tree's right edge.
         */
        private void drawBorder(Graphics2D g, int x, int y, int treeWidth)
        {
            g.setColor(Color.GRAY);
            g.drawLine(x, 0, x, y);
            x += 2;
            y += 2;
            g.drawLine(x - 2, y - 2, x, y);
            g.drawLine(x, y, treeWidth, y);
        }
    }

    private static class TreeImpl extends KongaTree
    {
        TreeImpl(KongaTreeModel model)
        {
            super(model);
        }

        @Override
        public Dimension getPreferredSize()
        {
            // Reports at least 600 pixels of width, whatever the content needs.
            return DimensionUtils.withWidthAtLeast(super.getPreferredSize(), 600);
        }

        @Override
        public void addNotify()
        {
            // Once attached to a component hierarchy, it fires a structure change from the root
            // and expands everything, but only for a DefaultKongaTreeModel.
            super.addNotify();
            refreshStructureAndExpandAll();
        }

        private void refreshStructureAndExpandAll()
        {
            KongaTreeModel model = getModel();
            if (model instanceof DefaultKongaTreeModel)
            {
                TreePath rootPath = getPath(model.getRoot());
                ((DefaultKongaTreeModel)model).fireTreeStructureChanged(this, rootPath);

                expandAll();
            }
        }
    }
}
