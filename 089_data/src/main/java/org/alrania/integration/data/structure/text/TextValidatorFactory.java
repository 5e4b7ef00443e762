package org.alrania.integration.data.structure.text;

/**
 * Creates {@link TextStructureValidator} instances.
 */
public class TextValidatorFactory
{
    /**
     * Returns a {@link TextStructureValidator} based on the given segments.
     */
    public TextStructureValidator createSegmentValidator(Iterable<Segment> segments)
    {
        // Each call returns a new validator over the given segments.
        return new SegmentValidatorImpl(segments);
    }
    
    /**
     * Returns a {@link TextStructureValidator} based on the given fields.
     * <p> 
     * Should be used when working with delimited files.
     */
    public TextStructureValidator createFieldValidator(Iterable<Field> fields)
    {
        // Delimited files are checked field by field; each call builds a new validator.
        return new FieldValidatorImpl(fields);
    }
    
    /**
     * Returns a {@link TextStructureValidator} based on the given fields.
     * <p> 
     * Should be used when working with fixed files.
     */
    public TextStructureValidator createFixedFieldValidator(Iterable<Field> fields)
    {
        // Fixed-width files get their own implementation, separate from the delimited one.
        return new FixedFieldValidatorImpl(fields);
    }
}
