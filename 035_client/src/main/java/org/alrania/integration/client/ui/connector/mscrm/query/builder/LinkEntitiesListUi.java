/*
 * Shows the links of a LinkEntitiesModel in a list and lets the user add, edit, delete and reorder
 * them. The list is bound to the model's LINKS property, so each change goes into the model and
 * the list follows. Adding runs a LinkEntityWizard, and editing opens a WizardStyleDialog on a
 * copy of the link. Both get a clone of the shared QueryBuilderController rather than the instance
 * itself. Each action defers its work with EventQueue.invokeLater, so it runs after its event has
 * finished.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.builder;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.application.ui.wizard.WizardAdapter;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.property.ListBinding;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.util.ListProperty;
import org.alrania.util.Property;

final class LinkEntitiesListUi implements UiProvider {

    private final LinkEntitiesModel model;
    private final QueryBuilderController controller;
    /**
     * Built in field initializers, which run before the constructor body, so createList can attach
     * them to the list.
     */
    private final EditLinkAction editAction = new EditLinkAction();
    private final DeleteLinksAction deleteAction = new DeleteLinksAction();
    private final KongaList list;

    public LinkEntitiesListUi(LinkEntitiesModel model, QueryBuilderController controller) {
        this.model = model;
        this.controller = controller;
        list = createList();
        bindWithModel();
    }

    private KongaList createList() {
        KongaListFactory factory = LayoutUtils.newListFactory();
        factory.setCellRenderer(new Renderer());
        factory.addFocusKeyBinding(deleteAction, "delete");
        KongaList list = factory.newList();
        deleteAction.setSelectionSource(list);
        list.setDefaultAction(editAction);
        return list;
    }

    private void bindWithModel() {
        Property linksProperty = model.getProperty(LinkEntitiesModel.LINKS);
        ListBinding entriesSync = new ListBinding(linksProperty, list);
        // Selection is kept by value, so reordering or replacing other links keeps the same links
        // selected.
        entriesSync.setSelectionRetentionMode(ListBinding.SelectionRetentionMode.VALUES);
        entriesSync.syncUi();
    }

    @Override
    public void decorate(UiCanvas canvas) {
        @SuppressWarnings("unchecked")
        ListProperty<LinkEntityModel> entriesProperty = (ListProperty<LinkEntityModel>) (Property<?>) model.getProperty(LinkEntitiesModel.LINKS);
        LayoutUtils.layoutListWithButtons( //
            list, //
            entriesProperty, //
            new AddLinkAction(), //
            editAction, //
            deleteAction) //
        .decorate(canvas);
    }

    @Override
    public void requestFocus() {
        list.requestFocus();
    }

    private class AddLinkAction extends AbstractAction {

        public AddLinkAction() {
            super("Add");
            String description;
            // With no relationships on the object there is nothing to link to, so the action
            // starts disabled and its tooltip says why.
            if (model.getObject().hasRelationships()) {
                description = "Add a new link entity";
            } else {
                setEnabled(false);
                description = "No relationships available";
            }
            putValue(Action.SHORT_DESCRIPTION, description);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    startWizard();
                }
            });
        }

        private void startWizard() {
            // On completion the new link goes to model.add, which throws IllegalArgumentException
            // if a link for the same relationship is already present.
            LinkEntityWizard wizard = new LinkEntityWizard(model, controller.clone());
            wizard.addWizardListener(new WizardAdapter<LinkEntityModel>() {
                @Override
                public void wizardCompleted(LinkEntityModel newLink) {
                    model.add(newLink);
                }
            });
            wizard.start();
        }
    }

    private class EditLinkAction extends AbstractSingleObjectSelectionAction<LinkEntityModel> {

        public EditLinkAction() {
            super(LinkEntityModel.class, "Edit");
        }

        @Override
        protected void run(final LinkEntityModel selected, ActionEvent e) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    editLink(selected);
                }
            });
        }

        private void editLink(LinkEntityModel link) {
            // Works on a copy, so cancelling leaves the original link and the list unchanged; the
            // original is replaced by the copy only when OK is pressed.
            LinkEntityModel editedLink = new LinkEntityModel(link);
            QueryBuilderController linkController = controller.clone();
            LinkEntityBuilderUi ui = new LinkEntityBuilderUi(editedLink, linkController);
            String title = "Edit Link Entity: " + link.getTitle();
            WizardStyleDialog dialog = new WizardStyleDialog(ApplicationUi.getAppWinFrame(), title, ui);
            // Undo and redo are installed on the dialog's root pane, and the link's own controller
            // uses the dialog as its wait service.
            UndoRedo.install(ui, dialog.getRootPane());
            // The dialog's location is remembered under this action's class.
            dialog.manageLocation(getClass());
            linkController.setWaitService(dialog);
            dialog.setOkButtonAsDefault();
            dialog.setVisible(true);
            // Checked after setVisible returns; model.replace swaps the link by identity and moves
            // its relationship from the old link to the edited one.
            if (dialog.wasOkPressed()) {
                model.replace(link, editedLink);
            }
        }
    }

    private class DeleteLinksAction extends AbstractSingleTypeSelectionAction<LinkEntityModel> {

        public DeleteLinksAction() {
            super(LinkEntityModel.class, "Delete");
            putValue(Action.ACCELERATOR_KEY, KeyUtils.DELETE);
        }

        protected void run(final List<LinkEntityModel> selected) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // Removes every selected link and frees its relationship, so a new link can
                    // use it again.
                    model.removeAll(selected);
                }
            });
        }
    }

    private static class Renderer extends DefaultListCellRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (value instanceof LinkEntityModel) {
                render((LinkEntityModel) value);
            }
            return this;
        }

        private void render(LinkEntityModel model) {
            // The list row shows the display name, and the relationship's text is shown as a
            // tooltip.
            setText(model.getDisplayName());
            setToolTipText(model.getRelationship().toString());
        }
    }
}
