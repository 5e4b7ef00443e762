package org.alrania.integration.client.ui.structure.editor.text;

import org.alrania.application.ui.wizard.ApplicationWindowWizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageList;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.client.ui.structure.editor.text.PackageResources.DocumentSelectionWizard;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.TextDocument;

/**
 * The wizard page chain that is responsible for working with
 * text structures that are related text documents.
 */
public final class DocumentSelectionPageChain extends WizardPageList
{
    /**
     * The only page in this chain; canFinish, the getter and the caption setters all act on it.
     */
    private final EntitySelectionPage<TextDocument> page;
    
    /**
     * Consructs the document selection chain that will use the
     * default title and captions.
     * 
     * @param wizard The structure wizard that owns this chain.
     * @param entityExplorerSupport For viewing the contents of a selected text document.
     */
    public DocumentSelectionPageChain(
        ApplicationWindowWizard wizard,
        final EntityExplorerSupport entityExplorerSupport)
    {
        // A null initial document leaves the page with nothing preselected.
        this(wizard, null, entityExplorerSupport);
    }

    /**
     * Constructs the document selection chain that will use the default
     * title and captions and will allow you to set the initial document being selected.
     * 
     * @param wizard The structure wizard that owns this chain.
     * @param initialDocument The initial document that will be selected.
     * @param entityExplorerSupport For viewing the contents of a selected text document.
     */
    public DocumentSelectionPageChain(
        ApplicationWindowWizard wizard,
        TextDocument initialDocument,
        final EntityExplorerSupport entityExplorerSupport)
    {
        // The page starts with the default title. Captions and the selector label are set right
        // after, and the setters below can replace them later.
        page = new EntitySelectionPage<TextDocument>(
            wizard,
            DocumentSelectionWizard.TITLE,
            entityExplorerSupport,
            EntityType.Document,
            TextDocument.class,
            null);
        
    	// Preselect only when a document was supplied.
    	if (initialDocument != null)
    	    page.setSelectedEntity(initialDocument);
        
        page.setMainCaption(DocumentSelectionWizard.MAIN_CAPTION);
        page.setSubCaption(DocumentSelectionWizard.SUB_CAPTION);
        page.setSelectorLabel(DocumentSelectionWizard.COMBO_LABEL);
        
        addPage(page);
    }

    /**
     * Finishing is allowed only from this chain's own page, and only once that page reports it can
     * continue.
     */
    public boolean canFinish(WizardPage currentPage)
    {
        return currentPage == page && currentPage.canContinue();
    }
    
    /**
     * Retrieves the document that was selected by the user.
     */
    public TextDocument getSelectedDocument()
    {
    	return page.getSelectedEntity();
    }
    
    /**
     * Set the caption on the wizard page that will be used (e.g "Database Selection:")
     * @param caption the new caption
     */
    public void setMainCaption ( String caption ) {
    	page.setMainCaption(caption);
    }

    /**
     * Set the sub-caption on the wizard page that will be used (e.g "Select a Database to work with...")
     * @param caption the new caption
     */
    public void setSubCaption ( String caption ) {
    	page.setSubCaption(caption);
    }
    
    /**
     * Sets the title that will be used for the wizard page.
     *
     * @param title the new title.
     */
    public void setTitle(String title)
    {
        page.setTitle(title);
    }

}
