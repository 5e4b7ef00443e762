/*
 * Adapts a JsonPageChain to the transformation wizard's chain interface: each navigation call is
 * forwarded to the wrapped chain, and applyTo copies the JSON structure defined on those pages
 * into the transformation. The mode given at construction picks which side of the transformation
 * receives that structure, so one class serves both the source and the target factories.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.json;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.WizardType;
import org.alrania.integration.client.ui.structure.editor.json.JsonPageChain;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;

final class PageChainImpl implements TransformationStructurePageChain {

    private final JsonPageChain pages;
    private final SourceTarget mode;

    public PageChainImpl(TransformationWizard wizard, SourceTarget mode) {
        this.mode = mode;
        // The JSON pages get an XsdFileStore built over the wizard's own file store rather than
        // the raw store itself.
        XsdFileStore store = new XsdFileStore(wizard.getFileStore());
        this.pages = new JsonPageChain(wizard, store);
    }

    /**
     * Left empty: nothing in this chain reads the nature of the structure on the other side.
     */
    @Override
    public void setOpposingStructureNature(WizardType.Nature nature) {
    }

    @Override
    public WizardPage getFirstPage() {
        return pages.getFirstPage();
    }

    @Override
    public WizardPage getLastPage() {
        return pages.getLastPage();
    }

    @Override
    public boolean hasNextPage(WizardPage page) {
        return pages.hasNextPage(page);
    }

    @Override
    public WizardPage getNextPage(WizardPage page) {
        return pages.getNextPage(page);
    }

    public boolean hasPreviousPage(WizardPage page) {
        return pages.hasPreviousPage(page);
    }

    @Override
    public WizardPage getPreviousPage(WizardPage page) {
        return pages.getPreviousPage(page);
    }

    public boolean canFinish(WizardPage page) {
        return pages.canFinish(page);
    }

    @Override
    public void applyTo(Transformation transformation) throws WizardPageException {
        JsonStructure definedStructure = pages.getDefinedStructure();
        // Any mode other than Source, including null, writes the output structure.
        if (mode == SourceTarget.Source) {
            transformation.setInputStructure(definedStructure);
        } else {
            transformation.setOutputStructure(definedStructure);
        }
    }

}
