/*
 * Shows the project's trash-can contents in a filterable list and revives the selected entities.
 * At construction it snapshots the trash contents into a list model and into a lookup, and builds
 * a dependency store over that lookup. The revive action asks RevivalInspector which entities to
 * revive, using that store, then hands them to the trash can. Project listener callbacks keep the
 * list, the lookup and the store in step when entities are deleted or revived. They apply changes
 * on the event thread and replace the dependency store after each change. dispose releases the
 * store and detaches the listener.
 */
package org.alrania.integration.client.ui.project.trashcan;

import com.google.common.collect.Lists;

import java.awt.EventQueue;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.entity.EntityPathPublisher;
import org.alrania.integration.client.ui.project.resources.ProjectUiResources;
import org.alrania.integration.data.entity.DependencyStore;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityMapLookup;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.project.EntityRevivorCallback;
import org.alrania.integration.data.project.TrashCan;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.system.Disposable;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.event.ApplicationMessageEvent;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.util.PopupMenuRequestHandlers;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.list.FilteredListModel;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListFilter;
import org.alrania.ui.widget.list.ListUtils;

public final class TrashCanViewUi
    implements UiProvider, Disposable
{

    private final TrashCan trashCan;
    /**
     * Not final because every change to the trash contents replaces it with a store rebuilt from
     * dataStore.
     */
    private DependencyStore dependencies;
    /**
     * Lookup of every entity currently in the trash; the source from which each DependencyStore is
     * built.
     */
    private final IntegrationEntityMapLookup dataStore;
    private final FilteredListModel listModel;
    private final KongaList trashCanContent;
    private final ReviveAction reviveAction = new ReviveAction();
    private final ManagedProject project;
    private ProjectListener projectListener;
    /**
     * Defaults to WaitService.NONE until setWaitService is called.
     */
    private WaitService waitService = WaitService.NONE;

    public TrashCanViewUi(ManagedProject project) {
        this.project = project;
        this.trashCan = project.getTrashCan();
        List<IntegrationEntity> content = trashCan.getContents();

        this.dataStore = createDataStore(content);

        // Must follow createDataStore, because the store is built from the lookup's current items.
        this.dependencies = new DependencyStore(dataStore);

        this.listModel = new FilteredListModel(ListUtils.createModel(content));

        // The list factory registers reviveAction as a popup handler. That field is already set by
        // its initializer, which runs before this constructor body.
        this.trashCanContent = createList();

        reviveAction.setSelectionSource(trashCanContent);

        // Registered last so no project event reaches the listener before the model, the lookup
        // and the store exist.
        startListening();
    }

    private static IntegrationEntityMapLookup createDataStore(Collection<IntegrationEntity> collection) {
        IntegrationEntityMapLookup dataStore = new IntegrationEntityMapLookup();

        for (IntegrationEntity entity : collection) {
            dataStore.addItem(entity);
        }

        return dataStore;
    }

    private KongaList createList() {
        KongaListFactory listFactory = ComponentFactories.newKongaListFactory();

        // Four visible rows. The prototype value sizes the cell width instead of measuring every
        // element.
        listFactory.setVisibleRowCount(4);
        listFactory.setPrototypeValue("XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX");
        listFactory.setCellRenderer(RendererUtils.getIntegrationEntityListCellRenderer());
        listFactory.setPopupMenuRequestHandler(PopupMenuRequestHandlers.with(reviveAction));

        KongaList list = listFactory.newList(listModel);

        list.addSelectionListener(new SelectionListener());
        
        return list;
    }

    private void startListening() {
        this.projectListener = new ProjectListenerImpl();
        this.project.getProject().addProjectListener(projectListener);
    }

    /**
     * Changes only which rows are shown. Revival still treats filtered-out trash entities as
     * remaining, because getRemainingEntities reads the unfiltered model.
     */
    public void setEntityFilter(final EntityFilter filter) {
        ListFilter listFilter = ListUtils.filterFromPredicate(filter);
        listModel.setFilter(listFilter);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        UiProvider displayer = createDisplayer();
        displayer.decorate(canvas);
    }

    private UiProvider createDisplayer() {
        BorderLayoutBuilder displayer = new BorderLayoutBuilder(0, 2);

        displayer.withEmptyBorder(5, 10, 5, 10);

        displayer.northToSouth(
            ProjectUiResources.getString("Trashcan.ViewUi.Caption"),
            trashCanContent,
            reviveAction);

        return displayer;
    }

    @Override
    public void requestFocus() {
        trashCanContent.requestFocus();
    }

    /**
     * The dependency store is released and the listener removed on the event thread, the same
     * thread on which the listener callbacks rebuild the store.
     */
    public void dispose() {
        UiUtils.runOnEventThread(new Runnable() {

            @Override
            public void run() {
                dependencies.dispose();
                stopListening();
            }
        });
    }

    private void stopListening() {
        this.project.getProject().removeProjectListener(projectListener);
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }

    Action getReviveAction() {
        return reviveAction;
    }

    private class ReviveAction extends AbstractSingleTypeSelectionAction<IntegrationEntity> {

        public ReviveAction() {
            super(
                IntegrationEntity.class,
                ProjectUiResources.getString("Trashcan.ViewUi.Revive.Name"),
                ApplicationResources.getIcon("Trash.16"));
        }

        /**
         * The list from getItemsToRevive may be larger than the selection, or empty when the user
         * cancels the dependency dialog.
         */
        protected void run(List<IntegrationEntity> selection) {
            List<IntegrationEntity> toRevive = getItemsToRevive(selection);
            revive(toRevive);
        }

        private void revive(final List<IntegrationEntity> toRevive) {
            // Runs through KongaSwingWorker while the wait service set by setWaitService is in
            // effect. After reviving, the list selection is cleared.
            KongaSwingWorker.runWhileWaiting(
                new Runnable() {

                    @Override
                    public void run() {
                        trashCan.revive(toRevive, new Callback());
                        trashCanContent.setSelection(OrderedSelection.EMPTY);
                    }
                }, waitService);
        }

        /**
         * This method may decide to revive more than selected objects. It
         * will do so if the selection requires other entities in the
         * trashcan and the user agrees.
         */
        private List<IntegrationEntity> getItemsToRevive(final List<IntegrationEntity> selection) {
            // The inspector receives the live dependency store and the unselected trash entities,
            // so only entities still in the trash can be proposed as extras.
            Object[] array = new RevivalInspector(
                    selection,
                    getRemainingEntities(selection),
                    dependencies).inspect();

            List<IntegrationEntity> result = Lists.newArrayList();
            for (Object object : array) {
                result.add((IntegrationEntity)object);
            }
            return result;
        }

        /**
         * @return entities in the trashcan which are not chosen for revival.
         */
        private List<IntegrationEntity> getRemainingEntities(List<IntegrationEntity> toRemove) {
            List<IntegrationEntity> entitiesNotToRevive = Lists.newArrayList();

            ListModel model = listModel.getUnfilteredModel();
            int size = model.getSize();

            for(int objectIndex = 0; objectIndex < size; ++objectIndex) {
                entitiesNotToRevive.add((IntegrationEntity)model.getElementAt(objectIndex));
            }

            entitiesNotToRevive.removeAll(toRemove);

            return entitiesNotToRevive;
        }
    }

    /**
     * Reports revival errors to the error log and warnings as information messages, both tagged
     * with TrashCanViewUi.
     */
    private static class Callback implements EntityRevivorCallback {

        public void error(String message, Exception ex) {
            ErrorLog.attention(TrashCanViewUi.class, message, ex);
        }

        public void warning(String warning) {
            ApplicationMessageEvent.postInformationMessage(TrashCanViewUi.class, warning);
        }
    }

    private class ProjectListenerImpl extends ProjectListener.Adapter {

        /**
         * Deleted entities enter the trash here. Transient entities are skipped. The others are
         * appended to the unfiltered model and the lookup on the event thread, and the dependency
         * store is then rebuilt.
         */
        public void entitiesDeleted(final IntegrationProjectEvent evt) {
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    for (IntegrationEntity entity : evt.getEntities()) {
                        if (entity.isTransient()) {
                            continue;
                        }

                        addToList(entity);
                        dataStore.addItem(entity);
                    }

                    rebuildDependencies();
                }

            });
        }

        private void addToList(Object entity) {
            // The cast assumes the unfiltered model is the DefaultListModel returned by
            // ListUtils.createModel.
            DefaultListModel model = (DefaultListModel)listModel.getUnfilteredModel();
            model.addElement(entity);
        }

        /**
         * Revived entities leave both the list and the lookup on the event thread. The store is
         * then rebuilt so later inspections no longer see them.
         */
        public void entitiesRevived(final IntegrationProjectEvent evt) {
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    for (IntegrationEntity entity : evt.getEntities()) {
                        removeFromList(entity);
                        dataStore.removeItem(entity);
                    }

                    rebuildDependencies();
                }

            });
        }

        private void removeFromList(IntegrationEntity entity) {
            DefaultListModel model = (DefaultListModel)listModel.getUnfilteredModel();
            model.removeElement(entity);
            rebuildDependencies();
        }

        /**
         * Disposes the old store before replacing it, and builds the new one from the lookup as it
         * stands at that moment.
         */
        private void rebuildDependencies() {
            if (dependencies != null) {
                dependencies.dispose();
            }
            dependencies = new DependencyStore(dataStore);
        }
    }

    private class SelectionListener implements org.alrania.ui.selection.SelectionListener {

        private final EntityPathPublisher pathPublisher = new EntityPathPublisher(this);

        /**
         * Publishes the entity's path only when exactly one entity is selected; any other
         * selection size publishes null.
         */
        public void selectionChanged(SelectionChangedEvent event) {
            OrderedSelection selection = (OrderedSelection) event.getSelection();

            if (selection.size() == 1){
                IntegrationEntity selected = (IntegrationEntity)selection.head();
                pathPublisher.publish(selected);
            }
            else {
                pathPublisher.publish(null);
            }
        }
    }

}
