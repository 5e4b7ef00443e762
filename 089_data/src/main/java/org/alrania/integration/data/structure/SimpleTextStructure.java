package org.alrania.integration.data.structure;

import com.google.common.base.Equivalence;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.alrania.collections.Collections2;
import org.alrania.collections.Pair;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.FieldDelimiter;
import org.alrania.integration.data.structure.text.InvalidTemplateException;
import org.alrania.integration.data.structure.text.Prototype;
import org.alrania.integration.data.structure.text.Segment;
import org.alrania.integration.data.structure.text.SegmentPersistor;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.util.csv.CSVParams;
import org.alrania.util.persist.Persistor;

/**
 * Defines a text data structure (i.e. defines the layout and meaning of a
 * string, which can represent binary or text data) which is not based on an
 * existing template, but is instead built internally by the user.
 * 
 */
public final class SimpleTextStructure extends TextStructure implements Iterable<Field> {

    private static final char hardCodedQualifier = '"';
    
    /**
     * Segment representation for this text structure.  It may also
     * contain sub-segments in case a template was used for this structure.
     */
    private Segment segment;
       
    /**
     * Builds a delimited structure (fixed field is always false) by reading a sample file with the
     * double-quote qualifier. Any RuntimeException, including the IllegalArgumentException for
     * SimpleTextDef below, reaches callers as InvalidTemplateException; IOException passes through
     * unchanged.
     */
    public static SimpleTextStructure fromSampleDataFile(String name, Prototype prototype,
    		FieldDelimiter delimiter, File sampleFlatFile, Charset encoding)
            throws IOException, InvalidTemplateException {
    	try {
	        SimpleTextStructure s = new SimpleTextStructure(name, false);
	        s.segment = new Segment("");
	        // Stays true for every prototype except SampleFlatFile, so the first line is read as a
	        // header by default.
	        boolean firstLineIsHeader = true;
	        switch(prototype){
	        case SimpleTextDef: 
	        	throw new IllegalArgumentException("Illegal prototype: " + prototype);
	        case SampleFlatFile:
	        	firstLineIsHeader = false;
	        	break;
	        }
	        s.segment.createFromSampleFlatFile(sampleFlatFile, encoding , hardCodedQualifier, delimiter, firstLineIsHeader);
	        return s;
    	} catch (RuntimeException e) {
    		throw new InvalidTemplateException(e); 
    	}
    }

    /**
     * Builds the fields from a simple definition read from the given reader. A RuntimeException
     * while parsing reaches callers as InvalidTemplateException; IOException passes through
     * unchanged.
     */
    public static SimpleTextStructure fromDefinitionFile(String name, boolean fixField,
    		BufferedReader simpleDefFile) throws IOException, InvalidTemplateException {
		try {
	        SimpleTextStructure s = new SimpleTextStructure(name, fixField);
	        s.segment = new Segment("");
	        s.segment.createFromSimpleTextDef(simpleDefFile, fixField);
	        return s;
	    } catch (RuntimeException e) {
	        throw new InvalidTemplateException(e);
	    }
	}

    /**
     * Creates an simple text structure with no fields. The structure type is
     * set as {@link DataStructureType#Text}. Fields can be added later, using
     * {@link #getSegment()}.
     * 
     * @param name Structure name.
     * @param fixField Is the structure using fixed field or delimiter field?
     */
    public SimpleTextStructure(String name, boolean fixField) {
        super(DataStructureType.Text, name, fixField);
        this.segment = new Segment("");
    }
    
    /**
     * Constructs a structure with the fields defined by the given list.
     * 
     * @param name Structure name.
     * @param fixField Is the structure using fixed field or delimiter field?
     * @param fieldList List of field names (in order).
     * @param validationList Validations for each of the fields. Can be null, in which case the validations are set to {@code null}.
     */
    public SimpleTextStructure(String name, boolean fixField,
            List<String> fieldList, List<FieldValidation> validationList) {
        super(DataStructureType.Text, name, fixField);
        // Sizes are checked only when both lists are given. A null validation list is allowed with
        // any number of fields.
        if (validationList != null && fieldList != null && fieldList.size() != validationList.size()) {
        	throw new IllegalArgumentException("Number of lines and validations are not the same.");
        }
        this.segment = new Segment("");
        if (fieldList != null) {
    		defineFieldList(fieldList, validationList);

        }
    }

    /**
     * Validations are matched to fields by position. A null list, or a null entry in it, gives
     * that field an absent validation.
     */
    private void defineFieldList(List<String> fieldList, List<FieldValidation> validationList) {
        int idx=0;
        for (String fieldName : fieldList) {
        	Field f = new Field(fieldName, isFixField());
    		Optional<FieldValidation> validation = Optional.fromNullable(
    		        validationList == null ? null : validationList.get(idx));
			f.setValidation(validation);
        	segment.insertField(f);
        	idx++;
        }
    }
    
