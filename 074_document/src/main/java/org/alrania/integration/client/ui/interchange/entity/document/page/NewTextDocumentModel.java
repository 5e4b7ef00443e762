/*
 * Holds the choices made in the new-text-document wizard (document name, text structure type and
 * segment type) for the TextDocument it was built around. Each change to those three values is
 * announced through PropertyChangeSupport under its property key. The starting structure and
 * segment types are read from the document, while the name starts out null. Nothing is written
 * back to the document until updateDocumentType is called, which turns the current pair of types
 * into a numeric document type.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import com.google.common.base.Preconditions;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.data.structure.text.SegmentType;
import org.alrania.integration.data.structure.text.TextStructureType;

/**
 * The UI model for the wizard for creating a new {@code TextDocument}
 * instance.
 */
class NewTextDocumentModel {

    public static final String NAME_PROPERTY = "name";
    public static final String STRUCTURE_TYPE_PROPERTY = "structure_type";
    public static final String SEGMENT_TYPE_PROPERTY = "segment_type";

    private final TextDocument textDocument;

    private String documentName;
    private TextStructureType structureType;
    private SegmentType segmentType;

    private final PropertyChangeSupport changeSupport;

    public NewTextDocumentModel(TextDocument textDocument) {
        this.textDocument = textDocument;
        // Any data structure that is not a ComplexTextStructure, including null because instanceof
        // is false for null, starts as SIMPLE.
        if (textDocument.getDataStructure() instanceof ComplexTextStructure) {
            this.structureType = TextStructureType.COMPLEX;
        } else {
            this.structureType = TextStructureType.SIMPLE;
        }

        // The segment type follows the document's fixed-field flag: true gives FIXED_FIELD, false
        // gives DELIMITED.
        this.segmentType = textDocument.isFixedField()
                ? SegmentType.FIXED_FIELD : SegmentType.DELIMITED;

        this.changeSupport = new PropertyChangeSupport(this);
    }

    public String getDocumentName() {
        return documentName;
    }

    public void setDocumentName(String newDocumentName) {
        String oldName = this.documentName;
        // checkNotNull throws NullPointerException before the field is assigned, so a null name
        // leaves the state as it was and fires nothing; PropertyChangeSupport also fires nothing
        // when old and new values are equal and non-null.
        this.documentName = Preconditions.checkNotNull(newDocumentName, "name");
        this.changeSupport.firePropertyChange(NAME_PROPERTY, oldName, newDocumentName);
    }

    public TextDocument getTextDocument() {
        return textDocument;
    }

    public TextStructureType getStructureType() {
        return structureType;
    }

    public void setTextStructureType(TextStructureType structureType) {
        TextStructureType oldValue = this.structureType;
        // Same rule as the name: a null type throws before assignment and no event is fired.
        this.structureType = Preconditions.checkNotNull(structureType, "type");
        this.changeSupport.firePropertyChange(STRUCTURE_TYPE_PROPERTY, oldValue,
                structureType);
    }

    public SegmentType getSegmentType() {
        return segmentType;
    }

    public void setSegmentType(SegmentType segmentType) {
        SegmentType oldValue = this.segmentType;
        this.segmentType = Preconditions.checkNotNull(segmentType, "type");
        this.changeSupport.firePropertyChange(SEGMENT_TYPE_PROPERTY, oldValue, segmentType);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        this.changeSupport.addPropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(String propertyName,
            PropertyChangeListener listener) {
        this.changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        this.changeSupport.removePropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(String propertyName,
            PropertyChangeListener listener) {
        this.changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    public void updateDocumentType() {
        int docType = getDocType();
        // Only the document type is written; the name held in this model is not passed to the
        // document here.
        this.textDocument.setDocType(docType, false);
    }

    private int getDocType() {
        // Maps the current pair to a document type: SIMPLE with DELIMITED gives 2, SIMPLE with any
        // other segment type gives 1, any other structure type with DELIMITED gives 4, and
        // otherwise 3.
        if (this.structureType == TextStructureType.SIMPLE) {
            if (this.segmentType == SegmentType.DELIMITED) {
                return 2;
            } else {
                return 1;
            }
        } else {
            if (this.segmentType == SegmentType.DELIMITED) {
                return 4;
            } else {
                return 3;
            }
        }
    }
}
