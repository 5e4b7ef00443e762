/*
 * Keeps a text file format as entity key values plus one TextStructure object. The doc type code
 * (0 to 4) decides whether structures are built as SimpleTextStructure or ComplexTextStructure and
 * whether fields are fixed-width. setDocType drops a structure of the wrong kind, and setStructure
 * gives an untyped document a type. The delimiter and qualifier live only as properties and are
 * copied into the structure each time getDataStructure is called, under the entity's data lock.
 * Restoring rebuilds the structure from a Structure child according to the doc type already set.
 */
package org.alrania.integration.data.entity;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.List;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.document.FixedWidthFieldConverter;
import org.alrania.integration.data.entity.document.TextDocumentLinkCollector;
import org.alrania.integration.data.entity.document.TextDocumentReferenceReplacer;
import org.alrania.integration.data.entity.document.TextDocumentValidator;
import org.alrania.integration.data.entity.id.TextDocumentId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.data.structure.DataStructure;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.integration.data.structure.text.QualifierMode;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.integration.data.structure.text.validation.NumberOfFieldsValidation;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.system.annotations.InternalConstructor;
import org.alrania.util.persist.Persistor;

/**
 * A file format: the text structure of flat or hierarchical text files, simple (one record
 * layout) or complex (segments), with fixed-width or delimited fields. The document type, the
 * delimiter, the string qualifier and the other settings are entity properties, so they are
 * saved, deployed and downloaded with the other key values; the structure is saved as a child.
 */
public class TextDocument extends IntegrationEntity {

    @IdProperty
    public static final String DOCUMENT_ID = "document_id";
    @NameProperty
    public static final String DOCUMENT_NAME = "document_name";
    public static final String DOC_TYPE = "doc_type";
    public static final String DELIMITER = "delimiter";
    public static final String STRING_QUALIFIER = "qualifier";
    public static final String QUALIFIER_MODE = "qualifier_mode";
    public static final String EDIFACT = "edifact";
    /**
     * Holds a NumberOfFieldsValidation in its storage form; empty or missing means no validation.
     */
    public static final String NUMBER_OF_FIELDS = "number_of_fields_validation";

    /** The property fired by {@link #documentStructureChanged()}. */
    public static final String DOCUMENT_STRUCTURE = "document_structure";

    /** Document types: the type is not chosen yet. */
    public static final int UNKNOWN_DOC = 0;
    /**
     * The codes are simple or complex crossed with fixed or delimited, and each delimited code is
     * its fixed code plus one; setStructure relies on that.
     */
    public static final int SIMPLE_FIXED_FIELD = 1;
    public static final int SIMPLE_DELIMITED = 2;
    public static final int COMPLEX_FIXED_FIELD = 3;
    public static final int COMPLEX_DELIMITED = 4;

    public static final FieldDelimiter DEFAULT_DELIMITER = FieldDelimiter.COMMA;

    private static final String[] PROPERTIES = {
        DOCUMENT_ID, DOCUMENT_NAME, DOC_TYPE, DELIMITER, STRING_QUALIFIER, QUALIFIER_MODE, EDIFACT,
        NUMBER_OF_FIELDS, "salesforce_wizard_object" };

    /** The columns of the rows that {@link TextStructure#getFlatDefinition(List)} gives. */
    private static final String[] DEFINITION_COLUMNS = {
        "document_id", "field_id", "parent_id", "name", "alias_id", "data_type", "begin_position",
        "end_position", "required", "default_value", "format", "comment" };

    /** The columns of the field validation rows that the same call collects. */
    private static final String[] FIELD_VALIDATION_COLUMNS = {
        "document_id", "field_id", "parent_id", "notempty", "fieldlength", "trimtolength",
        "ignorecase", "fieldoperator", "operatorargument", "actiononinvalid" };

    /**
     * null until a structure is set, created or restored; a switch of doc type to the other kind
     * sets it back to null.
     */
    private TextStructure structure;

    public TextDocument(String name) {
        this(null, name);
    }

    @InternalConstructor
    public TextDocument(TextDocumentId id, String name) {
        super(EntityType.Document, id, name);
    }

    public static String[] getDocumentDefinitionsColumnNames() {
        // Copies, so that callers cannot change the shared column arrays.
        return DEFINITION_COLUMNS.clone();
    }

    public static String[] getDocumentFieldValidationColumnNames() {
        return FIELD_VALIDATION_COLUMNS.clone();
    }

    /**
     * The qualifier character that the text stands for, or 0 when the text is not a single
     * printable character.
     */
    public static char getQualifierFromString(String qualifier) {
        // Any single character at or above the space character counts: a one-character string
        // holding a double quote gives that quote, while a tab (code 9), an empty string or "ab"
        // give 0.
        if (qualifier != null && qualifier.length() == 1 && qualifier.charAt(0) >= 32) {
            return qualifier.charAt(0);
        }
        return 0;
    }

