/*
 * Builds Swing menus of the activity types that a pipeline's insertion policy allows at a given
 * connection, where each entry asks the controller to insert a new empty activity of that type
 * there. Both public entry points go through createMenuItem, which asks the policy for the allowed
 * types, sorts them and wraps each in an action with an icon from the graph config. It then
 * returns either one prefixed item or a submenu. The popup variant turns a single choice into one
 * item, while the menu variant always yields a submenu.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.collect.Lists;

import java.awt.event.ActionEvent;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.alrania.collections.Iterables2;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraphConfig;
import org.alrania.integration.data.entity.operation.pipeline.ActivityConnection;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.ui.widget.menu.KongaMenuItem;

/**
 * Creates pop-up menus for available activities for insertion into some activity (parent activity)
 * of a pipeline in an operation.
 */
final class InsertionPointContextMenuFactory {

    private final OperationGraphController controller;
    /**
     * Used as the submenu title and also as the prefix of the label when there is a single item.
     */
    private final String menuText;
    private final Icon icon;

    public InsertionPointContextMenuFactory(OperationGraphController controller, String menuText, Icon icon) {
        this.controller = controller;
        this.menuText = menuText;
        this.icon = icon;
    }

    public JPopupMenu createPopupMenu(OperationPipeline pipeline, ActivityConnection parent) {

        JPopupMenu menu = new JPopupMenu();
        // forceMenu is false, so a popup with exactly one allowed type shows that action directly
        // rather than a one-entry submenu.
        menu.add(createMenuItem(pipeline, parent, false));

        return menu;
    }

    public JMenuItem createMenu(OperationPipeline pipeline, ActivityConnection parent) {
        // forceMenu is true, so the result is always a JMenu, even when one or no types are
        // allowed.
        return createMenuItem(pipeline, parent, true);
    }

    private JMenuItem createMenuItem(
        OperationPipeline pipeline, ActivityConnection parent, boolean forceMenu)
    {
        List<Action> insertActions = createInsertActions(
            pipeline.getInsertionPolicy().getAllowedActivities(parent), pipeline, parent);

        // With menuText "Add" and one allowed type named "Log", the result is a single item "Add
        // Log". Zero actions fall through to a submenu that holds a disabled "[empty]" entry.
        if (insertActions.size() == 1 && !forceMenu) {
            return createSingleActionMenuItem(insertActions);
        }
        return createMenuImpl(insertActions);
    }

    private JMenuItem createSingleActionMenuItem(List<Action> insertActions) {

        assert insertActions.size() == 1;

        Action action = insertActions.get(0);
        // Renaming the action in place cannot stack prefixes, because createInsertActions builds
        // new action objects on every call.
        action.putValue(Action.NAME, menuText + " " + action.getValue(Action.NAME));

        return new KongaMenuItem(action);
    }

    private JMenuItem createMenuImpl(List<Action> insertActions) {
        JMenu menu = new JMenu(menuText);
        menu.setIcon(icon);

        if (insertActions.isEmpty()) {
            menu.add(getEmptyItem());
        }
        else {
            for (Action insertAction : insertActions) {
                menu.add(new KongaMenuItem(insertAction));
            }
        }

        return menu;
    }

    private JMenuItem getEmptyItem() {
        JMenuItem item = new JMenuItem("[empty]");
        item.setToolTipText("Nothing can be inserted here");
        item.setEnabled(false);
        return item;
    }

    private List<Action> createInsertActions(
        Set<PipelineActivityType> allowedActivities, OperationPipeline pipeline, ActivityConnection child)
    {
        // Sorting by toString gives the same order on each build, whatever the iteration order of
        // the set. It does not sort by the display names shown as labels.
        List<PipelineActivityType> sorted = Iterables2.sortedCopy(allowedActivities,
            new Comparator<PipelineActivityType>() {
                public int compare(PipelineActivityType a, PipelineActivityType b) {
                    return a.toString().compareTo(b.toString());
                }
            });

        List<Action> insertActions = Lists.newArrayList();
        // The graph config is looked up once per menu and supplies the small icon for each type.
        OperationGraphConfig config = controller.getGraph().getGraphConfig();

        for (PipelineActivityType type : sorted) {
            insertActions.add(new CreateNewEntryAction(pipeline, child, type, config.getSmallIcon(type)));
        }

        return insertActions;
    }

    /**
     * Captures the pipeline, the connection and the type when the menu is built. Each click calls
     * createEmptyActivity again, so repeated clicks insert separate activities.
     */
    private class CreateNewEntryAction extends AbstractAction {

        private final OperationPipeline pipeline;
        private final ActivityConnection node;
        private final PipelineActivityType type;

        public CreateNewEntryAction(OperationPipeline pipeline, ActivityConnection node, PipelineActivityType type,
            Icon icon)
        {
            // The type's display name becomes the action's NAME, which a single-item menu later
            // prefixes with menuText.
            super(type.getDisplayName());

            this.pipeline = pipeline;
            this.node = node;
            this.type = type;

            putValue(SMALL_ICON, icon);
        }

        public void actionPerformed(ActionEvent e) {
            controller.insertNewActivity(pipeline, node, type.createEmptyActivity());
        }
    }
}
