/*
 * Builds the wizard steps that choose the XML structure for one side of a transformation, either
 * source or target, in plain XML or EDI mode. The constructor creates an inner
 * XmlStructureWizardPageChain, switches it to EDI use when asked, and sets its start page
 * subtitle. Navigation and finish checks are passed straight to that inner chain. When the wizard
 * applies its results, the structure the inner chain holds is written to the transformation's
 * input or output side, together with the EDI flag.
 */
package org.alrania.integration.client.ui.interchange.transformation.wizard.xml;

import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.ui.interchange.transformation.wizard.AbstractTransformationStructurePageChain;
import org.alrania.integration.client.ui.interchange.transformation.wizard.TransformationWizard;
import org.alrania.integration.client.ui.interchange.transformation.wizard.resources.TransWizResources;
import org.alrania.integration.client.ui.structure.editor.xml.wizard.XmlStructureWizardPageChain;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;

/**
 * A page chain implementation for selecting the source or target in an
 * XML transformation.
 *
 * Delegates most of the logic to
 * {@link org.alrania.integration.client.ui.structure.editor.xml.wizard.XmlStructureWizardPageChain}.
 *
 */
public final class XmlPageChain extends AbstractTransformationStructurePageChain {

    /**
     * Inner chain that owns the pages and the structure the user builds; every navigation call
     * here forwards to it.
     */
    private final XmlStructureWizardPageChain pages;
    /**
     * Decides which side of the transformation applyTo writes: Source goes to the input side, any
     * other value to the output side.
     */
    private final SourceTarget sourceTarget;
    private final boolean isEdi;

    /**
     * Named factory for the EDI variant; the public constructor always builds plain XML.
     */
    public static XmlPageChain createForEdi(TransformationWizard wizard, SourceTarget target) {
        return new XmlPageChain(wizard, target, true /* isEdi */);
    }

    public XmlPageChain(TransformationWizard wizard, SourceTarget target) {
        this(wizard, target, false /* isEdi */);
    }

    private XmlPageChain(TransformationWizard wizard, SourceTarget sourceTarget, boolean isEdi) {
        // The inner chain reads XSD files through an XsdFileStore built over the wizard's own file
        // store.
        this.pages = new XmlStructureWizardPageChain(wizard, sourceTarget, new XsdFileStore(wizard.getFileStore()));
        if (isEdi) {
            this.pages.useForEdi();
        }
        // The subtitle depends on both the side and the EDI flag, so it is set after the EDI
        // switch has been decided.
        this.pages.setStartPageSubTitle(getStartPageSubTitle(sourceTarget, isEdi));
        this.sourceTarget = sourceTarget;
        this.isEdi = isEdi;
    }

    /**
     * For example, Source with isEdi true gives the fixed text "Source EDI Transaction Set", while
     * Source with isEdi false looks up the resource key Xml.StartPage.Source.SubTitle.
     */
    private String getStartPageSubTitle(SourceTarget target, boolean isEdi) {
        switch (target) {
            case Source:
                if (isEdi) {
                    // TODO: localize
                    return "Source EDI Transaction Set";
                } else {
                    return TransWizResources.getString("Xml.StartPage.Source.SubTitle");
                }
            case Target:
                if (isEdi) {
                    // TODO: localize
                    return "Target EDI Transaction Set";
                } else {
                    return TransWizResources.getString("Xml.StartPage.Target.SubTitle");
                }
            default:
                throw new RuntimeException("Unexpected SourceTarget: " + sourceTarget);
        }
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
    public WizardPage getNextPage(WizardPage page) {
        return pages.getNextPage(page);
    }

    @Override
    public WizardPage getPreviousPage(WizardPage page) {
        return pages.getPreviousPage(page);
    }

    @Override
    public boolean hasNextPage(WizardPage page) {
        return pages.hasNextPage(page);
    }

    public boolean hasPreviousPage(WizardPage page) {
        return pages.hasPreviousPage(page);
    }

    @Override
    public boolean canFinish(WizardPage page) {
        return pages.canFinish(page);
    }

    @Override
    public void applyTo(Transformation transformation) throws WizardPageException {
        // The structure is taken from the inner chain only when applyTo runs, so it reflects
        // whatever the pages hold at that moment.
        applyStructureToTransformation(transformation, pages.getXmlStructure());
    }

    private void applyStructureToTransformation(Transformation transformation, XmlStructure structure) {
        if (sourceTarget == SourceTarget.Source) {
            transformation.setInputStructure(structure);
            // The EDI flag is stored next to the structure so the transformation records how its
            // source is to be read.
            transformation.setXmlSourceIsEdi(isEdi);
        } else {
            transformation.setOutputStructure(structure);
            // The target side mirrors the source branch, using the output setters instead.
            transformation.setXmlTargetIsEdi(isEdi);
        }
    }
}
