/*
 * Builds the two source-side wizard pages of a text-to-database connect. The first page picks the
 * text document whose structure describes the input, and the second picks the file source the data
 * is read from. The pages are added in that order, so the document is chosen first. The getters
 * expose the pages' current selections, which WizardPages reads when it answers the source
 * structure and configures the operation.
 */
package org.alrania.integration.client.connect.text2db.wizard;

import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPageList;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.client.ui.entity.wizard.NewFileLocationCallback;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.functors.FileBasedLocationFilter;
import org.alrania.integration.data.structure.TextStructure;

final class SourcePages extends WizardPageList
{
    /**
     * Holds the document page so its selection can be read after the page has been added to the
     * list.
     */
    private final EntitySelectionPage< TextDocument > documentSelectionPage;
    private final EntitySelectionPage< Source > sourceSelectionPage;

    public SourcePages( ApplicationWindowWizard<?> wizard, EntityExplorerSupport projectExplorer )
    {
        // Both pages are created before either is added, and addPage order fixes the order the
        // user sees them in.
        documentSelectionPage = createDocumentSelectionPage( wizard, projectExplorer );
        sourceSelectionPage = createSourceSelectionPage( wizard, projectExplorer );

        addPage( documentSelectionPage );
        addPage( sourceSelectionPage );
    }

    private EntitySelectionPage< TextDocument > createDocumentSelectionPage( ApplicationWindowWizard<?> wizard, EntityExplorerSupport projectExplorer )
    {
        EntitySelectionPage< TextDocument > page = new EntitySelectionPage< TextDocument >( wizard, "Select a Text Document", projectExplorer, EntityType.Document, TextDocument.class, ( EntityFilter )null );
        page.setMainCaption( "Select a Text Document Definition" );
        page.setSubCaption( "Select the text document that defines the structure you want to use in this connect operation" );

        return page;
    }

    private EntitySelectionPage< Source > createSourceSelectionPage( ApplicationWindowWizard<?> wizard, EntityExplorerSupport projectExplorer )
    {
        // Sources are narrowed by FileBasedLocationFilter, and NewFileLocationCallback is
        // installed as this page's new-entity callback.
        EntitySelectionPage< Source > page = new EntitySelectionPage< Source >( wizard, "Select a Source", projectExplorer, EntityType.Source, Source.class, new FileBasedLocationFilter( true ) );
        page.setNewEntityCallback( new NewFileLocationCallback() );
        page.setMainCaption( "Select a File Source" );
        page.setSubCaption( "Select the location of the source file that will be used in this connect operation." );

        return page;
    }

    public TextStructure getTextStructure()
    {
        // Returns null when no document is selected yet instead of dereferencing it, so
        // getSourceStructure in WizardPages can yield null too.
        TextDocument document = getTextDocument();
        return document != null ? document.getDataStructure() : null;
    }

    public TextDocument getTextDocument()
    {
        // Reads the page's current selection, so the result follows the user as they move back and
        // forth through the pages.
        return documentSelectionPage.getSelectedEntity();
    }

    public Source getSource()
    {
        return sourceSelectionPage.getSelectedEntity();
    }
}
