package org.alrania.integration.client.ui.interchange.entity.document.wizard;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardPageList;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperNode;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.DataStructureType;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.util.exception.NotSupportedException;

/**
 * Wizard that converts hierarchical tree mapper structures into text
 * structures.
 */
public final class TreeMapperToTextStructureWizard extends Wizard<Void> {

    /** Transformation instance being edited. */
    private final Transformation transformation;

    /** Root of source structure being converted. */
    private final TreeMapperNode sourceRoot;

    /** Root of target structure being converted. */
    private final TreeMapperNode targetRoot;

    /** Container of document being created. */
    private final IntegrationEntity documentOwner;

    /** Wizard container, shown as a dialog. */
    private final TreeMapperWizardContainer container;

    /** First page of wizard. */
    private TreeMapperWizardStartPage startPage;

    /** Object responsible of converting source tree mapper structure. */
    private TreeMapperToTextStructureConverter sourceStructureConverter;

    /** Object responsible of converting target tree mapper structure. */
    private TreeMapperToTextStructureConverter targetStructureConverter;


    /**
     * All three of tf, sourceRoot and targetRoot must be non-null or construction fails at once.
     * The factory and persistor go to the dialog container unchecked.
     */
    public TreeMapperToTextStructureWizard(
        final UiEntityFactory entityFactory,
        final ProjectPersistor projectPersistor,
        final Transformation tf,
        final TreeMapperNode sourceRoot,
        final TreeMapperNode targetRoot
    ) {
        this.transformation = Preconditions.checkNotNull(tf, "tf");
        this.sourceRoot = Preconditions.checkNotNull(sourceRoot, "sourceRoot");
        this.targetRoot = Preconditions.checkNotNull(targetRoot, "targetRoot");

        // New documents are always placed in the project's root folder for Document entities.
        final IntegrationProject project = ProjectUtils.getProject(tf);
        this.documentOwner = getDocumentOwner(project);

        // The container is created here and bound to this wizard before any page exists.
        container = new TreeMapperWizardDialogContainer(entityFactory, projectPersistor);
        container.setWizard(this);

        setTitle("Text Document Wizard");
    }

    /**
     * Checks whether a source structure exists on the transformation.
     *
     * @return Whether source structure is available.
     */
    public boolean isSourceStructureAvailable() {
        return isStructureAvailable(transformation.getInputStructure());
    }

    /**
     * Checks whether a target structure exists on the transformation.
     *
     * @return Whether target structure is available.
     */
    public boolean isTargetStructureAvailable() {
        return isStructureAvailable(transformation.getOutputStructure());
    }

    /**
     * A structure counts as present only when it exists and its type is not None.
     */
    private static boolean isStructureAvailable(final DataStructure struct) {
        return (struct != null) && (struct.getStructureType() != DataStructureType.None);
    }

    /**
     * The order of steps matters. The start page must exist before the converters are built,
     * because unsupported conversions are reported to it. The initial selection must follow,
     * because it depends on which conversions were reported unavailable.
     */
    @Override
    public void start() {
        startPage = createStartPage();

        final WizardPageList pageList = new WizardPageList();
        pageList.addPage(startPage);
        setPageChain(pageList);

        createStructureConverters(startPage);

        startPage.setInitialSelection();

        super.start();
    }

    private TreeMapperWizardStartPage createStartPage() {
        return new TreeMapperWizardStartPage(this, documentOwner);
    }

    /**
     * Prepares structure converters.
     * <p>
     * Constructs the source structure conversion object, and then the
     * target structure one. If any of the conversions is not supported, its
     * reason is communicated back to the start page.
     *
     * @param startPage Start page to inform with not supported messages.
     */
    private void createStructureConverters(final TreeMapperWizardStartPage startPage) {

        final TreeMapperToTextStructureConverterFactory converterFactory =
            new TreeMapperToTextStructureConverterFactory();

        createSourceStructureConverter(converterFactory, startPage);
        createTargetStructureConverter(converterFactory, startPage);
    }

    private void createSourceStructureConverter(
        final TreeMapperToTextStructureConverterFactory converterFactory,
        final TreeMapperWizardStartPage startPage
    ) {
        // If the conversion is not supported, the converter stays null and the page is told the
        // reason.
        try {
            sourceStructureConverter =
                converterFactory.newSourceStructureConverter(transformation, sourceRoot);
        } catch (final NotSupportedException e) {
            startPage.setSourceStructureConversionNotSupported(e.getMessage());
        }
    }

    private void createTargetStructureConverter(
        final TreeMapperToTextStructureConverterFactory converterFactory,
        final TreeMapperWizardStartPage startPage
    ) {
        try {
            targetStructureConverter =
                converterFactory.newTargetStructureConverter(transformation, targetRoot);
        } catch (final NotSupportedException e) {
            startPage.setTargetStructureConversionNotSupported(e.getMessage());
        }
    }

    private IntegrationEntity getDocumentOwner(final IntegrationProject project) {
        return project.getRootFolder(EntityType.Document);
    }

    protected boolean onWizardCancelled() {
        return true;
    }

    /**
     * Either conversion, both, or neither may run, each only when the start page reports it as
     * selected and valid. Each conversion that runs requests its own document in the same owner
     * folder.
     */
    @Override
    protected Void finishWizard() {
        if (startPage.doSourceStructureConversion()) {
            convertSourceStructure();
        }

        if (startPage.doTargetStructureConversion()) {
            convertTargetStructure();
        }

        return null;
    }

    /**
     * This relies on the page never reporting the source conversion as selected when its converter
     * could not be created.
     */
    private void convertSourceStructure() {
        assert(sourceStructureConverter != null);

        final TextStructure struct = sourceStructureConverter.convert();
        // The user's choices on the page are applied to the structure before the new document is
        // requested.
        startPage.applyToSourceStructure(struct);

        container.handleNewDocumentRequest(struct, documentOwner);
    }

    private void convertTargetStructure() {
        assert(targetStructureConverter != null);

        final TextStructure struct = targetStructureConverter.convert();
        startPage.applyToTargetStructure(struct);

        container.handleNewDocumentRequest(struct, documentOwner);
    }
}
