/*
 * Page chain for the text-to-database wizard: the source pages pick a text document and a file
 * source, and the target pages define the database structure. Besides answering the source and
 * target structures, it carries the wizard selections into the built operation. Insert mode and
 * the source document id go onto the transformation, and the file source goes into the operation
 * pipeline.
 */
package org.alrania.integration.client.connect.text2db.wizard;

import org.alrania.integration.client.connect.wizard.ConnectWizardPageChain;
import org.alrania.integration.client.connect.wizard.Folders;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.db.DatabaseStructureWizardPageChain;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationPipelineBrowser;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.TextStructure;

final class WizardPages extends ConnectWizardPageChain<TextStructure, DatabaseStructure>
{
    public WizardPages( TextToDatabaseWizard wizard, Folders folders, EntityExplorerSupport projectExplorer )
    {
        // SourceTarget.Target marks the database pages as defining the output side of the connect.
        super( wizard, folders, new SourcePages( wizard, projectExplorer ), new DatabaseStructureWizardPageChain( wizard, projectExplorer, SourceTarget.Target ) );
    }

    @Override
    public TextStructure getSourceStructure()
    {
        // Null when no text document has been chosen yet.
        return ( ( SourcePages )getSourcePages() ).getTextStructure();
    }

    @Override
    public DatabaseStructure getTargetStructure()
    {
        return ( ( DatabaseStructureWizardPageChain )getTargetPages() ).getDefinedStructure();
    }

    public void doAdditionalConfiguration( Transformation transformation )
    {
        // Called by OperationBuilderImpl for the transformation, before it sets the target id.
        applyInsertMode( transformation );
        setSourceDocumentId( transformation );
    }

    private void applyInsertMode( Transformation transformation )
    {
        DatabaseStructureWizardPageChain dbPages = ( DatabaseStructureWizardPageChain )getTargetPages();
        dbPages.applyInsertMode( transformation );
    }

    private void setSourceDocumentId( Transformation transformation )
    {
        TextDocument document = ( ( SourcePages )getSourcePages() ).getTextDocument();
        // Assumes a document is selected; with no selection, document is null and this line throws
        // NullPointerException.
        transformation.setSourceTextDocumentId( document.getID() );
    }

    public void doAdditionalConfiguration( OperationPipeline pipeline )
    {
        Source source = ( ( SourcePages )getSourcePages() ).getSource();
        // The browser wraps the pipeline so the selected file source can be set on it; the browser
        // object is not kept.
        new TransformationPipelineBrowser( pipeline ).setSource( source );
    }
}
