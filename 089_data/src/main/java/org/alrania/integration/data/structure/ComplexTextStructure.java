/*
 * Text structure made of an ordered list of segments, where each segment may hold fields, a parent
 * name and an alias to another segment. It can be built from definition lines split into columns,
 * turned back into such rows by getFlatDefinition, cloned with aliases remapped, and persisted
 * under a "Segments" node. Every use of the list holds the superclass data lock.
 */
package org.alrania.integration.data.structure;

import com.google.common.collect.Lists;

import java.util.Iterator;
import java.util.List;

import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.Segment;
import org.alrania.integration.data.structure.text.SegmentPersistor;
import org.alrania.lang.KongaStringUtils;
import org.alrania.util.persist.Persistor;

public final class ComplexTextStructure extends TextStructure implements Iterable<Segment> {

	public static final String c_rootName = "_Root";

	/**
	 * Mutated under the data lock; clone and restoreSegmentsFrom replace it with a new list.
	 */
	private List<Segment> segmentList = Lists.newArrayList();

	public ComplexTextStructure(String name, boolean fixField) {
		super(DataStructureType.ComplexText, name, fixField);
	}

	public ComplexTextStructure(String name, boolean fixField, List<String> definition) {
		super(DataStructureType.ComplexText, name, fixField);
		if (definition != null) {
			defineSegmentList(definition);
		}
	}

	/**
	 * Note that you must be synchronized on the lock object in order to iterate
	 * over the result.
	 */
	@Override
	public List<Segment> getSegmentList() {
		// Returns the live list rather than a copy, so callers see and make later changes.
		synchronized (getDataLock()) {
			return segmentList;
		}
	}

	@Override
	public Iterator<Segment> iterator() {
		synchronized (getDataLock()) {
			// Iterates a snapshot copy, which can be walked without holding the lock and does not
			// reflect later changes.
			return Lists.newArrayList(segmentList).iterator();
		}
	}

	public void removeAllSegments() {
		synchronized (getDataLock()) {
			segmentList.clear();
		}
	}

	public void addSegment(Segment segment) {
		synchronized (getDataLock()) {
			segmentList.add(segment);
		}
	}

	/**
	 * Linear search by id; id 0 returns null, so a parent or alias id of 0 resolves to nothing.
	 */
	private Segment getSegment(int id) {
		if (id == 0) {
			return null;
		}

		synchronized (getDataLock()) {
			for (Segment segment : segmentList) {
				if (segment.getId() == id) {
					return segment;
				}
			}
		}
		return null;
	}

	/**
	 * Each line must split into at least 11 columns; columns 1 and 2 go through Integer.parseInt
	 * and throw on bad input, while columns 4 to 8 default to 0. Column 5 indexes
	 * Field.Variable_TypeTab to choose between a segment and a field. Parents and aliases are
	 * looked up among segments already added, so they must come before the lines that refer to
	 * them.
	 */
	private void defineSegmentList(List<String> definition) {
		for (String line : definition) {
			String[] sArray = KongaStringUtils.split(line);
			String fName = sArray[3];
			String fDataType = sArray[9];
			String fs = sArray[10];
			
			int fID = Integer.parseInt(sArray[1]);
			int fParentID = Integer.parseInt(sArray[2]);
			
			int aliasId = KongaStringUtils.parseInt(sArray[4], 0);
			int dataType = KongaStringUtils.parseInt(sArray[5], 0);
			int startPosition = KongaStringUtils.parseInt(sArray[6], 0);
			int endPosition = KongaStringUtils.parseInt(sArray[7], 0);
			int occurrenceID = KongaStringUtils.parseInt(sArray[8], 0);

			String seg_name = Field.Variable_TypeTab[dataType];

			if (seg_name.equals("Segment")) {
				Segment segment = new Segment(fName);
				segment.setId(fID);

				// A parent id that has not been defined yet falls back to c_rootName; a parent id
				// of 0 leaves the parent name unset.
				if (fParentID > 0) {
					Segment parent = getSegment(fParentID);
					if (parent != null) {
						segment.setParentName(parent.getName());
					} else {
						segment.setParentName(c_rootName);
						int i = 1;
					}
				}

				// Only occurrence ids 2 to 4 select an entry, mapping to oTypes entries 1 to 3;
				// any other id keeps the segment's default.
				if (occurrenceID > 1 && occurrenceID <= 4) {
					segment.setOccurrence(Segment.oTypes.get(occurrenceID - 1));
				}
				addSegment(segment);
				// The root segment is forced to the first occurrence type whatever the line said.
				if (segment.getName().equals(c_rootName)) {
					if (!segment.getOccurrence().equals(Segment.oTypes.get(0))) {
						segment.setOccurrence(Segment.oTypes.get(0));
					}
				}
				// A forward alias id finds no segment, leaving alias null while the field list is
				// still dropped.
				if (aliasId != 0) {
					segment.alias = getSegment(aliasId);
					segment.fieldList = null;
				}
			} else {
				// A field must belong to a segment already added, or the whole definition fails.
				Segment parentSegment = getSegment(fParentID);
				if (parentSegment == null) {
					throw new IllegalStateException(
							"Failed to parse document definition line \""
							+ line + "\" for text document \""
							+ getName() + "\". Parent_ID = "
							+ Long.toString(fParentID) + " was not found.");
				}
				// Length is inclusive: start 5 and end 9 give 9 - 5 + 1 = 5.
				Field field = new Field(fID, fName, seg_name, fDataType, fs, occurrenceID,
						startPosition, (endPosition - startPosition + 1), null,
						isFixField());
				parentSegment.insertField(field);
			}
		}
	}

