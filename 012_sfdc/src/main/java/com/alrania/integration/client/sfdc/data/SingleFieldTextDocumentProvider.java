/*
 * Supplies a transient text document with exactly one string field, marked as part of a Salesforce
 * wizard. isSuitable accepts an existing document only when its name equals documentName exactly
 * and its structure is a SimpleTextStructure holding one field named fieldName. createNewDocument
 * builds such a document, with comma delimiters and double-quote string qualifiers.
 */
package com.alrania.integration.client.sfdc.data;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.integration.data.structure.text.FieldDelimiter;

/**
 * Provides a transient single-field text document.
 */
public final class SingleFieldTextDocumentProvider extends AbstractTextDocumentProvider {

    private final String documentName;
    private final String fieldName;

    public SingleFieldTextDocumentProvider(IntegrationProject project, String documentName, String fieldName) {
        super(project);
        this.documentName = documentName;
        this.fieldName = fieldName;
    }

    @Override
    protected final TextDocument createNewDocument() {
        // If the parent already has a child with this name, the new document can get a different
        // name. isSuitable compares names exactly, so it would not accept that renamed document.
        String docName = EntityUtils.getAvailableChildName(getParent(), documentName);
        TextDocument doc = new TextDocument(docName);

        final int SINGLE_DOC_TYPE = 2;
        doc.setDocType(SINGLE_DOC_TYPE);

        SimpleTextStructure structure;
        structure = new SimpleTextStructure("Dummy", false);
        Field field = new Field(0, fieldName, FieldDataType.String.name(),
                null, null, 1, false);
        // The field list holds exactly one field, matching the single-field check in
        // validateStructure.
        structure.setFieldList(Lists.newArrayList(field ));
        doc.setStructure(structure );

        doc.setDelimiter(FieldDelimiter.COMMA);
        doc.setStringQualifier("\"");
        // Transient, and flagged as belonging to the Salesforce wizard.
        doc.setTransient(true);
        doc.setPartOfSalesforceWizard(true);

        return doc;
    }

    @Override
    protected final boolean isSuitable(TextDocument doc) {
        // Checks the name first, so the structure is inspected only for documents with the exact
        // requested name.
        if (!doc.getName().equals(documentName))
            return false;

        return validateStructure(doc);
    }

    private boolean validateStructure(TextDocument doc) {
        TextStructure ts = doc.getDataStructure();
        // A structure of any other type, or a null one, fails the instanceof test and returns
        // false.
        if (ts instanceof SimpleTextStructure) {
            SimpleTextStructure sts = (SimpleTextStructure) ts;
            List<Field> fields = sts.getFieldList();
            // With fieldName "response", a structure with fields [response] passes, while
            // [response, extra] fails on the size check.
            return fields.size() == 1 && fieldName.equals(fields.get(0).getName());
        }
        return false;
    }

}
