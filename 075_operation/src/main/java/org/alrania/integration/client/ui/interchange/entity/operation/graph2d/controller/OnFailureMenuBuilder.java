/*
 * Builds the "on failure" menu for an operation node. It holds an Operation submenu and an Email
 * submenu, each with a select-existing dialog action, a create-new action and a remove action, all
 * for the FAILURE route. buildMenu creates the titled menu, while addToMenu fills a menu the
 * caller already has.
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

public final class OnFailureMenuBuilder {

    private final OperationGraphController controller;
    private final OperationWrapperNode node;

    public OnFailureMenuBuilder(OperationGraphController controller, OperationWrapperNode node) {
        this.controller = controller;
        this.node = node;
    }

    public final JMenu buildMenu() {
        JMenu menu = new JMenu(Strings.get("OnFailure.Menu.Name"));
        addToMenu(menu);
        return menu;
    }

    /**
     * Also sets the failure icon on the given menu, replacing any icon it had.
     */
    public final void addToMenu(JMenu menu) {

        menu.setIcon(GraphResources.FAILURE_16);

        addOperationMenu(menu);

        // The separator divides the operation entries from the email entries.
        menu.addSeparator();
        addEmailMenu(menu);
    }

    private void addOperationMenu(JMenu menu) {

        KongaMenu operationMenu =
            new KongaMenu("&Operation", getMenuIcon(EntityType.Operation));

        // The selector is bound to this node and is what the dialog action opens. The dialog
        // action's tooltip comes from the selector's title.
        FailureOperationSelector selector = new FailureOperationSelector(controller, node);
        operationMenu.add(new OpenSuccessFailureSelectorDialogAction(selector));

        // Create and remove follow the select entry directly, with no separator in between.
        operationMenu.add(new CreateNewOperationAction(controller, node, RouteType.FAILURE));
        operationMenu.add(new RemoveFailureOperationAction(controller, node));

        menu.add(operationMenu);
    }

    private static Icon getMenuIcon(EntityType type) {
        // Small default icon for the entity type, shared by both submenus.
        return EntityIcons.forType(type).getDefaultIcon(EntityIcons.Size.SMALL);
    }

    private void addEmailMenu(JMenu menu) {

        KongaMenu emailMenu =
            new KongaMenu("&Email", getMenuIcon(EntityType.EmailMessage));

        // Same pattern as the operation submenu, but the selector and actions work on the failure
        // email.
        FailureEmailSelector selector = new FailureEmailSelector(controller, node);
        emailMenu.add(new OpenSuccessFailureSelectorDialogAction(selector));

        emailMenu.add(new CreateNewEmailAction(controller, node, RouteType.FAILURE));
        emailMenu.add(new RemoveFailureEmailAction(controller, node));

        menu.add(emailMenu);
    }
}