	@Override
	public StructureNature getStructureNature() {
		return StructureNature.Tree;
	}

	/**
	 * The argument is ignored. Segments and their fields are renumbered with one running counter
	 * in list order, and the new ids are written back: a segment with two fields followed by
	 * another segment gets ids 1, 2, 3 and 4. Segment rows have 12 columns with index 0 left null,
	 * and without any ident field the positions are -1.
	 */
	@Override
	public List<String[]> getFlatDefinition(List<String[]> definition) {
		synchronized (getDataLock()) {
			List<String[]> result = Lists.newArrayList();
			if (segmentList.size() == 0) {
				return result;
			}
			int id = 0;
			int identBegin = -1;
			int identEnd = -1;
			// The positions of the first identifier field are written for every segment
			for (Segment segment : segmentList) {
				Field identField = segment.findIdentField();
				if (identField != null) {
					identBegin = identField.getBeginPosition();
					identEnd = identField.getEndPosition();
					break;
				}
			}
			for (Segment segment : segmentList) {
				id++;
				segment.setId(id);
				String[] line = new String[12];
				line[1] = Integer.toString(segment.getId());
				Segment parent = segment.findParent(this);
				if (parent == null) {
					line[2] = "0";
				} else {
					line[2] = Integer.toString(parent.getId());
				}
				line[3] = segment.getName();
				Segment alias = segment.getAlias();
				if (alias != null) {
					line[4] = Integer.toString(alias.getId());
				} else {
					line[4] = "0";
				}
				line[5] = "8";
				line[6] = String.valueOf(identBegin);
				line[7] = String.valueOf(identEnd);
				line[8] = Integer.toString(segment.getOccurenceID());
				line[9] = "";
				line[10] = "";
				line[11] = "";
				result.add(line);
				for (Field field : segment.getFieldList()) {
					id++;
					field.setId(id);
					result.add(field.getFlatDefinition(segment));
				}
			}
			return result;
		}
	}

	@Override
	public ComplexTextStructure clone() {
		synchronized (getDataLock()) {
			ComplexTextStructure clone = (ComplexTextStructure) super.clone();
			clone.segmentList = Lists.newArrayList();
			for (Segment segment : segmentList) {
				Segment segmentClone = new Segment(segment);
				segmentClone.alias = segment.alias;
				clone.segmentList.add(segmentClone);
			}
			// An alias that points into this structure is redirected to the matching clone.
			for (int i = 0; i < segmentList.size(); i++) {
				for (int j = 0; j < segmentList.size(); j++) {
					if (segmentList.get(i).alias == segmentList.get(j)) {
						clone.segmentList.get(i).alias = clone.segmentList.get(j);
					}
				}
			}

			return clone;
		}
	}

	@Override
	public boolean equals(TextStructure other) {
		if (!(other instanceof ComplexTextStructure)) {
			return false;
		}
		if (!isUsingSameDelimiterAndQualifierAs(other)) {
			return false;
		}
		return this.segmentList.equals(((ComplexTextStructure) other).segmentList);
	}

	@Override
	public boolean mappingStructureEquals(TextStructure other) {
		return equals(other);
	}

	@Override
	public void writeTo(Persistor p) {
		synchronized (getDataLock()) {
			super.writeTo(p);
			writeSegmentsTo(p);
		}
	}

	/**
	 * Each segment becomes a "Segment" child of one "Segments" node, in list order, which
	 * restoreSegmentsFrom reads back.
	 */
	private void writeSegmentsTo(Persistor p) {
		SegmentPersistor sp = new SegmentPersistor();
		Persistor tasNode = p.createChild("Segments");
		for (Segment seg : segmentList) {
			sp.save(seg, tasNode.createChild("Segment"));
		}
	}

	@Override
	public void restoreFrom(Persistor p) {
		synchronized (getDataLock()) {
			super.restoreFrom(p);
			restoreSegmentsFrom(p);
		}
	}

	/**
	 * A missing "Segments" node throws IllegalArgumentException. A new list replaces the old one
	 * instead of clearing it, so a list obtained earlier from getSegmentList keeps its old
	 * contents.
	 */
	private void restoreSegmentsFrom(Persistor p) {
		Persistor tasNode = p.getFirstChild("Segments");
		if (tasNode == null) {
			throw new IllegalArgumentException("Invalid persistor: the Segments root is missing");
		}
		this.segmentList = Lists.newArrayList();
		SegmentPersistor sp = new SegmentPersistor();
		for (Persistor segNode : tasNode.getChildren("Segment")) {
			Segment seg = sp.restoreFrom(segNode);
			segmentList.add(seg);
		}
	}
}