    @Override
    public String[] getPropertyKeys() {
        return PROPERTIES.clone();
    }

    @Override
    public TextDocumentId getID() {
        return (TextDocumentId) super.getID();
    }

    // Document type

    public int getDocType() {
        // 0 (UNKNOWN_DOC) when the property is missing.
        return getIntProperty(DOC_TYPE, UNKNOWN_DOC);
    }

    public void setDocType(int docType) {
        setDocType(docType, true);
    }

    /**
     * Sets the type. A structure of the other kind (simple or complex) no longer fits and is
     * dropped. With {@code notify}, listeners of {@link #DOCUMENT_STRUCTURE} are told.
     */
    public void setDocType(int docType, boolean notify) {
        // Values outside 0 to 4 throw IllegalArgumentException before anything changes.
        Preconditions.checkArgument(docType >= UNKNOWN_DOC && docType <= COMPLEX_DELIMITED, "docType");
        setIntProperty(DOC_TYPE, docType);
        // A switch from 1 to 3 drops a SimpleTextStructure, a switch from 1 to 2 keeps it, and a
        // switch to 0 keeps any structure.
        if (structure != null && docType != UNKNOWN_DOC
                && (structure instanceof SimpleTextStructure) != isSimpleDoc()) {
            structure = null;
        }
        if (notify) {
            // Fires whether or not a structure was dropped.
            documentStructureChanged();
        }
    }

    public boolean isUnknownDoc() {
        return getDocType() == UNKNOWN_DOC;
    }

    public boolean isSimpleDoc() {
        int type = getDocType();
        return type == SIMPLE_FIXED_FIELD || type == SIMPLE_DELIMITED;
    }

    public boolean isFixedField() {
        int type = getDocType();
        return type == SIMPLE_FIXED_FIELD || type == COMPLEX_FIXED_FIELD;
    }

    /** EDIFACT files are complex and delimited. */
    public boolean isSupportingEdifact() {
        return getDocType() == COMPLEX_DELIMITED;
    }

    public boolean isEdifact() {
        // The flag counts only for type 4; a stored true on another type reads as false.
        return isSupportingEdifact() && getBooleanProperty(EDIFACT, false);
    }

    public void setEdifact(boolean edifact) {
        setBooleanProperty(EDIFACT, edifact);
    }

    // Delimiter and qualifier

    /** The delimiter, or {@code null} when none is set. */
    public FieldDelimiter getDelimiter() {
        String value = getProperty(DELIMITER);
        // Empty and missing both read as no delimiter.
        return (value == null || value.isEmpty()) ? null : FieldDelimiter.fromString(value);
    }

    public void setDelimiter(FieldDelimiter delimiter) {
        setProperty(DELIMITER, delimiter == null ? null : delimiter.toEscapedString());
    }

    public String getStringQualifier() {
        return getProperty(STRING_QUALIFIER);
    }

    public void setStringQualifier(String qualifier) {
        setProperty(STRING_QUALIFIER, qualifier);
    }

    public QualifierMode getQualifierMode() {
        // WHEN_NEEDED when the property is unset.
        return getEnumProperty(QUALIFIER_MODE, QualifierMode.class, QualifierMode.WHEN_NEEDED);
    }

    public void setQualifierMode(QualifierMode mode) {
        setEnumProperty(QUALIFIER_MODE, QualifierMode.class, mode);
    }

    public Optional<NumberOfFieldsValidation> getNumberOfFieldsValidation() {
        String value = getProperty(NUMBER_OF_FIELDS);
        return (value == null || value.isEmpty())
            ? Optional.<NumberOfFieldsValidation>absent()
            : Optional.of(NumberOfFieldsValidation.fromStorageForm(value));
    }

    public void setNumberOfFieldsValidation(Optional<NumberOfFieldsValidation> validation) {
        // An absent validation stores null, which reads back as absent.
        setProperty(NUMBER_OF_FIELDS, validation.isPresent() ? validation.get().toStorageForm() : null);
    }

    // Structure

    /**
     * The structure, carrying this document's delimiter and qualifier; {@code null} when none
     * has been defined.
     */
    public TextStructure getDataStructure() {
        // The current delimiter and qualifier are written into the shared structure under the
        // lock, so that concurrent callers do not interleave these writes.
        synchronized (getDataLock()) {
            if (structure != null) {
                structure.setDelimiter(getDelimiter());
                structure.setStringQualifier(getStringQualifier());
            }
            return structure;
        }
    }

