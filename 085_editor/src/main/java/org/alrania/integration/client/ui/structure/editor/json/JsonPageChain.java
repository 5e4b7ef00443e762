/*
 * Decides the page order of the JSON structure wizard: a start page for choosing an existing
 * structure file, optionally followed by a sample-file page. The start page's input mode drives
 * every navigation answer: sample-file mode gives two pages, any other mode one. The sample page
 * is built on the first forward move and receives any preselected sample file. Each time it is
 * reached, it is refreshed with the start page's known server files. getDefinedStructure reads
 * from whichever page is last for the current mode.
 */
package org.alrania.integration.client.ui.structure.editor.json;

import com.google.common.base.Optional;

import java.io.File;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.client.mapping.serverapi.json.JsonInfoProvider;
import org.alrania.integration.client.mapping.serverapi.xml.XmlInfoProvider;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.data.structure.JsonStructure;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;

public final class JsonPageChain implements WizardPageChain {
    private final Wizard wizard;
    private final XsdFileStore clientXsdFiles;
    private final JsonStructureFileSelectionPage startPage;
    /**
     * Created lazily in getNextPage and then kept, so input made on it survives going back and
     * forward again.
     */
    private CreateJsonStructureFromSamplePage sampleFilePage;

    /**
     * Stays absent unless setPreselectedSampleFile is called, and is only applied when the sample
     * page is first built.
     */
    private Optional<File> sampleFile = Optional.absent();

    public JsonPageChain(final Wizard wizard, XsdFileStore clientXsdFiles) {
        this.wizard = wizard;
        this.clientXsdFiles = clientXsdFiles;
        startPage = createStartPage();
    }

    private JsonStructureFileSelectionPage createStartPage() {
        // The start page talks to the server through the JSON info provider, held under the
        // XmlInfoProvider type the page expects.
        XmlInfoProvider serverCall =
            IntegrationServer.getInstance().getServerCall(JsonInfoProvider.class);

        return new JsonStructureFileSelectionPage(wizard, serverCall, clientXsdFiles);
    }

    public void setStructureToEdit(JsonStructure structure) {
        startPage.setStructureToEdit(structure);
    }

    public void setPreselectedSampleFile(File file) {
        sampleFile = Optional.of(file);
    }

    @Override
    public WizardPage getFirstPage() {
        return startPage;
    }

    @Override
    public WizardPage getLastPage() {
        // Relies on getNextPage having built the sample page before the last page is asked for in
        // sample-file mode, as the assert states.
        if (isSampleFileMode()) {
            assert sampleFilePage != null;
            return sampleFilePage;
        }

        return startPage;
    }

    private boolean isSampleFileMode() {
        return startPage.isSampleFileMode();
    }

    @Override
    public boolean hasNextPage(WizardPage page) {
        if (page == startPage) {
            return isSampleFileMode();
        }

        return false;
    }

    @Override
    public WizardPage getNextPage(WizardPage page) {
        // Example: with the start page in sample-file mode, the first call builds the page and
        // applies any preselected file; later calls reuse that page and only refresh its set of
        // existing files.
        if (((page == startPage) && isSampleFileMode())) {
            if (sampleFilePage == null) {
                sampleFilePage = new CreateJsonStructureFromSamplePage(wizard, clientXsdFiles);

                if (sampleFile.isPresent()) {
                    sampleFilePage.setPreselectedFile(sampleFile.get());
                }
            }

            sampleFilePage.setExistingFiles(startPage.getExistingFiles());
            return sampleFilePage;
        }

        return null;
    }

    @Override
    public boolean hasPreviousPage(WizardPage page) {
        // Before the sample page exists this field is null, and no real page equals it, so the
        // answer is false.
        if (page == sampleFilePage) {
            assert isSampleFileMode();
            return true;
        }

        return false;
    }

    @Override
    public WizardPage getPreviousPage(WizardPage page) {
        if (page == sampleFilePage) {
            assert isSampleFileMode();
            return startPage;
        }

        return null;
    }

    @Override
    public boolean canFinish(WizardPage page) {
        // A page that cannot continue never finishes; the start page finishes only outside
        // sample-file mode, and the sample page finishes once it can continue.
        if (!page.canContinue()) {
            return false;
        }

        if (page == startPage) {
            return !isSampleFileMode();
        }

        return true;
    }

    public JsonStructure getDefinedStructure() {
        // In sample-file mode this uses the lazily built sample page, so it assumes navigation has
        // already moved past the start page.
        return isSampleFileMode() ? sampleFilePage.getDefinedStructure() : startPage.getDefinedStructure();
    }
}
