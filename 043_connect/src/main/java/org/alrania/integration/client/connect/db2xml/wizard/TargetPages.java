/*
 * Chains the target-side pages of the Database To XML wizard. The generate-XSD page comes first.
 * With Yes selected, it leads to a validation options page and then straight to the standard XML
 * chain's location selection page. With No selected, it leads into the standard chain from that
 * chain's first page. Backward navigation mirrors both routes. The target structure comes from the
 * generate and options pages on the Yes route, and from the standard chain otherwise, while the
 * target location always comes from the standard chain.
 */
package org.alrania.integration.client.connect.db2xml.wizard;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.client.connect.wizard.xml.XmlPageChain;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.structure.editor.xml.wizard.XmlStructureOptionsPage;
import org.alrania.integration.client.ui.structure.editor.xml.wizard.XmlStructureWizardPage;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.DatabaseStructure;
import org.alrania.integration.data.structure.XmlStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;

/**
 * Manages the group of pages within the "target" section.
 */
public final class TargetPages implements WizardPageChain {

    private final DatabaseToXmlWizard wizard;
    private final GenerateXsdPage generateXsdPage;
    private final XmlPageChain<Target> standardChain;
    /**
     * Stays null until navigation first leaves the generate page with Yes selected; the same
     * instance is then reused on later passes.
     */
    private XmlStructureWizardPage validationOptionsPage;

    /**
     * Creates the target pages.
     * @param wizard the enclosing wizard.
     * @param explorer the enclosing entity explorer.
     */
    public TargetPages(DatabaseToXmlWizard wizard, EntityExplorerSupport explorer) {
        this.wizard = wizard;
        // The generate page writes its generated XSD into this store, which wraps the project's
        // file store.
        generateXsdPage = new GenerateXsdPage(wizard, getXsdFiles(explorer));
        standardChain = new XmlPageChain<Target>(
                wizard, explorer, EntityType.Target, Target.class);
    }

    /**
     * Reaches the file store through the project's ManagedProject extension object.
     */
    private XsdFileStore getXsdFiles(EntityExplorerSupport explorer) {
        IntegrationProject project = explorer.getProject();
        FileStore fileStore =
                project.getExtensionObject(ManagedProject.class).getFileStore();
        return new XsdFileStore(fileStore);
    }

    /**
     * @param dbStructure the database structure provided on the first page.
     */
    public void setDatabaseStructure(DatabaseStructure dbStructure) {
        generateXsdPage.setDatabaseStructure(dbStructure);
    }

    @Override
    public WizardPage getFirstPage() {
        return generateXsdPage;
    }

    @Override
    public WizardPage getLastPage() {
        return standardChain.getLastPage();
    }

    @Override
    public boolean hasNextPage(WizardPage page) {
        if (page == generateXsdPage) {
            // The generate page always has a successor, whichever answer is selected.
            return true;
        } else {
            return standardChain.hasNextPage(page);
        }
    }

    @Override
    public WizardPage getNextPage(WizardPage page) {
        if (page == generateXsdPage) {
            if (generateXsdPage.isYesSelected()) {
                if (validationOptionsPage == null) {
                    validationOptionsPage =
                            new XmlStructureOptionsPage(wizard, SourceTarget.Target, "");
                }
                return validationOptionsPage;
            } else {
                return standardChain.getFirstPage();
            }
        } else if (page == validationOptionsPage) {
            // After the options page, navigation jumps straight to location selection, skipping
            // any pages the standard chain places before it.
            return standardChain.getLocationSelectionPage();
        } else {
            return standardChain.getNextPage(page);
        }
    }

    @Override
    public boolean hasPreviousPage(WizardPage page) {
        if (page == generateXsdPage) {
            // The generate page opens this group, so there is no previous page inside the chain.
            return false;
        } else if (page == validationOptionsPage) {
            return true;
        } else if (page == standardChain.getFirstPage()) {
            // On the No route the standard chain's first page follows the generate page, so back
            // is allowed even if the standard chain alone would report no previous page.
            return true;
        } else {
            return standardChain.hasPreviousPage(page);
        }
    }

    @Override
    public WizardPage getPreviousPage(WizardPage page) {
        if (page == generateXsdPage) {
            return null;
        } else if (page == validationOptionsPage) {
            return generateXsdPage;
        } else if (page == standardChain.getLocationSelectionPage() &&
                generateXsdPage.isYesSelected()) {
            return validationOptionsPage;
        } else {
            WizardPage previousPage = standardChain.getPreviousPage(page);
            if (previousPage == null) {
                // A null from the standard chain means its first page was reached, and that page
                // is preceded by the generate page.
                previousPage = generateXsdPage;
            }
            return previousPage;
        }
    }

    @Override
    public boolean canFinish(WizardPage page) {
        // Finishing is allowed only on the location selection page, which both routes reach.
        return page == standardChain.getLocationSelectionPage();
    }

    /**
     * @return the structure that the user chose as the target structure.
     */
    public XmlStructure getXmlStructure() {
        if (generateXsdPage.isYesSelected()) {
            // This relies on validationOptionsPage existing, which holds once navigation has left
            // the generate page with Yes selected; the generate page supplies the file path and
            // root node name.
            XmlStructure structure = new XmlStructure();
            generateXsdPage.applyTo(structure);
            validationOptionsPage.applyTo(structure);
            return structure;
        } else {
            return standardChain.getXmlStructure();
        }
    }

    /**
     * @return the target location of the database data.
     */
    public Target getLocation() {
        return standardChain.getLocation();
    }
}