    @Override
	public Iterator<Field> iterator() {
		// Iterates over a snapshot, so a later setFieldList or change to the live list does not
		// affect an iterator already handed out. A null list gives an empty iterator.
		List<Field> fields = getFieldList();
		return (fields == null) ? Collections2.<Field>emptyIterator() : new ArrayList<Field>(fields).iterator();
	}
	
    /**
     * Returns a list of all the fields in this segment.
     * 
     * @return Fields in this segment.
     */
	public List<Field> getFieldList() {
        synchronized (getDataLock()) {
            // This returns the live list, not a copy. The lock only covers reading the reference.
            return segment.fieldList;
        }
    }

    /**
     * Sets the list of fields in this segment.
     * 
     * This operation has implicit global consequences.
     * 
     * @param fieldList Fields in this segment.
     */
    public void setFieldList(List<Field> fieldList) {
        synchronized (getDataLock()) {
            segment.fieldList = fieldList;
        }
    }

    /**
     * Returns the size of the field list.
     * 
     * @return Number of fields.
     */
    public int getFieldListSize() {
        synchronized (getDataLock()) {
            return segment.fieldList.size();
        }
    }

    /**
     * Gets the segment that represents this simple text structure. For structures
     * that were not created from a prototype file, there is always only one segment.
     * However, if one or more levels of grouping was necessary, the return will be
     * the top-most segment and each of its child segments is a group.
     * 
     * @return Top-most segment.
     */
    public Segment getSegment() {
        synchronized (getDataLock()) {
			return segment;
        }
    }

    /**
     * Sets the segment that represents this simple text structure.
     * 
     * This operation has implicit global consequences.
     * 
     * @param segment Top-most segment.
     */
    public void setSegment(Segment segment) {
        synchronized (getDataLock()) {
            this.segment = segment;
        }
    }

    /** {@inheritDoc} */
    @Override
    public StructureNature getStructureNature() {
    	return StructureNature.Flat;
    }

    /**
     * @see TextStructure#getFlatDefinition(List)
     */
    @Override
    public List<String[]> getFlatDefinition(List<String[]> flatValidation) {
        // This renumbers every field's id from 1 in list order as a side effect. Each present
        // validation is appended to the caller's list with that same index. Example: with three
        // fields where only the second has a validation, the ids become 1, 2 and 3, and one
        // validation row is added with index 2.
        synchronized (getDataLock()) {
        	List<String[]> flatSegDef = Lists.newArrayList();
            
            List<Field> fieldList = segment.getFieldList();
            // An empty structure returns at once, leaving flatValidation untouched.
            if (fieldList.size() == 0) {
            	return flatSegDef;
            }
            int index = 0;
            for (Field field : fieldList) {
            	index++;
            	field.setId(index);
            	flatSegDef.add(field.getFlatDefinition(segment));
            	Optional<FieldValidation> validation = field.getValidation();
            	if (validation.isPresent()) {
            		flatValidation.add(validation.get().getFlatDefinition(index, segment.getId()));
            	}
            }
            return flatSegDef;
        }
    }

    /**
     * Creates a copy of this data structure.
     * This method overrides {@link DataStructure#clone()}.
     */
    @Override
    public SimpleTextStructure clone() {
        synchronized (getDataLock()) {
            SimpleTextStructure s = (SimpleTextStructure) super.clone();
            // The copy gets its own Segment built from this one, instead of the reference that
            // super.clone() copied.
            s.segment = new Segment(segment);
        	return s;
        }
    }

    @Override
    public void writeTo(Persistor persistor) {
        synchronized (getDataLock()) {
            super.writeTo(persistor);
            Persistor child = persistor.createChild("Segment");
            SegmentPersistor segmentPersistor = new SegmentPersistor();
            segmentPersistor.save(segment, child);
        }
    }
    
    @Override
    public void restoreFrom(Persistor persistor) {
        // The Segment child is checked before anything is restored, so a persistor without it
        // leaves this object unchanged.
        Persistor child = persistor.getFirstChild("Segment");
        if (child == null) {
            throw new IllegalArgumentException("Invalid persistor: the Segment field is missing");
        }
        synchronized (getDataLock()) {
            super.restoreFrom(persistor);
            SegmentPersistor segmentPersistor = new SegmentPersistor();
            segment = segmentPersistor.restoreFrom(child);
            // The name is reset to empty, the same as the segment created by the constructors.
            segment.setName("");
        }
    }
    
    /**
     * Checks if another text structure is equivalent to this one. Two
     * structures are equivalent if they contain the same delimiter and
     * qualifier and their fields are equivalent.
     * 
     * @param other
     *            Another text structure.
     * @return Are these structures equivalent?
     */
    @Override
    public boolean equals(TextStructure other) {
        // This overloads rather than overrides Object.equals, so it is only chosen when the
        // argument's static type is TextStructure.
        return equalFields(other, Equivalence.equals());
    }

