/*
 * Writes a Field's properties under fixed keys of a Persistor and rebuilds a Field from those
 * keys. Positions are saved only for fixed-width fields, and a validation, when present, goes into
 * a child node named "Validation".
 */
package org.alrania.integration.data.structure.text;

import com.google.common.base.Optional;

import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.util.persist.Persistor;

/**
 * Saves and restores text fields.
 */
public final class FieldPersistor {

    private static final String NAME = "name";
    private static final String TYPE = "type";
    private static final String DEFAULT = "default";
    private static final String FORMAT = "format";
    private static final String BEGIN_POS = "beginPos";
    private static final String LENGTH = "length";
    private static final String ID = "fieldId";
    private static final String REQUIRED = "required";
    private static final String FIX_WIDTH = "fixWidth";

    private FieldPersistor() {
        // empty
    }

    /**
     * Saves a field to a persistor.
     */
    public static void save(Field field, Persistor persistor) {
        persistor.putString(NAME, field.getName());
        // Stores the enum constant name, which restoreFrom passes back unchanged as the type
        // string.
        persistor.putString(TYPE, field.getDataType().name());
        persistor.putString(DEFAULT, field.getDefaultValue());
        persistor.putString(FORMAT, field.getFormat());
        persistor.putInteger(ID, field.getId());
        persistor.putInteger(REQUIRED, field.getIsRequired());
        persistor.putBoolean(FIX_WIDTH, field.isFixedWidth());
        
        // The end position is not stored, because the begin and the length are enough to derive
        // it.
        if(field.isFixedWidth()) {
            persistor.putInteger(BEGIN_POS, field.getBeginPosition());
            persistor.putInteger(LENGTH, field.getLength());
        }
        
        Optional<FieldValidation> validation = field.getValidation();
        if(validation.isPresent()) {
            Persistor validationNode = persistor.createChild("Validation");
            validation.get().writeTo(validationNode);
        }
    }

    /**
     * Creates a field corresponding to the information that has been
     * written to a persistor.
     */
    public static Field restoreFrom(Persistor persistor) {
        String name = persistor.getString(NAME);
        String type = persistor.getString(TYPE);
        String _default = persistor.getString(DEFAULT);
        String format = persistor.getString(FORMAT);
        int fieldId = persistor.getInteger(ID);
        int required = persistor.getInteger(REQUIRED);
        boolean isFixWidth = persistor.getBoolean(FIX_WIDTH);
        
        // For fixed-width fields the seven-argument constructor sets placeholder positions that
        // the next two calls replace.
        Field field = new Field(fieldId, name, type, _default, format, required, isFixWidth);
        
        if(isFixWidth) {
            // The begin must be set before the length: setBeginPosition keeps the placeholder
            // length of 1, then setLength derives the end, so begin 3 and length 4 give end 6.
            field.setBeginPosition(persistor.getInteger(BEGIN_POS));
            field.setLength(persistor.getInteger(LENGTH));
        }
        
        // Without this child the field keeps its absent validation.
        Persistor validation = persistor.getFirstChild("Validation");
        if(validation != null) {
            field.setValidation(Optional.of(FieldValidation.readFrom(validation)));
        }
        
        return field;
    }
}
