/*
 * First wizard page, where the user picks one database from a tree of the given entities. Only
 * entries that are IntegrationEntity instances are shown. The tree starts collapsed with its root
 * folders expanded and the project node hidden. Continue is enabled only while an entity is
 * selected, and the tree's default action advances the wizard. getSelectedDatabase returns the
 * selection when it is a Locatable and null otherwise.
 */
package com.alrania.integration.client.ui.script.fcn.db;

import com.google.common.collect.Iterables;
import com.alrania.integration.client.ui.script.fcn.TreeSelectorLayout;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPanel;

import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageLayout;
import org.alrania.integration.client.ui.entity.selector.EntityTreeSelector;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;

final class DatabaseSelectionPage extends AbstractWizardPage {
    
    private final EntityTreeSelector<IntegrationEntity> selector;

    public DatabaseSelectionPage(Wizard wizard, List<Locatable> entities) {
        super(wizard, "Select a Database");
        selector = createSelector(entities);
        // Sets the starting state before any selection event has fired.
        updateNextPageEnabled();
    }

    private void updateNextPageEnabled() {
        boolean isItemSelected = selector.getSelectedEntity() != null;
        setCanContinue(isItemSelected);
    }

    private EntityTreeSelector<IntegrationEntity> createSelector(List<Locatable> entities) {

        EntityTreeSelector<IntegrationEntity> value = EntityTreeSelector.newTree(
            Iterables.filter(entities, IntegrationEntity.class), IntegrationEntity.class);

        // Collapsing first means only the root folders end up open.
        value.collapseAll();
        value.expandRootFolders();

        value.setProjectVisible(false);


        value.getSelectionSource().addSelectionListener(new SelectionListener() {
            @Override
            public void selectionChanged(SelectionChangedEvent e) {
                updateNextPageEnabled();
            }
        });

        // Typed to Locatable, so the wizard is asked for the next page only for a Locatable
        // selection.
        value.setDefaultAction(new AbstractSingleObjectSelectionAction<Locatable>(Locatable.class) {
            protected void run(Locatable env, ActionEvent e) {
                getWizard().nextPageRequested();
            }
        });

        return value;
    }

    public Locatable getSelectedDatabase() {
        IntegrationEntity selected = selector.getSelectedEntity();
        // Yields null both when nothing is selected and when the selection is not a Locatable.
        if (selected instanceof Locatable) return (Locatable)selected;
        return null;
    }

    @Override
    protected JPanel layoutPage() {
        WizardPageLayout layout = WizardStyleSheet.emptyPageLayout("Select a Database");
        layout.add(new TreeSelectorLayout(selector, false), true, true);
        return layout.asCenterBorderLayout();
    }

    @Override
    public void requestFocus() {
        // Deferred to the event queue so focus is requested after events already queued.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                selector.requestFocus();
            }
        });
    }
}
