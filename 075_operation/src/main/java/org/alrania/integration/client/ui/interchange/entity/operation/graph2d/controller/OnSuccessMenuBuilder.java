/*
 * Builds the "on success" menu for an operation node, which sets what follows a successful run. It
 * has an Operation submenu and an Email submenu, each offering a select-existing dialog action and
 * a create-new action for the SUCCESS route, then a separator and a remove action. buildMenu
 * creates the titled menu, while addToMenu fills a menu supplied by the caller.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import javax.swing.Icon;
import javax.swing.JMenu;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.resources.GraphResources;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.flow.RouteType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.widget.menu.KongaMenu;

public final class OnSuccessMenuBuilder {

    private final OperationGraphController controller;
    private final OperationWrapperNode node;

    public OnSuccessMenuBuilder(OperationGraphController controller, OperationWrapperNode node) {
        this.controller = controller;
        this.node = node;
    }

    public final JMenu buildMenu() {
        JMenu menu = new JMenu(Strings.get("OnSuccess.Menu.Name"));
        addToMenu(menu);
        return menu;
    }

    /**
     * Sets the success icon on the supplied menu, replacing any icon it had.
     */
    public final void addToMenu(JMenu menu) {

        menu.setIcon(GraphResources.SUCCESS_16);

        addOperationMenu(menu);

        // The separator keeps the operation submenu apart from the email submenu.
        menu.addSeparator();
        addEmailMenu(menu);
    }

    private void addOperationMenu(JMenu menu) {

        KongaMenu operationMenu =
            new KongaMenu("&Operation", getMenuIcon(EntityType.Operation));

        // This selector, bound to the node, is opened by the select action. Its title becomes that
        // action's tooltip.
        SuccessOperationSelector selector = new SuccessOperationSelector(controller, node);
        operationMenu.add(new OpenSuccessFailureSelectorDialogAction(selector));

        operationMenu.add(new CreateNewOperationAction(controller, node, RouteType.SUCCESS));

        // In the success menu, remove sits behind a separator, away from select and create.
        operationMenu.addSeparator();

        operationMenu.add(new RemoveSuccessOperationAction(controller, node));

        menu.add(operationMenu);
    }

    private static Icon getMenuIcon(EntityType type) {
        // Looks up the small default icon that marks each submenu's entity type.
        return EntityIcons.forType(type).getDefaultIcon(EntityIcons.Size.SMALL);
    }

    private void addEmailMenu(JMenu menu) {

        KongaMenu emailMenu =
            new KongaMenu("&Email", getMenuIcon(EntityType.EmailMessage));

        // The email submenu mirrors the operation submenu, using the success email selector and
        // email actions.
        SuccessEmailSelector selector = new SuccessEmailSelector(controller, node);
        emailMenu.add(new OpenSuccessFailureSelectorDialogAction(selector));

        emailMenu.add(new CreateNewEmailAction(controller, node, RouteType.SUCCESS));

        emailMenu.addSeparator();

        emailMenu.add(new RemoveSuccessEmailAction(controller, node));        

        menu.add(emailMenu);
    }
}
