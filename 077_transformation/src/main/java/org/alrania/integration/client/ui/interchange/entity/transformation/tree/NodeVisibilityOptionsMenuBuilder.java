/*
 * Builds the popup-menu buttons for the source and target tree tool bars. Each menu holds page
 * toggle actions looked up by key and a simple-node display switch. XML trees also get a
 * simple-XML-element display switch. Each switch is bound to the tree component taken from the
 * tree mapper. The source and target menus keep the same order and differ only in their action
 * keys and tree.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.integration.client.ui.interchange.entity.transformation.menu.SimpleNodeDisplayAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.menu.SimpleXmlElementDisplayAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.TreeComponent;
import org.alrania.ui.action.ToggleAction;
import org.alrania.ui.widget.button.PopupMenuButton;
import org.alrania.ui.widget.menu.KongaMenuItem;
import org.alrania.ui.widget.menu.ToggleActionCheckBoxMenuItem;
import org.alrania.ui.widget.popup.KongaPopupMenu;

/**
 * Adds menu items to display options of the transformation mapper. Shown at source and target tree
 * tool bar.
 */
public final class NodeVisibilityOptionsMenuBuilder {

    private static final Icon ICON = CommonIcons.FILTER_16;
    /**
     * Labels that replace the actions' own names in the menu.
     */
    private static final String SHOW_DATA_NODES_ONLY = "Show Data Nodes Only";
    private static final String HIDE_UNMAPPED_NODES = "Hide Unmapped Nodes";

    /**
     * Supplies the page actions and both tree components.
     */
    private final TreeMapper treeMapper;

    public NodeVisibilityOptionsMenuBuilder(TreeMapper treeMapper) {
        this.treeMapper = treeMapper;
    }

    public PopupMenuButton buttonForSourceTree() {
        // The menu is built once, when the button is created, so a page action that is absent at
        // that moment never appears in it.
        PopupMenuButton button = new PopupMenuButton(null, ICON, buildForSourceTree());
        button.setToolTipText("Options for hiding nodes in the source tree");
        return button;
    }

    private JPopupMenu buildForSourceTree() {
        KongaPopupMenu menu = new KongaPopupMenu();
        addMenuItem(menu, "action.ic.tx.ShowMappedSourceNodes", HIDE_UNMAPPED_NODES);
        addMenuItem(menu, "action.ic.tx.ShowSourceData", SHOW_DATA_NODES_ONLY);
        addSimpleNodeDisplaySwitch(menu, treeMapper.m_sourceTreeComponent);
        addSimpleXmlElementDisplaySwitchIfSupported(menu, treeMapper.m_sourceTreeComponent);
        return menu;
    }

    /**
     * Skips an action key the page does not provide. A toggle action gets a check-box item so its
     * on/off state shows; any other action gets a plain item. A non-null text replaces the label
     * the action would otherwise give.
     */
    private void addMenuItem(JPopupMenu menu, String actionKey, String text) {
        Action action = treeMapper.getPageAction(actionKey);
        if (action == null) {
            return;
        }

        JMenuItem item = action instanceof ToggleAction
                ? new ToggleActionCheckBoxMenuItem((ToggleAction) action)
                : new KongaMenuItem(action);

        if (text != null) {
            item.setText(text);
        }

        menu.add(item);
    }

    /**
     * Creates a fresh action on each call, so the source and target menus each control their own
     * tree.
     */
    private void addSimpleNodeDisplaySwitch(JPopupMenu menu, TreeComponent tree) {
        SimpleNodeDisplayAction action = new SimpleNodeDisplayAction("Simple Node Display");
        action.setTree(tree);
        menu.add(action);
    }

    private void addSimpleXmlElementDisplaySwitchIfSupported(JPopupMenu menu, TreeComponent tree) {
        // Trees that are not XML get no such entry.
        if (tree.isXml()) {
            menu.add(createSimpleXmlElementDisplayAction(tree));
        }
    }

    private Action createSimpleXmlElementDisplayAction(TreeComponent tree) {
        SimpleXmlElementDisplayAction action = new SimpleXmlElementDisplayAction(
        		"Simple XML Element Display");
        action.setTree(tree);
        return action;
    }

    public PopupMenuButton buttonForTargetTree() {
        PopupMenuButton button = new PopupMenuButton(null, ICON, buildForTargetTree());
        button.setToolTipText("Options for hiding nodes in the target tree");
        return button;
    }

    private JPopupMenu buildForTargetTree() {
        KongaPopupMenu menu = new KongaPopupMenu();
        addMenuItem(menu, "action.ic.tx.ShowMappedTargetNodes", HIDE_UNMAPPED_NODES);
        addMenuItem(menu, "action.ic.tx.ShowTargetData", SHOW_DATA_NODES_ONLY);
        addSimpleNodeDisplaySwitch(menu, treeMapper.m_targetTreeComponent);
        addSimpleXmlElementDisplaySwitchIfSupported(menu, treeMapper.m_targetTreeComponent);
        return menu;
    }
}
