/*
 * Imports mappings into the transformation shown on a page. execute posts the work to the event
 * queue. startExport then asks the page to save and run a callback. Inside that callback the
 * page's current transformation is read and passed to an importer that MappingImporter.Factory
 * creates for that page.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.integration.client.ui.interchange.entity.transformation.export.MappingImporter;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.data.entity.Transformation;

public final class ImportMappingsAction extends AbstractApplicationAction {

    public static final String ID = "action.ic.tx.ImportMappings";

    private final TransformationPage page;

    public ImportMappingsAction(TransformationPage page) {
        super(ID, TransformationActionDictionary.DICTIONARY);
        this.page = page;
    }

    @Override
    public void execute(final ActionEvent ev) {
        // invokeLater lets the action handler return before the save and the import begin.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                startExport();
            }
        });
    }

    private void startExport() {
        page.saveAndRun(new Runnable() {
            @Override
            public void run() {
                // Read inside the callback, after the page has saved, so the importer gets the
                // page's object as it stands at that moment.
                Transformation activeTrans = page.getObject();
                MappingImporter.Factory.create(page).importMappings(activeTrans);
            }
        });
    }
}
