/*
 * Joins a database-structure source chain to a TargetPages chain to form the Database To XML
 * Connect wizard. The source structure is read from the source chain's defined structure, and the
 * target structure and location come from TargetPages. prepareTargetChain passes the source
 * structure on to the target pages, where it reaches the generate-XSD page's model.
 * doAdditionalConfiguration sets the pipeline's target to the chosen location.
 */
package org.alrania.integration.client.connect.db2xml.wizard;

import org.alrania.integration.client.connect.wizard.ConnectWizardPageChain;
import org.alrania.integration.client.connect.wizard.Folders;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.db.DatabaseStructureWizardPageChain;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationPipelineBrowser;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.system.ThreeValuedBool;

/**
 * Manages the wizard pages for a full Database To XML Connect operation.
 */
final class WizardPages extends ConnectWizardPageChain<DatabaseStructure, XmlStructure> {

    /**
     * Creates the wizard pages.
     * @param wizard the wizard containing these pages.
     * @param folders the appropriate folders within the project.
     * @param explorer the enclosing entity explorer.
     */
    public WizardPages(DatabaseToXmlWizard wizard,
                       Folders folders,
                       EntityExplorerSupport explorer) {
        super(
                wizard,
                folders,
                createSourceChain(wizard, explorer),
                new TargetPages(wizard, explorer));
    }
    
    private static DatabaseStructureWizardPageChain createSourceChain(
            DatabaseToXmlWizard wizard,
            EntityExplorerSupport explorer) {
        DatabaseStructureWizardPageChain chain =
                new DatabaseStructureWizardPageChain(wizard, explorer, SourceTarget.Source);
        // Updating the source table is marked unavailable for this wizard's source chain.
        chain.setUpdateSourceTableAvailable(ThreeValuedBool.FALSE);
        return chain;
    }

    @Override
    public DatabaseStructure getSourceStructure() {
        // The cast holds because the source pages given to the superclass are the chain built by
        // createSourceChain.
        return ((DatabaseStructureWizardPageChain) getSourcePages()).getDefinedStructure();
    }

    @Override
    public XmlStructure getTargetStructure() {
        // The cast holds because the target pages given to the superclass are a TargetPages
        // instance.
        return ((TargetPages) getTargetPages()).getXmlStructure();
    }

    public void doAdditionalConfiguration(OperationPipeline pipeline) {
        Target target = ((TargetPages) getTargetPages()).getLocation();
        // The browser wraps the pipeline so the target picked on the location page can be set on
        // it.
        TransformationPipelineBrowser browser = new TransformationPipelineBrowser(pipeline);
        browser.setTarget(target);
    }

    @Override
    protected void prepareTargetChain() {
        // The generate page needs the source structure to build its XSD.
        DatabaseStructure dbStructure = getSourceStructure();
        ((TargetPages) getTargetPages()).setDatabaseStructure(dbStructure);
    }
}
