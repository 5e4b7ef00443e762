/*
 * Builds the wizard pages for choosing a text document as a transformation's target. The factory
 * gives each wizard a fresh ChainImpl. That chain wraps a DocumentSelectionPageChain, captioned
 * with the Text.Target resource strings, and passes every navigation and finish query straight to
 * it. Once a document has been picked, applyTo copies that document's data structure into the
 * transformation as its output structure and records the document's ID as the target text
 * document.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.text;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.ui.interchange.transformation.wizard.AbstractTransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.PageChainFactory;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.resources.TransWizResources;
import org.alrania.integration.client.ui.structure.editor.text.DocumentSelectionPageChain;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;

public final class TextTargetPageChainFactory implements PageChainFactory
{
    public TransformationStructurePageChain createChain(TransformationWizard wizard)
    {
        // Each call builds a new chain, so each wizard gets its own delegate and selection state
        // instead of sharing one.
        return new ChainImpl(wizard);
    }

    private static class ChainImpl extends AbstractTransformationStructurePageChain
    {
        // All page navigation is delegated to the document selection chain.
        private final DocumentSelectionPageChain delegate;

        public ChainImpl(TransformationWizard wizard)
        {
            // The delegate uses the wizard's explorer support to browse entities. Its title and
            // captions are set here, before any page is reached through the forwarding methods
            // below.
            delegate = new DocumentSelectionPageChain(wizard, wizard.getEntityExplorerSupport());
            delegate.setTitle(TransWizResources.getString("Text.Target.SubTitle"));
            delegate.setMainCaption(TransWizResources.getString("Text.Target.MainCaption"));
            delegate.setSubCaption(TransWizResources.getString("Text.Target.SubCaption"));
        }

        @Override
        public WizardPage getFirstPage()
        {
            return delegate.getFirstPage();
        }

        @Override
        public WizardPage getLastPage()
        {
            return delegate.getLastPage();
        }

        @Override
        public WizardPage getNextPage(WizardPage page)
        {
            return delegate.getNextPage(page);
        }

        @Override
        public WizardPage getPreviousPage(WizardPage page)
        {
            return delegate.getPreviousPage(page);
        }

        @Override
        public boolean hasNextPage(WizardPage page)
        {
            return delegate.hasNextPage(page);
        }

        public boolean hasPreviousPage(WizardPage page)
        {
            return delegate.hasPreviousPage(page);
        }

        @Override
        public void applyTo(Transformation transformation) throws WizardPageException
        {
            // The selection is read from the delegate when applyTo runs, so the last document
            // chosen before finishing is the one applied.
            TextDocument selectedDocument = delegate.getSelectedDocument();
            if (selectedDocument != null) {
                transformation.setOutputStructure(selectedDocument.getDataStructure());
                transformation.setTargetTextDocumentId(selectedDocument.getID());
            } else {
                // When no document is selected, nothing is written to the transformation. The
                // exception names the delegate's first page, the page where a document is chosen,
                // as the page to return to.
                throw new WizardPageException(delegate.getFirstPage(),
                        "Must select a text document");
            }
        }

        @Override
        public boolean canFinish(WizardPage page)
        {
            return delegate.canFinish(page);
        }
    }
}