    /**
     * @throws ClassCastException if the structure is not a text structure
     */
    public void setStructure(DataStructure structure) {
        TextStructure old;
        synchronized (getDataLock()) {
            old = this.structure;
            // A structure that is not a TextStructure throws at the cast, before the field
            // changes.
            this.structure = (TextStructure) structure;
        }
        // A structure made in code (a wizard's) gives a document of no type yet its type.
        if (structure != null && isUnknownDoc()) {
            // For example, a simple structure with delimited fields gives 1 + 1 = 2
            // (SIMPLE_DELIMITED), and a complex fixed one gives 3 + 0. The property is set
            // directly rather than through setDocType, which would also fire DOCUMENT_STRUCTURE.
            setIntProperty(DOC_TYPE, (structure instanceof SimpleTextStructure ? SIMPLE_FIXED_FIELD : COMPLEX_FIXED_FIELD)
                    + (((TextStructure) structure).isFixField() ? 0 : 1));
        }
        // Fired under "structure" with the old and the new structure, separate from
        // DOCUMENT_STRUCTURE.
        firePropertyChange("structure", old, structure);
    }

    /**
     * Creates an empty structure of the kind the document type names, and makes it this
     * document's structure.
     */
    public TextStructure createTextStructure() {
        return createTextStructure(null, null);
    }

    /**
     * Creates the structure of the document type from definition rows (tab-separated, in the
     * columns of {@link #getDocumentDefinitionsColumnNames()}) and, for a simple document, the
     * validation of each row; both may be {@code null}. It becomes this document's structure.
     */
    public TextStructure createTextStructure(List<String> definition, List<FieldValidation> validations) {
        // With type 0, isSimpleDoc and isFixedField are both false, so a complex delimited
        // structure is built.
        TextStructure created = isSimpleDoc()
            ? new SimpleTextStructure(getName(), isFixedField(), definition, validations)
            : new ComplexTextStructure(getName(), isFixedField(), definition);
        setStructure(created);
        // Returned through getDataStructure so that the new structure already carries the
        // delimiter and qualifier.
        return getDataStructure();
    }

    /**
     * Tells listeners of {@link #DOCUMENT_STRUCTURE} that the structure was edited in place.
     */
    public void documentStructureChanged() {
        // The old value is null because an in-place edit leaves the same structure object before
        // and after.
        firePropertyChange(DOCUMENT_STRUCTURE, null, structure);
    }

    // Entity

    @Override
    protected void validateOtherPropertiesThanTheName(ValidationMessageCollector collector) {
        new TextDocumentValidator(this, collector).run();
    }

    @Override
    public List<? extends EntityLink> getLinks(IntegrationEntityLookup lookup) {
        return new TextDocumentLinkCollector(this, lookup).collect();
    }

    @Override
    public void replaceReferences(ReferenceReplacementService service) {
        new TextDocumentReferenceReplacer(service).replaceReferences(this);
    }

    @Override
    public StringKeyValuePairs getCopyOfKeyValues() {
        // Starts from the base key values and then overwrites id, name and type with the current
        // ones; a null ID throws NullPointerException.
        StringKeyValuePairs keyValues = super.getCopyOfKeyValues();
        keyValues.put(DOCUMENT_ID, getID().toString());
        keyValues.put(DOCUMENT_NAME, getName());
        keyValues.putInt(DOC_TYPE, getDocType());
        return keyValues;
    }

    @Override
    public TextDocument clone() {
        TextDocument c = (TextDocument) super.clone();
        // The clone gets its own structure copy rather than sharing this one.
        c.structure = structure == null ? null : structure.clone();
        return c;
    }

    @Override
    protected void writeAdditionalData(Persistor persistor) {
        // No child is written without a structure; restoring then finds no child and sets the
        // structure to null.
        if (structure != null) {
            structure.writeTo(persistor.createChild("Structure"));
        }
    }

    @Override
    protected void restoreAdditionalData(Persistor persistor) {
        Persistor child = persistor.getFirstChild("Structure");
        if (child == null) {
            structure = null;
            return;
        }
        // The kind and the fixed-width flag come from the current doc type, so that property must
        // be restored before this runs.
        TextStructure restored = isSimpleDoc()
            ? new SimpleTextStructure(getName(), isFixedField())
            : new ComplexTextStructure(getName(), isFixedField());
        restored.restoreFrom(child);
        structure = restored;
        // Runs only when a structure was restored, and after the field holds it.
        new FixedWidthFieldConverter(this).apply();
    }

    @Override
    protected void importAdditionalDataFrom(IntegrationEntity other) {
        // Throws ClassCastException when other is not a TextDocument; the structure is cloned
        // rather than shared, and no event fires.
        TextStructure from = ((TextDocument) other).structure;
        structure = from == null ? null : from.clone();
    }

    public boolean isPartOfSalesforceWizard() {
        return SalesforceUtils.isSalesforceWizardObject(this);
    }

    public void setPartOfSalesforceWizard(boolean isPartOfWizard) {
        SalesforceUtils.setSalesforceWizardObject(this, isPartOfWizard);
    }
}
