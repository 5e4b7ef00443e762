package org.alrania.integration.data.structure;

import com.google.common.base.Objects;

import java.util.List;

import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.integration.data.structure.text.Segment;

/**
 * Defines a text data structure (i.e. defines the form and meaning of a
 * character string, which can represent binary or text data).
 *
 *
 */
public abstract class TextStructure extends DataStructure {

	/**
	 * Is this a fixed field structure?
	 */
	private static final String FIXED_FIELD = "fixedField";

	/**
     * Type of string delimiter. Transient.
     */
    private transient FieldDelimiter delimiter;
   
    /**
     * Qualifier for strings on the field. Transient.
     */
    private transient String stringQualifier;
    
    /**
     * Constructs a data structure with a given type and name.
     * 
     * @param structureType
     *            Data structure type.
     * @param fixField
     *            Is the structure using fixed field or delimiter field?
     */
    public TextStructure(DataStructureType structureType, String name, boolean fixField) {
        super(structureType, name);
        // Kept as a boolean property rather than a field. isFixField reads it back with false as
        // the default.
        setBooleanProperty(FIXED_FIELD, fixField);
    }
    
    /**
     * Is the structure defined as fixed field or delimiter field?
     * 
     * @return <b>true</b> if this is a fixed field or <b>false</b> if this is
     *         a delimiter field structure.
     */
    public final boolean isFixField() {
    	return getBooleanProperty(FIXED_FIELD, false);
    }

    /**
     * Returns the flat file definition of the schema.
     * 
     * @param flatValidation List to add all validation information found.
     * @return Schema definition.
     */
    public abstract List<String[]> getFlatDefinition(List<String[]> flatValidation);
    
    /** {@inheritDoc} */
    @Override
    public final boolean isCompatibleWith(DataLocation loc) {
    	// Only file-based locations are accepted; null gives false.
    	return loc != null && loc.isFileBased();
    }

    /**
     * Creates a copy of this data structure.
     * This method overrides {@link DataStructure#clone()}.
     */
    @Override
    public TextStructure clone() {
        return (TextStructure)super.clone();
    }

    /**
     * Returns the type of string delimiter.
     * Should only be used during persistence operations.
     * 
     * @return The type of string delimiter, or <b>null</b> if none is set.
     */
    public FieldDelimiter getDelimiter() {
        synchronized (getDataLock()) {
            return delimiter;
        }
    }
    
    /**
     * Set the type of string delimiter.
     * Should only be used during persistence operations.
     * 
     * @param delimiter The new type of string delimiter.
     */
    public void setDelimiter(FieldDelimiter delimiter) {
        synchronized (getDataLock()) {
                    this.delimiter = delimiter;
        }
    }
    
    /**
     * Returns the string qualifier.
     * Should only be used during persistence operations.
     * 
     * @return The string qualifier or <b>null</b> if none qualifier is defined.
     */
    public String getStringQualifier() {
        return stringQualifier;
    }

    /**
     * Set the string qualifier.
     * 
     * Should only be used during persistence operations, since this
     * must be an internal characteristic.
     * 
     * @param stringQualifier new value for string qualifier
     */
    public void setStringQualifier(String stringQualifier) {
        synchronized (getDataLock()) {
            this.stringQualifier = stringQualifier;
        }
    }

    public abstract boolean equals(TextStructure other);

	public abstract boolean mappingStructureEquals(TextStructure other);
	
	protected final boolean isUsingSameDelimiterAndQualifierAs(TextStructure other) {
        // For fixed-field structures the delimiter and qualifier are not compared. Any two
        // fixed-field structures pass this check, and a fixed-field structure never matches a
        // delimited one.
        if (this.isFixField()) {
            return other.isFixField();
        }
            
        if (other.isFixField()) {
            return false;
        }
        
        // Objects.equal treats two nulls as equal, so two structures with neither value set match.
        return Objects.equal(this.getStringQualifier(), other.getStringQualifier())
                &&
               Objects.equal(this.getDelimiter(), other.getDelimiter());
	}

	public abstract List<Segment> getSegmentList();

}
