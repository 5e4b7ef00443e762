/*
 * Builds a delimited text structure from a sequence of setName, addSegment, addField and
 * closeSegment calls, and getStructure turns the collected segments into the result. A stack of
 * open segments tracks nesting: addSegment pushes the new segment and makes it current,
 * closeSegment pops and makes the one beneath current, and addField writes into whatever segment
 * is current. The root segment sits at the bottom of the stack but is never in the completed list,
 * so exactly one added segment yields a simple structure and any other count yields a complex one
 * whose segments gain generated identifier fields.
 */
package org.alrania.integration.data.structure.text;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;
import java.util.Stack;

import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.TextStructure;

/**
 * Builds a text structure representing a delimited text file.
 */
public final class DelimitedTextStructureBuilder {
    
    /**
     * Receives fields added before any segment is opened; the complex structure adds it ahead of
     * the completed segments.
     */
    private final Segment rootSegment = Segment.newRootSegment();
    /**
     * Every segment passed to addSegment, in call order, whether or not it has since been closed;
     * this order decides the identifier suffixes.
     */
    private final List<Segment> completedSegments = Lists.newArrayList();

    private final Stack<Segment> segmentStack;

    /**
     * Mirrors the stack top, or is null once the root itself has been popped.
     */
    private Segment currentSegment;
    private String name;

    public DelimitedTextStructureBuilder() {
        currentSegment = rootSegment;
        segmentStack = new Stack<Segment>();
        segmentStack.push(rootSegment);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Adds a field to the current segment.
     */
    public void addField(String fieldName, FieldDataType type, String defaultLiteral, String format) {
        // Null only after closeSegment has popped the root, for example after one closeSegment
        // call too many.
        if(currentSegment == null) {
            throw new IllegalStateException("Cannot add the field \"" + fieldName + "\" because there is no open segment.");
        }
        
        String validFieldName = getValidatedName(fieldName);
        // Delimited field with id -1 and isRequired 0; a null default or format is stored as an
        // empty string.
        Field field = new Field(-1, validFieldName, type.toString(), defaultLiteral == null ? "" : defaultLiteral, format == null ? "" : format, 0, false);
        currentSegment.insertField(field);
    }

    /**
     * Trims the name, rejects a blank one with IllegalArgumentException, then replaces characters
     * in the trimmed form, so " Order " is handled as "Order".
     */
    private String getValidatedName(String name) {
        String trimmedName = name.trim();
        Preconditions.checkArgument(!trimmedName.isEmpty(), "name cannot be empty.");
        return TextStructureNameUtils.replaceIllegalCharacters(trimmedName);
    }

    /**
     * Adds a segment and incorporates it as the current segment.
     */
    public void addSegment(String segmentName, SegmentOccurrence occurrence) {
        String fixedSegmentName = getValidatedName(segmentName);
        
        // A segment opened inside another records that one as its parent; "_Root" covers the case
        // where the root has already been popped.
        String parentName = (currentSegment == null) ? "_Root" : currentSegment.getName();
        Segment segment = new Segment(fixedSegmentName);
        segment.setParentName(parentName);
        segment.setOccurrence(occurrence);
        // Listed when opened rather than when closed, so a segment that is never closed still
        // appears in the result.
        completedSegments.add(segment);

        segmentStack.push(segment);
        currentSegment = segment;
    }

    /**
     * Ends addition of fields and closes the current segment.
     */
    public void closeSegment() {
        // The guard keeps extra closeSegment calls from throwing on an empty stack.
        if(!segmentStack.isEmpty()) {
            segmentStack.pop();
        }
        
        currentSegment = segmentStack.isEmpty() ? null : segmentStack.peek();
    }

    /**
     * Returns the built structure.
     */
    public TextStructure getStructure() {
        TextStructure structure = null;

        // Zero completed segments, or two or more, take the complex path.
        if(completedSegments.size() == 1) {
            structure = createSimpleStructure();
        }
        else {
            structure = createComplexStructure();
        }
        
        return structure;
    }

    private TextStructure createSimpleStructure() {
        assert completedSegments.size() == 1;
        SimpleTextStructure structure = new SimpleTextStructure(name, false);
        Segment singleSegment = completedSegments.get(0);
        // The lone segment is stored with a blank name and blank parent name.
        singleSegment.setName("");
        singleSegment.setParentName("");
        structure.setSegment(singleSegment);
        return structure;
    }

    private TextStructure createComplexStructure() {
        // Identifier fields are inserted into the segments themselves before the segments are
        // added.
        generateSegmentIds();
        
        ComplexTextStructure structure = new ComplexTextStructure(name, false);
        structure.addSegment(rootSegment);
        for(Segment segment : completedSegments) {
            structure.addSegment(segment);
        }
        return structure;
    }

    private void generateSegmentIds() {
        SegmentIdGenerator idGenerator = new SegmentIdGenerator();
        idGenerator.generate(completedSegments);
    }

    /**
     * Gives each segment a leading identifier field whose value is the segment name, made unique
     * across the segments of one generate call.
     */
    private static final class SegmentIdGenerator {

        private final Set<String> ids = Sets.newHashSet();
        
        public void generate(List<Segment> segments) {
            for(Segment segment : segments) {
                Field idField = getIdField(segment);
                // Index 0 puts the identifier ahead of every field added through addField.
                segment.getFieldList().add(0, idField);
            }
        }

        private Field getIdField(Segment segment) {
            return Field.newDelimitedIdentifier(getIdName(segment), getId(segment));
        }

        /**
         * Starts at "ID_" and appends underscores until no field of this segment uses the name, so
         * a segment already holding "ID_" gets "ID__".
         */
        private String getIdName(Segment segment) {
            StringBuilder name = new StringBuilder("ID_");
            Set<String> fieldNames = getFieldNames(segment);
            while(fieldNames.contains(name.toString())) {
                name.append("_");
            }
            return name.toString();
        }

        private Set<String> getFieldNames(Segment segment) {
            Set<String> fieldNames = Sets.newHashSet();
            for(Field field : segment.getFieldList()) {
                fieldNames.add(field.getName());
            }
            return fieldNames;
        }

        private String getId(Segment segment) {
            String id = segment.getName();
            return guaranteeUniqueness(id);
        }

        /**
         * The first use of a name keeps it; later uses try numeric suffixes from 2 upward and skip
         * any already taken, so three segments named A get ids A, A2 and A3.
         */
        private String guaranteeUniqueness(String id) {
            if(!ids.contains(id)) {
                ids.add(id);
                return id;
            }
            
            int suffixNum = 2;
            String uniqueId = null;
            do {
                uniqueId = id + suffixNum++;
            } while(ids.contains(uniqueId));

            ids.add(uniqueId);
            return uniqueId;
        }
    }
}
