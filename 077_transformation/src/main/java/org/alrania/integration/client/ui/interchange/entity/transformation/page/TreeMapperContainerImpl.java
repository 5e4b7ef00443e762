/*
 * Adapts a TransformationPanel and its page to the TreeMapperContainer interface, so the tree
 * mapper reaches the project, the tree data service, the wait service, save jobs, page actions and
 * data-load warnings through the panel's page rather than holding them itself. The mapping
 * structure factory and formula displayer are kept as passed to the constructor, and the displayer
 * is disposed together with the container. Change notifications and bulk changes are routed into
 * the panel's undo and input-change handling.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.MappingTreeDataService;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperContainer;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaDisplayer;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.ui.wait.WaitService;

final class TreeMapperContainerImpl implements TreeMapperContainer {

    private final TransformationPanel panel;

    private final MappingStructureFactory mappingStructureFactory;
    private final FormulaDisplayer formulaDisplayer;

    public TreeMapperContainerImpl(TransformationPanel panel, MappingStructureFactory mappingStructureFactory, FormulaDisplayer formulaDisplayer) {
        this.panel = panel;
        this.mappingStructureFactory = mappingStructureFactory;
        
        this.formulaDisplayer = formulaDisplayer;
    }

    @Override
    public void dispose() {
        formulaDisplayer.dispose();
    }

    @Override
    public void treeMapperLoaded() {
        panel.treeMapperLoaded();
    }

    @Override
    public IntegrationProject getProject() {
        // Resolved again on every call from the page's current object, so the result follows
        // whatever object the page holds at that moment.
        return ProjectUtils.getProject(panel.getPage().getObject());
    }

    @Override
    public MappingStructureFactory getMappingStructureFactory() {
        return mappingStructureFactory;
    }

    @Override
    public MappingTreeDataService getTreeDataService() {
        return panel.getPage().getTreeDataService();
    }

    @Override
    public void notifyOfChange(boolean isUndoable) {
        // An undoable change first lets the panel record an undo step; every change, undoable or
        // not, then reaches inputChanged.
        if (isUndoable) {
            panel.undoableEditHappened();
        }
        panel.inputChanged();
    }

    @Override
    public FormulaDisplayer getFormulaDisplayer() {
        return formulaDisplayer;
    }

    @Override
    public void startWait() {
        panel.startWait();
    }

    @Override
    public void stopWait() {
        panel.stopWait();
    }

    @Override
    public void startBulkChange() {
        // disable undo events until the bulk change has completed
        panel.setSendUndoEvents(false);
    }

    /**
     * Pairs with startBulkChange: the single notifyOfChange(true) at the end stands for the whole
     * batch, and it is issued only after undo events have been switched back on.
     */
    @Override
    public void stopBulkChange() {
        // re-enable undo events
        panel.setSendUndoEvents(true);
        
        // notify of change
        notifyOfChange(true);
    }

    @Override
    public void registerKeyboardShortCut(KeyStroke keyStroke, String name, Action action) {
        // The key is bound with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so it fires while focus is
        // anywhere inside the panel's UI; the name links the input map entry to the action map
        // entry, and reusing a name replaces the earlier action.
        panel.getUi().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(keyStroke, name);
        panel.getUi().getActionMap().put(name, action);
    }

    @Override
    public void save(Transformation transformation) {
        try {
            // A false return is turned into the same exception type, so both failure paths end in
            // the one log call below instead of reaching the caller.
            if (!transformation.save()) {
                throw new InterchangeSavingException("A persistor could not be found. This is a bug.");
            }
        } catch (InterchangeSavingException e) {
            // The failure is logged with the transformation's name and not rethrown, so save
            // returns normally either way.
            ErrorLog.attention(TreeMapperContainerImpl.class, "The transformation \"" + transformation.getName() + "\" could not be saved: " + e.getMessage(), e);
        }
        
    }

    @Override
    public WaitService getWaitService() {
        return panel.getPage().getWaitService();
    }

    @Override
    public void registerSaveJob(EntityPageSaveJob job) {
        panel.getPage().addSaveJob(job);
    }

    @Override
    public Action getPageAction(String actionName) {
        return panel.getPage().getPageAction(actionName);
    }

    @Override
    public void showDataLoadWarning(String title, String message) {
        panel.getPage().showDataLoadWarning(title, message);
    }

}
