package org.alrania.integration.data.structure.text;

import java.util.EnumSet;

/**
 * Defines the possible data types of a field in a text file.
 */
public enum FieldDataType {
    /**
     * These numbers are written to flat definitions and index Field.Variable_TypeTab, so
     * renumbering breaks both.
     */
    String(1),
    Integer(2),
    Date(3),
    Long(4),
    Float(5),
    Double(6),
    Boolean(7),
    Segment(8),
    Identifier(9);

    private final int intVal;

    private FieldDataType(int intVal) {
        this.intVal = intVal;
    }

    /**
     * @return an integer representation of this field type
     */
    public int intVal() {
        return this.intVal;
    }

    public static EnumSet<FieldDataType> allValueTypes() {
        // Depends on declaration order: String through Boolean, which leaves out Segment and
        // Identifier.
        return EnumSet.range(String, Boolean);
    }

    /**
     * @param includeIdentifier - Whether to include the Identifier type
     * @return A non-empty EnumSet containing the possible field types
     */
    public static EnumSet<FieldDataType> getVisibleTypes(boolean includeIdentifier) {
        EnumSet<FieldDataType> allTypes = EnumSet.allOf(FieldDataType.class);
        if(!includeIdentifier) {
            allTypes.remove(Identifier);
        }
        // Segment is never a visible type, whatever the flag.
        allTypes.remove(Segment);
        return allTypes;
    }

    public boolean isNumeric() {
        switch(this) {
            case Integer:
            case Long:
            case Float:
            case Double:
                return true;

            default:
                return false;
        }
    }
}
