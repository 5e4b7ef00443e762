/*
 * Builds the wizard's result in a fixed order: the transformation first, then a pipeline that
 * points at it, then the operation, which is named and inserted last. Both entities take the
 * wizard name, made unique within their own folder, and the folders are created on demand through
 * Folders with create true. Subclasses can adjust the transformation before it is inserted, and
 * the pipeline after auto-completion, by overriding the two doAdditionalConfiguration hooks.
 */
package org.alrania.integration.client.connect.wizard;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.operation.TransformationOperationType;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationAutoCompleter;
import org.alrania.integration.data.entity.operation.pipeline.transformation.TransformationPipelineBrowser;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.DataStructure;

public class OperationBuilder<S extends DataStructure, T extends DataStructure> {

    private final EntityType connectType;
    private final IntegrationProject project;
    private final Operation operation;
    private final ConnectWizardPageChain<S, T> pages;
    /**
     * Read once in the constructor, so later changes on the pages do not affect the names used by
     * build.
     */
    private final String wizardName;

    private final Folders folders;
    /**
     * Stays null until build has run.
     */
    private Transformation transformation;

    public OperationBuilder(
            EntityType connectType,
            IntegrationProject project,
            Operation operation,
            Folders folders,
            ConnectWizardPageChain<S, T> pages) {

        this.connectType = connectType;
        this.project = project;
        this.operation = operation;
        this.folders = folders;
        this.pages = pages;
        this.wizardName = pages.getWizardName();
    }

    protected final ConnectWizardPageChain<S, T> getPages() {
        return pages;
    }

    public final Transformation getTransformation() {
        return transformation;
    }

    /**
     * The order is required: createPipeline reads the transformation field, so it must be set
     * first, and the operation is inserted only after its pipeline and type are in place.
     */
    public final void build() {
        transformation = createTransformation();
        configureOperation();
        insertOperation();
    }

    /**
     * The parent is fetched with create true, so the folder exists before the name check. If the
     * wizard name is already taken there, getAvailableChildName supplies a free variant.
     */
    private Transformation createTransformation() {
        Folder transformationParent = getTransformationParent();
        String availableChildName = EntityUtils.getAvailableChildName(transformationParent, wizardName);
        Transformation transformation = new Transformation(availableChildName);

        S sourceStructure = pages.getSourceStructure();
        T targetStructure = pages.getTargetStructure();
        transformation.setInputStructure(sourceStructure);
        transformation.setOutputStructure(targetStructure);

        // The hook runs before insertEntity, so subclass changes are made before the
        // transformation joins the project.
        doAdditionalConfiguration(transformation, sourceStructure, targetStructure);

        project.insertEntity(transformation, transformationParent);
        return transformation;
    }

    protected void doAdditionalConfiguration(Transformation transformation, S source, T target) {
        // Allow sub-classes to override
    }

    private Folder getTransformationParent() {
        return folders.getTransformationParent(true);
    }

    private void configureOperation() {
        OperationPipeline pipeline = createPipeline();
        // The operation type is taken from the pipeline itself, so the two always agree.
        operation.setOperationType(pipeline.getType());
        operation.setPipeline(pipeline);
        // Set this only after the pipeline
        operation.setConnectType(connectType);
    }

    /**
     * Starts from the transformation-operation template, and the browser points its transformation
     * step at the transformation created earlier. The auto-completer then fills the rest using the
     * project's item lookup.
     */
    private OperationPipeline createPipeline() {
        OperationPipeline pipeline = TransformationOperationType.TYPE.createNewTemplate();

        // Set pipeline source transformation
        TransformationPipelineBrowser browser = new TransformationPipelineBrowser(pipeline);
        browser.setTransformation(transformation);

        // Auto-complete pipeline
        new TransformationAutoCompleter(project.getItemLookup()).complete(pipeline, browser.getTransformationActivity());

        // The hook runs after auto-completion, so overrides see and can change the completed
        // pipeline.
        doAdditionalConfiguration(pipeline);

        return pipeline;
    }

    protected void doAdditionalConfiguration(OperationPipeline pipeline) {
        // Allow sub-classes to override
    }

    /**
     * The operation folder is created if needed, and the name is made unique against the folder's
     * contents at this moment, just before insertion.
     */
    private void insertOperation() {
        Folder operationParent = folders.getOperationParent(true);
        String availableChildName = EntityUtils.getAvailableChildName(operationParent, wizardName);
        operation.setName(availableChildName);
        project.insertEntity(operation, operationParent);
    }
}
