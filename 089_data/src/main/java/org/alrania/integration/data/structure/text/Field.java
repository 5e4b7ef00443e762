/*
 * Describes one field of a text structure: its name, type name, default value, format, required
 * flag, id and, for fixed-width layouts, a begin position, end position and length. Positions are
 * 1-based, and the setters keep them consistent by treating length as endPos - beginPos + 1;
 * delimited fields normally carry -1 in all three. A field can be read from or written to a flat
 * string array whose type slot indexes Variable_TypeTab. Equality covers the layout plus the
 * optional validation but ignores the id.
 */
package org.alrania.integration.data.structure.text;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.Serializable;

import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.lang.KongaStringUtils;
import org.alrania.system.annotations.InternalMethod;

/**
 * Represents a single field within a text file.
 */
public final class Field implements Serializable {
    
    /**
     * The one-argument form names the field "ID" and uses the argument as its value.
     */
    public static Field newDelimitedIdentifier(String name) {
        return newDelimitedIdentifier("ID", name);
    }

    public static Field newDelimitedIdentifier(String name, String idValue) {
        // The id value serves as both default and format; the field is required (1) and delimited.
        return new Field(-1, name, FieldDataType.Identifier.name(), idValue, idValue, 1, false);
    }
    

    /**
     * Indexed by type code: slot 0 is "Unknown", and slots 1 to 9 spell the FieldDataType
     * constants whose intVal equals the slot.
     */
    public static String Variable_TypeTab[] = { "Unknown", "String", "Integer", "Date", "Long", "Float", "Double", "Boolean", "Segment", "Identifier" };

    private int fieldId;

    public String fieldName;
    public String dataType;
    public String defaultValue;
    public String format;
    private int isRequired;
    
    private int beginPos;
    private int endPos;
    private int length;
    
    private boolean isFixedWidth;

    private Optional<FieldValidation> validation = Optional.absent();

    /**
     * Reads a definition split into slots: 1 id, 3 name, 5 type code, 6 and 7 begin and end
     * positions, 8 required flag, 9 default, 10 format.
     */
    public Field(String flatDefinition, boolean isFixedWidth) {
        String[] fields = KongaStringUtils.split(flatDefinition);

        this.fieldId = Integer.parseInt(fields[1]);
        fieldName = fields[3];

        int type = KongaStringUtils.parseInt(fields[5], 0);
        dataType = Variable_TypeTab[type];

        if(isFixedWidth) {
            // Length is seeded with 1 so that setBeginPosition yields end = begin, and
            // setEndPosition then derives the length; begin 5 and end 9 give length 5.
            length = 1;
            setBeginPosition(KongaStringUtils.parseInt(fields[6], 0));
            setEndPosition(KongaStringUtils.parseInt(fields[7], 1));
        }
        else {
            length = -1;
            beginPos = -1;
            endPos = -1;
        }

        isRequired = KongaStringUtils.parseInt(fields[8], 1);
        defaultValue = fields[9];
        format = fields[10];
        
        this.isFixedWidth = isFixedWidth;
    }

    public Field(int fieldId, String fieldName, String dataType, String defaultValue, String format, int isRequired, int beginPos, int length, Field previousField, boolean isFixedWidth) {
        if(isFixedWidth) {
            this.fieldId = fieldId;
            this.fieldName = fieldName;
            this.dataType = dataType;
            this.defaultValue = defaultValue;
            this.format = format;
            this.isRequired = isRequired;
            
            // An explicit begin above 0 wins; otherwise the field starts at 1 or just after the
            // previous field's end, so a previous end of 10 and a length of 4 give begin 11 and
            // end 14.
            if (beginPos > 0) {
                // Field beginPos specified
                this.beginPos = beginPos;
            }
            else if(previousField == null) {
                this.beginPos = 1;
            }
            else {
                this.beginPos = previousField.endPos + 1;
            }
            this.length = length;
            endPos = this.beginPos + this.length - 1;
        }
        else {
            // Delimited fields ignore every positional argument and the previous field.
            endPos = this.beginPos = this.length = -1;
            
            this.fieldId = fieldId;
            this.fieldName = fieldName;
            this.dataType = dataType;
            this.defaultValue = defaultValue;
            this.format = format;
            this.isRequired = isRequired;
        }
        
        this.isFixedWidth = isFixedWidth;
    }

    /**
     * Always builds a fixed-width field.
     */
    public Field(int fieldId, String fieldName, String dataType, String defaultValue, String format, int isRequired, int beginPos, int length, Field previousField) {
        this(fieldId, fieldName, dataType, defaultValue, format, isRequired, beginPos, length, previousField, true);
    }

    public Field(int fieldId, String fieldName, String dataType, String defaultValue, String format, int isRequired, boolean isFixedWidth) {
        this.fieldId = fieldId;
        this.fieldName = fieldName;
        this.dataType = dataType;
        this.defaultValue = defaultValue;
        this.format = format;
        this.isRequired = isRequired;
        
        // Placeholder positions that FieldPersistor.restoreFrom replaces by setting the begin and
        // then the length.
        if(isFixedWidth) {
            beginPos = 0;
            length = 1;
            endPos = 1;
        }
        else {
            length = -1;
            beginPos = -1;
            endPos = -1;
        }
        
        this.isFixedWidth = isFixedWidth;
    }

