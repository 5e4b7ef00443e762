/*
 * Contract between the tree mapper and the page that hosts it. Through it the mapper gets the
 * project, structure factory, tree data service, formula displayer and wait service. It reports
 * back load completion, changes with an optional save, save jobs, keyboard shortcuts, page action
 * lookups and data load warnings. Waits and bulk changes each have separate start and stop calls,
 * and as a Disposable the container can be released.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.MappingTreeDataService;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.formula.FormulaDisplayer;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.Disposable;
import org.alrania.ui.wait.WaitService;

public interface TreeMapperContainer extends Disposable {

    void treeMapperLoaded();

    MappingStructureFactory getMappingStructureFactory();

    MappingTreeDataService getTreeDataService();

    IntegrationProject getProject();

    void notifyOfChange(boolean performSave);

    FormulaDisplayer getFormulaDisplayer();

    void startWait();
    void stopWait();

    void startBulkChange();
    void stopBulkChange();

    void registerKeyboardShortCut(KeyStroke key, String name, Action action);

    void save(Transformation tx);

    void registerSaveJob(EntityPageSaveJob job);

    WaitService getWaitService();

    Action getPageAction(String actionCommand);

    void showDataLoadWarning(String title, String body);

}
