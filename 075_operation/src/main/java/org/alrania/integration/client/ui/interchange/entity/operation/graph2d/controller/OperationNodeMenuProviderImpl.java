/*
 * Builds the menus shown for an operation node: the full action menu, a schedule popup, a list of
 * the node's HTTP endpoint triggers, and an entry for the wizard entity its activity refers to.
 * provideActionItems fills a given menu in a fixed, separator-divided order.
 * OperationContextMenuFactory reuses it and appends its own item afterwards. Most items are new
 * actions bound to this node and the controller; others are shared actions taken from the
 * controller or fetched as application beans by name.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.alrania.application.Application;
import org.alrania.collections.Iterables2;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationNodeMenuProvider;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.operation.HostedWebServiceOperationType;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.uidelegate.entity.IconStore;
import org.alrania.ui.widget.menu.KongaMenu;
import org.alrania.ui.widget.popup.KongaPopupMenu;
import org.alrania.util.name.NameSorter;

final class OperationNodeMenuProviderImpl implements OperationNodeMenuProvider {

    private final OperationGraphController controller;

    public OperationNodeMenuProviderImpl(OperationGraphController controller) {
        this.controller = controller;
    }

    @Override
    public JPopupMenu getScheduleMenuFor(OperationWrapperNode opNode) {
        return new ScheduleMenuBuilder(controller).buildPopupMenu(opNode);
    }

    @Override
    public KongaPopupMenu getActionMenuFor(OperationWrapperNode opNode) {
        KongaPopupMenu menu = new KongaPopupMenu();
        provideActionItems(opNode, menu);
        return menu;
    }

    @Override
    public JPopupMenu getHttpEndpointMenuFor(OperationWrapperNode opNode) {
        OperationWrapper opWrapper = opNode.getDataObject();
        // Endpoints are sorted by name, ignoring case, so "beta" is listed before "Gamma".
        List endpoints = Iterables2.sortedCopy(
            opWrapper.getHttpEndpointTriggers(),
            NameSorter.ignoreCase());

        // Returns null rather than an empty menu when the operation has no HTTP endpoint triggers,
        // so callers must handle null.
        if (endpoints.isEmpty()) {
            return null;
        }

        JPopupMenu menu = new JPopupMenu();

        for (HttpEndpoint endpoint : (List<HttpEndpoint>) endpoints) {
            menu.add(new OpenEntityAction(endpoint));
        }

        return menu;
    }

    @Override
    public JPopupMenu getSfdcWizardMenuFor(OperationWrapperNode opNode) {
        // The wizard is referenced only by id on the activity and is resolved through the
        // controller's entity lookup.
        IntegrationEntityId sfdcWizardGuid = opNode.getDataObject().getActivity().getSalesforceWizardGuid();
        IntegrationEntity sfdcWizard = controller.getEntityLookup().getEntity(sfdcWizardGuid);

        JPopupMenu menu = new JPopupMenu();
        menu.add(new OpenEntityAction(sfdcWizard));

        return menu;
    }

    /**
     * Fills the menu in this order: open and run items, rename, type and dependency items,
     * success, failure and schedule menus (plus hosted web service items), activity log, history
     * and queue, permissions, validation, description and options, layout, and finally delete.
     * Separators fall between these groups.
     */
    public void provideActionItems(OperationWrapperNode opNode, KongaPopupMenu menu) {
        // Opening in a separate graph is offered for every node except the graph's start node.
        if (opNode != controller.getGraph().getModel().getStartNode()) {
            menu.add(new OpenInSeparateGraphAction(opNode));
        }
        // These shared controller actions take no node argument; the same action objects are added
        // to each node's menu.
        menu.add(controller.getDeploySelectedItemsAction());
        menu.add(controller.getRunOperationAction());
        menu.add(new RunOperationWithSourceDataAction(controller.getRunnerFactory(), opNode));

        menu.addSeparator();

        menu.add(new RenameNodeAction(controller, opNode));

        // The operation type submenu appears only when the node reports that its type can be
        // changed.
        if (opNode.isOperationTypeChangeable()) {
            menu.add(new OperationTypeMenuBuilder(controller, opNode).buildMenu());
        }

        menu.add(controller.getViewDependenciesAction());
        menu.add(new LocateInTreeAction(opNode));

        menu.addSeparator();

        addSuccessFailureMenus(opNode, menu);

        addScheduleMenu(menu, opNode);

        // Only operations whose pipeline type is the hosted web service type get the extra section
        // with the service URL and sibling actions.
        if (opNode.getPipeline().getType() == HostedWebServiceOperationType.TYPE) {
            addHostedWebServiceActions(menu, opNode);
        }

        menu.addSeparator();

        addActivityActions(menu);

        menu.addSeparator();
        menu.add(controller.getSetPermissionsAction());
        addValidationMessagesAction(menu, opNode);

        // The description action is optional: it is added only when an application bean with this
        // key exists.
        String descriptionActionKey = "action.ic.Description";

        if (Application.containsBean(descriptionActionKey)) {
            menu.add(Application.getBean(descriptionActionKey, Action.class));
        }

        menu.add(new ShowOptionsAction(controller, opNode));
        menu.add(buildLayoutMenu(opNode));

        menu.addSeparator();
        menu.add(new DeleteNodeAction(controller, opNode));
    }

    private JMenu buildLayoutMenu(OperationWrapperNode opNode) {
        KongaMenu layoutMenu = new KongaMenu("Layout");

        // Reset layout and set node coordinates are grouped under a "Layout" submenu.
        layoutMenu.addActions(new Action[] {
            new ResetOperationNodeLayoutAction(controller, opNode),
            new SetNodeCoordinatesAction(controller, opNode)});

        return layoutMenu;
    }

    private void addSuccessFailureMenus(OperationWrapperNode opNode, KongaPopupMenu menu) {
        menu.add(new OnSuccessMenuBuilder(controller, opNode).buildMenu());
        menu.add(new OnFailureMenuBuilder(controller, opNode).buildMenu());
    }

    private void addScheduleMenu(KongaPopupMenu menu, OperationWrapperNode opNode) {
        menu.add(new ScheduleMenuBuilder(controller).buildMenu(opNode));
    }

    private void addHostedWebServiceActions(KongaPopupMenu menu, OperationWrapperNode opNode) {
        menu.addSeparator();
        addShowHostedWebServiceUrlAction(menu, opNode);
        addSiblingsAction(menu, opNode);
    }

    private void addShowHostedWebServiceUrlAction(KongaPopupMenu menu, OperationWrapperNode opNode) {
        menu.add(new ViewHostedWebServiceUrlAction(opNode));
    }

    private void addSiblingsAction(KongaPopupMenu menu, OperationWrapperNode opNode) {
        menu.add(new SetSiblingsAction(controller, opNode));
    }

    private void addValidationMessagesAction(KongaPopupMenu menu, OperationWrapperNode opNode) {
        menu.add(new ViewValidationMessagesAction(controller.getGraph(), opNode));
    }

    private void addActivityActions(JPopupMenu menu) {
        // Each key is prefixed to form a bean name, for example "Log" becomes
        // "activity.action.Log". Unlike the description action, these beans are fetched without an
        // existence check.
        String[] keys = {"Log", "History", "Queue"};

        for (String key : keys) {
            menu.add(Application.getBean("activity.action." + key, Action.class));
        }
    }

    /**
     * Opens the node's operation activity in its own editor through the controller.
     */
    private class OpenInSeparateGraphAction extends AbstractAction {

        private final OperationWrapperNode opNode;

        public OpenInSeparateGraphAction(OperationWrapperNode opNode) {
            super("Open In Separate Graph");
            this.opNode = opNode;
            putValue(SHORT_DESCRIPTION, "Open this operation in its own graph");
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.openEditor(opNode.getDataObject().getActivity());
        }
    }

    /**
     * Menu item labelled with the entity's name and default icon, which opens that entity's editor
     * through the controller.
     */
    private class OpenEntityAction extends AbstractAction {

        private final IntegrationEntity entity;

        public OpenEntityAction(IntegrationEntity entity) {
            super(entity.getName(), IconStore.defaultIcon(entity));
            this.entity = entity;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            controller.openEditor(entity);
        }
    }
}
