/*
 * Builds the wizard page chain for a database-to-text connection. A database structure chain is
 * used on the source side and a TargetPages chain on the target side. Each getter casts the base
 * class's stored chain back to its concrete type to read what the user defined. After the wizard
 * completes, the two doAdditionalConfiguration overloads copy the chosen target text document and
 * target into the created transformation and pipeline.
 */
package org.alrania.integration.client.connect.db2text.wizard;

import org.alrania.integration.client.connect.wizard.ConnectWizardPageChain;
import org.alrania.integration.client.connect.wizard.Folders;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.db.DatabaseStructureWizardPageChain;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationPipelineBrowser;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.TextStructure;

final class WizardPages extends ConnectWizardPageChain<DatabaseStructure, TextStructure>
{
    
    public WizardPages(DatabaseToTextWizard parent, Folders folders, EntityExplorerSupport entityExplorerSupport)
    {
        // The source chain is built with SourceTarget.Source, so its pages describe where data is
        // read from.
        super(parent,
              folders,
              new DatabaseStructureWizardPageChain(parent,
                                                   entityExplorerSupport,
                                                   SourceTarget.Source),
              new TargetPages(parent,
                              entityExplorerSupport));
    }

    @Override
    public DatabaseStructure getSourceStructure()
    {
        return ((DatabaseStructureWizardPageChain) getSourcePages()).getDefinedStructure();
    }

    @Override
    public TextStructure getTargetStructure()
    {
        return ((TargetPages) getTargetPages()).getTextStructure();
    }

    public void doAdditionalConfiguration(Transformation transformation)
    {
        setTargetDocumentId(transformation);
    }
    
    private void setTargetDocumentId(Transformation transformation)
    {
        // Only the ID of the text document picked on the target pages is stored on the
        // transformation, not the document itself.
        transformation.setTargetTextDocumentId(((TargetPages) getTargetPages()).getTextDocument().getID());
    }

    public void doAdditionalConfiguration(OperationPipeline pipeline)
    {
        Target target = ((TargetPages) getTargetPages()).getTarget();
        // The browser wraps the given pipeline, so setting its target changes that pipeline in
        // place.
        TransformationPipelineBrowser browser = new TransformationPipelineBrowser(pipeline);
        browser.setTarget(target);
    }
    
    @Override
    protected void prepareTargetChain()
    {
        // The target pages are given the structure the user defined on the source pages, so they
        // can rely on it when shown.
        DatabaseStructure sourceStructure = getSourceStructure();
        ((TargetPages) getTargetPages()).setSourceStructure(sourceStructure);
    }
}
