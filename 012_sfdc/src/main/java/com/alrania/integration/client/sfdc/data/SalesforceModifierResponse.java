package com.alrania.integration.client.sfdc.data;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.salesforce.SfdcMethod;

/**
 * Builds a target text document containing a single field "response", the
 * output structure of a Salesforce Modifier operation.
 * <p>
 * The "response" field is mapped with an expression checking the success
 * and errorMessage elements, which writes the error messages to the
 * operation log.
 */
public final class SalesforceModifierResponse {

    private final SalesforceModifierResponseMapper mapper;
    private final ImplementingObject<TextDocument> targetStructure;

    public SalesforceModifierResponse(
            IntegrationProject project, SfdcMethod method, WizardFolders folders,
            SalesforceModifierResponseMapper responseMapper) {
        this.mapper = responseMapper;
        // Built in the constructor, so the document is looked up or created as soon as this object
        // exists.
        this.targetStructure = getTargetStructure(project, method, folders);
    }

    private ImplementingObject<TextDocument> getTargetStructure(
            IntegrationProject project, SfdcMethod method,
            WizardFolders folders) {
        // Example: a method displayed as Insert gives "SFDC Insert Response".
        String documentName = "SFDC " + method.getDisplayName() + " Response";
        SingleFieldTextDocumentProvider provider = new SingleFieldTextDocumentProvider(project, documentName, "response");
        provider.setParent(folders.getWizardTypeRootFolder(EntityType.Document));
        return provider.getDocument();
    }

    /**
     * Applies target structure and appends in mapping list.
     */
    public void applyTo(Transformation transformation) {
        TextDocument document = targetStructure.getObject();
        // The output structure must be set before the mapper runs, since the mapper reads the
        // target field name from its first field.
        transformation.setOutputStructure(document.getDataStructure());
        transformation.setTargetTextDocumentId(document.getID());
        mapper.insertResponseMappings(transformation);
    }

    public ImplementingObject<TextDocument> getResponseDocument() {
        return targetStructure;
    }

}