    public Field(Field field) {
        this.fieldName = field.fieldName;
        this.dataType = field.dataType;
        this.defaultValue = field.defaultValue;
        this.format = field.format;
        this.isRequired = field.isRequired;

        this.beginPos = field.beginPos;
        this.endPos = field.endPos;
        this.length = field.length;

        this.fieldId = field.fieldId;
        
        this.isFixedWidth = field.isFixedWidth;

        // The Optional is shared with the source field rather than rebuilt.
        this.validation = field.validation;
    }

    public int getBeginPosition() {
        return beginPos;
    }

    public int getEndPosition() {
        return endPos;
    }

    public int getLength() {
        return length;
    }

    /**
     * Keeps the length and moves the end: with length 4, begin 7 gives end 10.
     */
    public void setBeginPosition(int beginPosition) {
        beginPos = beginPosition;
        endPos = beginPos + length - 1;
    }

    /**
     * Keeps the begin and recomputes the length: begin 7 and end 12 give length 6.
     */
    public void setEndPosition(int endPosition) {
        endPos = endPosition;
        length = endPos - beginPos + 1;
    }

    /**
     * Keeps the begin and recomputes the end: begin 7 and length 3 give end 9.
     */
    public void setLength(int length) {
        this.length = length;
        endPos = beginPos + this.length - 1;
    }

    public String getName() {
        return fieldName;
    }
    
    /**
     * Marks this field as fixed width.
     */
    @InternalMethod
    public void makeFixedWidth() {
        isFixedWidth = true;
    }

    public void setName(String name) {
        // A null name is stored as an empty string.
        fieldName = Strings.nullToEmpty(name);
    }

    public FieldDataType getDataType() {
        // A null or empty type name gives null; a name with no matching constant, such as
        // "Unknown" from slot 0 of Variable_TypeTab, makes valueOf throw IllegalArgumentException.
        return dataType == null || dataType.length() <= 0 ? null : FieldDataType.valueOf(dataType);
    }

    public void setDataType(FieldDataType dataType) {
        this.dataType = dataType.toString();
    }

    public boolean isIdentifier() {
        return getDataType() == FieldDataType.Identifier;
    }

    public boolean isString() {
        return getDataType() == FieldDataType.String;
    }

    public boolean isDate() {
        return getDataType() == FieldDataType.Date;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getId() {
        return fieldId;
    }
    
    public void setId(int id) {
        fieldId = id;
    }

    public int getIsRequired() {
        return isRequired;
    }
    
    public boolean isFixedWidth() {
        return isFixedWidth;
    }

    public Optional<FieldValidation> getValidation() {
        return validation;
    }

    public void setValidation(Optional<FieldValidation> validation) {
        // Rejects null; pass Optional.absent() to clear the validation.
        this.validation = Preconditions.checkNotNull(validation);
    }

    public void setValidation(FieldValidation validation) {
        // Optional.of throws on a null argument.
        this.validation = Optional.of(validation);
    }
    
    public String[] getFlatDefinition(Segment segment) {
        // Mirrors the layout the flat constructor reads, adding the segment id in slot 2, a
        // constant "0" in slot 4 and an empty slot 11; slot 0 is left null.
        String fields[] = new String[12];
        fields[1] = Integer.toString(getId());
        fields[2] = Integer.toString(segment.getId());
        fields[3] = getName();
        fields[4] = Integer.toString(0);
        // intVal equals the Variable_TypeTab index, so the flat constructor reads the same type
        // back.
        fields[5] = Integer.toString(getDataType().intVal());
        fields[6] = Integer.toString(getBeginPosition());
        fields[7] = Integer.toString(getEndPosition());
        fields[8] = Integer.toString(getIsRequired());
        fields[9] = getDefaultValue();
        fields[10] = getFormat();
        fields[11] = "";
        return fields;
    }

    /**
     * Equality derived from mapping structure plus validation.
     */
    @Override
    public boolean equals(Object o) {
        if(o == this) {
            return true;
        }
        
        if(o instanceof Field) {
            Field that = (Field) o;
            // Two fields with different ids but the same layout and validation are equal.
            return mappingStructureEquals(that) && validation.equals(that.validation);
        }

        return false;
    }

    /**
     * Equality derived from the visual mapping structure, excluding Field.validation.
     */
    public boolean mappingStructureEquals(Field that) {
        // Compares the fixed-width flag, name, type, default, format, required flag and begin and
        // end positions; id and length are left out.
        return isFixedWidth == that.isFixedWidth && Objects.equal(fieldName, that.fieldName) && Objects.equal(dataType, that.dataType) && Objects.equal(defaultValue, that.defaultValue) && Objects.equal(format, that.format) && isRequired == that.isRequired && beginPos == that.beginPos && endPos == that.endPos;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the members that equals compares, so equal fields share a hash code; the
        // id is left out of both.
        return Objects.hashCode(isFixedWidth, fieldName, dataType, defaultValue, format, isRequired, beginPos, endPos, validation);
    }
}
