/*
 * Holds one record layout: a name, a parent name, a numeric id, an occurrence label and an ordered
 * list of Field objects. The field list is built in one of two ways. Sampling a delimited file
 * turns header cells into names and lets up to 201 data records set each column's type. Reading a
 * simple definition gives one field per line. Once alias is set, getFieldList, iteration,
 * insertField, equals and hashCode use the alias's list instead of this segment's own. The
 * sampling helpers share the dataTypesAssigned counters, which createDataTypesAssigned(0) must
 * allocate before any field is added.
 */
package org.alrania.integration.data.structure.text;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.alrania.collections.Collections2;
import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.structure.crom.CromUtils;
import org.alrania.integration.structure.reader.CSVReader;
import org.alrania.integration.structure.reader.CSVUtils;
import org.alrania.lang.KongaStringUtils;

public final class Segment
implements Iterable<Field>, Serializable
{
	/**
	 * The "_Root" name makes the constructor leave parent and occurrence empty, so the occurrence
	 * is set to "Only Once" explicitly afterwards.
	 */
	public static Segment newRootSegment() {
		final Segment root = new Segment("_Root");
		root.setOccurrence(SegmentOccurrence.OnlyOnce);
		return root;
	}

	/**
	 * Occurrence labels in the same order as SegmentOccurrence; the static block at the end of the
	 * class fills it, and a label's position here is what getOccurenceID reports.
	 */
	public static final List<String> oTypes;


	public Segment(String segmentName)
	{
		// A null or "_Root" name marks a top segment with no parent and no occurrence; any other
		// segment starts as a child of "_Root" occurring "Only Once".
		if ( (segmentName==null) || (segmentName.equals("_Root")) ) {
			parentName = "";
			occurenceType = "";
		}
		else {
			parentName = "_Root";
			occurenceType = oTypes.get(0);
		}

		this.segmentName = segmentName;

		fieldList = Lists.newArrayList();
	}

	/**
	 * Fields are deep-copied, from the alias when o has one. The copy gets no alias.
	 */
	public Segment(Segment o)
	{
		segmentName    = o.segmentName;
		parentName     = o.parentName;
		segmentID      = o.segmentID;
		occurenceType  = o.occurenceType;

		fieldList = Lists.newArrayList();
		// Iterating o goes through its iterator, so the source is o's effective list, and a null
		// list leaves the copy with an empty one; the id is copied but the sample type counters
		// are not.
		for (Field e : o) {
			fieldList.add(new Field(e));
		}
	}

	public boolean isRoot() {
		return "_Root".equals(segmentName);
	}

	@Override
	public Iterator<Field> iterator()
	{
		final List<Field> list = getFieldList();
		if (list == null) {
			return Collections2.emptyIterator();
		}
		// Iteration runs over a snapshot, so insertField during a loop cannot raise
		// ConcurrentModificationException, and removals through this iterator do not touch the
		// segment.
		return new ArrayList<Field>(list).iterator();
	}

	public boolean hasFields()
    {
        final List<Field> fields = getFieldList();
        return fields != null && !fields.isEmpty();
    }

	public Segment findParent(ComplexTextStructure parent)
	{
		Segment psegment = null;
		if (parentName=="") {
			return null;
		}

		// Keeps the last segment named parentName found up to and including this one, then stops,
		// so a parent listed later in the structure is not found and the result is null.
		for (Segment segment : parent.getSegmentList()) {
			if (parentName.equals(segment.segmentName)) {
				psegment = segment;
			}
			if (segment == this) {
				break;
			}
		}
		return psegment;
	}

	public int getOccurenceID()
	{
		// Returns the 1-based position of the occurrence label, e.g. "Zero or One" gives 3; empty
		// or unrecognized text gives 0.
		int len = oTypes.size();
		for (int lc=0; lc<len; ++lc) {
			if (occurenceType.equals(oTypes.get(lc))) {
				return lc+1;
			}
		}
		return 0;
	}


	public Field findIdentField()
	{
		if (getFieldList() == null) {
			return null;
		}

		// Returns the first field whose data type text equals the Identifier constant, or null
		// when the list is null or has no such field.
		for (Field field : getFieldList()) {
			if (field.dataType.equals(TextStructureConstants.IDENTIFIER)) {
				return field;
			}
		}
		return null;
	}

	/**
	 * Aliased segments read and write the alias's list, so changes made through either segment are
	 * seen by both.
	 */
	public List<Field> getFieldList() {
		if (alias == null) {
			return fieldList;
		}
		return alias.fieldList;
	}

	public void insertField(Field f)
	{
		// A field equal to one already present is ignored. Otherwise it goes before the first
		// field with a larger id, e.g. ids 1,3,5 plus 4 give 1,3,4,5, and a field whose id matches
		// existing ones lands after them.
		if (getFieldList().contains(f)) {
			// already found
			return;
		}

		int lc = 0;
		for (Field elem : getFieldList()) {
			if (elem.getId() > f.getId()) {
				getFieldList().add(lc, f);
				return;
			}
			++lc;
		}
		getFieldList().add(f);
	}

	public String getName() {
		return segmentName;
	}

	public void setName(String name) {
		segmentName = name;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(final String name) {
		parentName = name;
	}

	public String getOccurrence() {
		return occurenceType;
	}

	public void setOccurrence(String occurrence) {
		Preconditions.checkNotNull(occurrence, "occurrence");
		occurenceType = occurrence;
	}

	public void setOccurrence(SegmentOccurrence occurrence) {
		setOccurrence(occurrence.toString());
	}

	public int getId() {
		return segmentID;
	}

	public void setId(int id) {
		segmentID = id;
	}

	public Segment getAlias() {
		return alias;
	}

	private String segmentName;
	private String parentName;
	private int    segmentID;
	private String occurenceType;

	/**
	 * Public because SegmentPersistor assigns both directly when restoring; fieldList may be null
	 * after a restore with no stored fields.
	 */
	public  List<Field> fieldList;
	public  Segment alias;


	/**
	 * Turns a raw column name into a unique field name. count is both the number used in a default
	 * name and how many leading entries of fieldList are checked for clashes, so it must not
	 * exceed the list size.
	 */
	private String appropriateName(String str, int count)
	{
		// if the name is null or empty: assign a default name
		if (str==null || str.length()==0) {
			// An empty name at count 2 becomes "F3"; a name such as "1st" becomes "_1st".
			str = "F" + (count + 1);
		}
		// if the name starts with a number: prepend an underscore
		else if (Character.isDigit(str.charAt(0))) {
			str = "_" + str;
		}

		// convert weird elements
		str =  CromUtils.convertIllegalCharacters(
				str.replace(' ', '_')
				   .replace('\r','_')
				   .replace('\n','_')
				   .replace('\t','_')
				   .replace(',', '_')
		);

		// cloned variable name with an index to make it unique
		int    lc = 0,
		       id = 2;
		String new_str = str;

		// On a clash the suffix grows and the scan restarts from the first field, e.g. with "Qty"
		// and "Qty2" taken, "Qty" becomes "Qty3".
		while (lc < count) {
			if (fieldList.get(lc).getName().equals(new_str)) {
				lc = 0;
				new_str = str + id++;
				continue;
			}
			++lc;
		}
		return new_str;
	}

	/**
	 * Merges a newly parsed type with the one already stored for a column. String absorbs
	 * everything and equal types stay. Integer and Double in either order give Double, and any
	 * other mix, such as Date with Integer, gives String.
	 */
	private FieldDataType upgradeFieldDataType(FieldDataType dt1, FieldDataType dt2)
	{
		if (dt1==FieldDataType.String || dt2==dt1) { // STRING is max data type
			return dt1;                              //  + no point having multi types
		}

		switch (dt1)
		{
			case Integer:
				if (dt2 == FieldDataType.Double) {
					return FieldDataType.Double;
				}
			// Integer falls through to here; since dt2 cannot also be Integer at this point, it
			// reaches the break and ends as String.
			case Double:
				// DOUBLE should be chosen over INTEGER
				if (dt2 == FieldDataType.Integer) {
					return dt1;
				}
				break;
			default:
				break;
        }
		return FieldDataType.String;
	}

	// note:
	// LONG_DATE may actually be an INTEGER
	// INTEGER could even be a DOUBLE
	// @return the DATA_TYPE
	public static FieldDataType getFieldDataTypeByParsing(String fieldVal)
	{
		boolean isInteger = false,
		        isDouble  = false,
				isMode    = false;

		// is INTERGER or DOUBLE?
		try {
			Double.parseDouble(fieldVal);

			isInteger = fieldVal.indexOf('.')<0;
			isDouble  = !isInteger;
		}
		catch (NumberFormatException nfe) {}

		// is DATE?
		for (int lc : new int[] {0,3,1,2}) { // '0':full, '1':long, '2':medium, '3':short
			try {
				// DateFormat.parse may succeed on a leading part of the text, so a value that only
				// begins like a date can still be typed Date.
				DateFormat.getDateInstance(lc).parse(fieldVal); // not 'parseObject'
				isMode = true;
			}
			catch (ParseException pe) {
				continue;
			}
			break; // pass
		}

		FieldDataType dt = null;

		// choose the type
		if (isInteger) {
			dt = FieldDataType.Integer;
		}
		else if (isDouble) {
			dt = FieldDataType.Double;
		}
		else if (isMode) {
			dt = FieldDataType.Date;
		}
		else {
			dt = FieldDataType.String;
		}
		return dt;
	}


	/**
	 * Per-column count of non-empty sample values seen so far; the first value sets a column's
	 * type and later ones are merged with it.
	 */
	private int[] dataTypesAssigned = null;

	/**
	 * Size 0 allocates a fresh zeroed array of 256 entries, which resets all counts. A larger size
	 * grows the array to exactly that size and keeps the old counts; a smaller one changes
	 * nothing.
	 */
	private void createDataTypesAssigned(int size)
	{
		if (size == 0) {
			dataTypesAssigned = new int[256];
		}

		if (size <= dataTypesAssigned.length) {
			return; // pass
		}

		int[] orig = dataTypesAssigned;

		dataTypesAssigned = new int[size];
		for (int lc = 0; lc < orig.length; ++lc) {
			dataTypesAssigned[lc] = orig[lc];
		}
	}


	private void addDefaultField(String str, char qualifier)
	{
		int  index = fieldList.size();

		// Makes sure the new column has a counter slot, growing the array 100 entries at a time.
		if (index >= dataTypesAssigned.length) {
			createDataTypesAssigned(dataTypesAssigned.length + 100);
		}

		// strip the data type
		int before_pi = str.indexOf('(');
		int after_pi  = str.indexOf(')', before_pi);


		// Drops everything from the first '(' on, e.g. "Amount(Double)" becomes "Amount"; a name
		// that starts with '(' or has no ')' after it is kept whole.
		if (before_pi>0 && after_pi>before_pi) {
			str = str.substring(0, before_pi);
		}

		// strip quotes
		if (CSVUtils.isQualified(str, qualifier)) {
			str = CSVUtils.stripQualifierandTrim(str, qualifier);
		}

		// New fields take the next index as id and start typed "String" with no width; sampled
		// records may change the type later.
		Field fld = new Field(index,
			appropriateName(str, index),
			"String", "","",
			0, false // no width & Identifier Field
		);
		fieldList.add(fld);
	}

	private void processDataTypeFromSampleData(List<String> fieldVals, char qualifier) //addFields
	{
		int len = fieldVals.size();
		for (int lc0 = 0; lc0 < len; ++lc0) {

			// pad out data
			if (lc0 >= fieldList.size()) {
				// Records wider than the known columns add default-named fields, which also covers
				// files read without a header row.
				addDefaultField("", qualifier);
			}

			String fieldVal = fieldVals.get(lc0);

			// strip quotes
			fieldVal = CSVUtils.stripQualifierandTrim(fieldVal, qualifier);

			// Empty cells are skipped, so they neither count toward a column's type nor change it.
			if (fieldVal.isEmpty()) {
				continue;
			}
			++dataTypesAssigned[lc0];

			FieldDataType dt = getFieldDataTypeByParsing(fieldVal);

			// Example for one column: "1" sets Integer, "2.5" merges to Double, then "abc" merges
			// to String.
			if (dataTypesAssigned[lc0]>1) {
				dt = upgradeFieldDataType(dt, fieldList.get(lc0).getDataType());
			}
			fieldList.get(lc0).setDataType(dt);
		}
	}


	public void createFromSampleFlatFile(
			File f, Charset charset, char qualifier, FieldDelimiter delimiter, boolean hasName)
			throws IOException
	{
		// reset
		fieldList.clear();

		// read first lines from the file
		CSVReader rd = new CSVReader(f, charset, qualifier, delimiter.asChar());

		try {
			rd.open();

			List<String> bufferedRecord = Lists.newArrayList();
			createDataTypesAssigned(0);

			int lc = 0;

			if (hasName) { // read column names
				// An empty file leaves the segment with no fields; the finally block still closes
				// the reader.
				if (!rd.nextRecord()) { // end of file
					return;
				}

				for (String str : rd.getRecordFields()) {
					addDefaultField(str, qualifier);
				}
			}

			// determine the data type
			while (rd.nextRecord() && 200 >= lc++) {
				processDataTypeFromSampleData(rd.getRecordFields(), qualifier);
			}
		}
		finally {
			rd.close();
		}
	}


	private FieldDataType findDataType(String strDT)
	{
		// Matches the lower-cased text as a prefix of each type name in allValueTypes order, so
		// "int" gives Integer. A prefix shared by several types takes the first in that order, and
		// no match gives String.
		strDT = strDT.toLowerCase();

		// compare with the dataType list - STRING,INTEGER,DOUBLE,DATE...
		for (FieldDataType dt : FieldDataType.allValueTypes()) {
			if (dt.name().toLowerCase().startsWith(strDT)) {
				return dt;
			}
		}
		return FieldDataType.String;
	}

	/**
	 * Appends one field per line without clearing existing ones; each line is split on comma, tab
	 * or semicolon into name, type and, when useLength is set, a length.
	 */
	public void createFromSimpleTextDef(BufferedReader br, boolean useLength)
	throws IOException
	{
		final String delimiters = ",\t;";

		String str;
		int lc = 0;
		int pos = 1;
		while ( (str=br.readLine()) != null)
		{
			// generate data
			final String split[] = KongaStringUtils.split(str, delimiters, '\\');

			final String fieldname = split[0];
			final String dataType  = split[1];
			final Field  fld       = new Field(
				lc, appropriateName(fieldname, lc), findDataType(dataType).name(),
				"", "",
				0, false
			);

			fieldList.add(fld);

			if (useLength) {
				final String length = split[2];

				if (length != null) { // validate
					final int flen = Integer.parseInt(length);

					// Fixed positions are 1-based and contiguous: lengths 5 then 3 give 1 to 5 and
					// 6 to 8; a non-numeric length throws NumberFormatException.
					fld.setBeginPosition(pos);
					fld.setLength(flen);
					pos += flen;

					fld.setEndPosition(pos - 1);
				}
			}
			++lc;
		}
	}


	public String asXsdComplexType(final String xsdPrefix)
	{
		return new SegmentToXsdComplexTypeBuilder(xsdPrefix).createType(this);
	}

	@Override
	public boolean equals(Object that)
	{
		if (that == this) {
			return true;
		}

		if (that instanceof Segment) {
			final Segment test = (Segment) that;
			// Compares name, parent, occurrence and the effective field list; the id and which
			// segment is the alias are ignored, and hashCode uses the same values.
			return
				Objects.equal(segmentName, test.segmentName) &&
				Objects.equal(parentName,  test.parentName)  &&
				Objects.equal(occurenceType,   test.occurenceType) &&
				Objects.equal(getFieldList(), test.getFieldList());
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(
			segmentName,
			parentName,
			occurenceType,
			getFieldList()
		);
	}

	static {
		// Order matters: a non-root segment's default occurrence is the first label, and
		// getOccurenceID numbers the labels from 1 in this order.
		oTypes = Collections.unmodifiableList(Arrays.asList(
			"Only Once",
			"One or More",
			"Zero or One",
			"Zero or More"
		));
	}
}
