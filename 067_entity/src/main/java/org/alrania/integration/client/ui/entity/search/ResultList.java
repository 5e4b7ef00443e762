/*
 * Shows the search matches in a single-selection list that is bound to the model's "matches"
 * property. Each time the matches change, the list gets a new model and its first row is selected.
 * A change of selection publishes the selected entity's path, including its project, with this
 * object as the source. When a search string is set but nothing matched, the list holds a single
 * message string instead of entities, and getSelectedEntity reports that string as null.
 */
package org.alrania.integration.client.ui.entity.search;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.ListModel;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.ui.entity.EntityPathPublisher;
import org.alrania.integration.client.ui.entity.resources.EntityResources;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.ui.widget.list.ListUtils;

final class ResultList implements ResultDisplayer {


    private final KongaList list;


    public ResultList(EntitySearchModel model) {
        this.list = createList();
        // The binding is created for its effect only, and no reference to it is kept.
        new ResultBinding(model).syncUi();
    }


    private KongaList createList() {
        KongaListFactory factory = ComponentFactories.newKongaListFactory();
        factory.setVisibleRowCount(15);
        factory.setPrototypeValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        factory.setCellRenderer(RendererUtils.getIntegrationEntityListCellRenderer());
        factory.setSelectionMode(ListSelectionMode.SINGLE_SELECTION);

        KongaList list = factory.newList();
        // The entity passed on here can be null when the selected row is the no-match message.
        list.addSelectionListener(new SelectionListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                IntegrationEntity selectedEntity = getSelectedEntity();
                publishPath(ResultList.this, selectedEntity);
            }
        });
        return list;
    }


    /**
     * A new publisher is made for each call, and setIncludeProject(true) asks for the project to
     * be part of the published path.
     */
    private static void publishPath(Object source, IntegrationEntity entity) {
        EntityPathPublisher publisher = new EntityPathPublisher(source);
        publisher.setIncludeProject(true);
        publisher.publish(entity);
    }


    @Override public JComponent getDisplayer() {
        return BorderLayoutBuilder.fillWith(list);
    }


    @Override public void requestFocus() {
        list.requestFocus();
    }


    @Override public IntegrationEntity getSelectedEntity() {
        // With single selection, head() is the only selected item. The no-match row is a String,
        // so the instanceof check turns it into null.
        Object selected = list.getSelection().head();
        return selected instanceof IntegrationEntity ? (IntegrationEntity) selected : null;
    }


    @Override public void setDefaultAction(SelectionAction action) {
        list.setDefaultAction(action);
    }


    private class ResultBinding extends AbstractBinding<List<IntegrationEntity>> {

        private final EntitySearchModel model;

        public ResultBinding(EntitySearchModel model) {
            super(model, "matches");
            this.model = model;
        }

        @Override protected void updateUiWithValue(List<IntegrationEntity> matches) {
            DefaultListModel listModel;
            // The message appears only when a search string exists. For example, a search string
            // with zero matches shows one "no match" row, while an empty list with no search
            // string shows an empty list.
            if (matches.isEmpty() && model.hasSearchString()) {
                listModel = ListUtils.createModel(new Object[] { EntityResources.getString("Search.NoMatch") });
            }
            else {
                listModel = ListUtils.createModel(matches);
            }
            setModel(listModel);
        }

        private void setModel(ListModel listModel) {
            // Swing components must be changed on the event dispatch thread, so updates of
            // "matches" have to arrive there. The assert checks this only when assertions are
            // enabled.
            assert EventQueue.isDispatchThread() : "setModel must be called from the EDT";
            list.setModel(listModel);
            // The first row is selected after each update, so a result or the message is selected
            // at once.
            list.selectFirst();
        }

    }

}