    /**
     * Indicates if this text structure is using the same layout as another
     * one. Returns <b>true</b> if the other structure is also a
     * {@link SimpleTextStructure} and the delimiter, the qualifier and the
     * fields of both structures have the same layout. Note that the actual
     * field names do not matter.
     * 
     * @param structure
     *            Structure to compare with.
     * @return <b>true</b> if both structures have the same layout or <b>false</b>
     *         otherwise.
     */
	@Override
	public boolean mappingStructureEquals(TextStructure structure) {
        return equalFields(structure, new Equivalence<Object>() {
			@Override
			protected boolean doEquivalent(Object a, Object b) {
				return ((Field) a).mappingStructureEquals((Field) b);
			}

			@Override
			protected int doHash(Object t) {
				// Only equivalent() is used by equalFields. A constant hash is consistent with any
				// equivalence.
				return 0;
			}
    	});
	}
	
	/**
     * Returns true if the other structure is a simple text structure with the same
     * delimiter and qualifier and all fields are equivalent under the given equivalence.
     * 
     * @param otherStructure Text structure to compare to
     * @param fieldEquivalent Equivalence used to compare the fields
     * @return true if this and the other structure are equal
     */
    private boolean equalFields(TextStructure otherStructure, Equivalence<Object> fieldEquivalent) {
    	if (!(otherStructure instanceof SimpleTextStructure)) {
    		return false;
    	}
    	//TODO: Shouldn't we include segment check?
    	if (!isUsingSameDelimiterAndQualifierAs(otherStructure)) {
    		return false;
    	}
    		
    	List<Field> thisFieldList = getFieldList();
    	List<Field> otherFieldList = ((SimpleTextStructure) otherStructure).getFieldList();
    	
    	// Sizes are compared first, so it2.next() below never runs past the end of the other list.
    	if (thisFieldList.size() != otherFieldList.size()) {
    		return false;
    	}
    	
    	Iterator<Field> it1 = thisFieldList.iterator();
    	Iterator<Field> it2 = otherFieldList.iterator();
    	while (it1.hasNext()) {
    		Field f1 = it1.next();
    		Field f2 = it2.next();
			if (! fieldEquivalent.equivalent(f1, f2) ) {
    			return false;
    		}
    	}

    	return true;
    }

    /**
     * @see TextStructure#getSegmentList().
     */
	@Override
	public List<Segment> getSegmentList() {
		synchronized (getDataLock()) {
			// Always a single-element, immutable list holding the top segment.
			return Collections.singletonList(segment);
		}
	}

	/**
	 * Returns the CSV parameters of this structure, or absent for fixed field structures.
	 */
	public Optional<CSVParams> getCSVParams() {
	    synchronized (getDataLock()) {
	        if (isFixField()) {
	            return Optional.absent();
	        }
	    	FieldDelimiter delimiter = getDelimiter();
	    	String qualifier = getStringQualifier();
	        // A missing delimiter or a blank qualifier falls back to the CSVParams defaults. Only
	        // the first character of the qualifier is used; for example, "ab" gives 'a'.
	        return Optional.of(new CSVParams(
	                delimiter == null ? CSVParams.DEFAULT.delimiter : delimiter.asChar(), 
	                StringUtils.isBlank(qualifier) ? CSVParams.DEFAULT.qualifier : qualifier.charAt(0)));
	    }
	}
	
	/**
     * Returns a filtered collection of fields, holding the result of {@link #iterator()} with a predicate
     * applied which accepts {@linkplain Field}s that:
     * <ul>
     * <li>do have a validation, and
     * <li>the given {@code filter} accepts
     * </ul>
     * The result will contain pairs of fields and associated validations.
     * 
     * @param filter
     *            Filter for validations to determine whether only fields with those validations shall be
     *            included in the result collection. Must not be {@code null}.
     * @return A collection of pairs of fields and validations as described in the method description.
     */
    public FluentIterable<Pair<Field, FieldValidation>> getFieldsWithValidation(
            final Predicate<? super FieldValidation> filter) {
        // The result is lazy, so each iteration takes a fresh snapshot through iterator(). The
        // filter is only called for fields whose validation is present.
        return FluentIterable.from(this).filter(new Predicate<Field>() {
            @Override
            public boolean apply(Field field) {
                Optional<FieldValidation> validation = field.getValidation();
                return validation.isPresent() && filter.apply(validation.get());
            }
        }).transform(new Function<Field, Pair<Field,FieldValidation>>() {
            @Override
            public Pair<Field, FieldValidation> apply(Field field) {
                // The filter above only lets through fields with a present validation, so get()
                // has a value here.
                return Pair.of(field, field.getValidation().get());
            }
        });
    }
}
