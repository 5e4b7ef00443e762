/*
 * Builds the text structure that holds the saved response of a parsed query. A query with
 * subqueries becomes a complex structure: a root segment, then one segment per query object, added
 * by recursion so that each subquery's segment names its enclosing query's segment as parent. A
 * query without subqueries becomes a simple structure with a single unnamed segment. Each query
 * field becomes a String field, and the name conversion in getTextFieldName is also used by the
 * relationship mapping factories, so target paths match these field names.
 */
package org.alrania.integration.data.entity.sfquery;

import com.google.common.base.Preconditions;

import java.util.Iterator;

import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.integration.data.structure.text.Segment;
import org.alrania.integration.data.structure.text.SegmentOccurrence;
import org.alrania.integration.data.structure.text.TextStructureNameUtils;
import org.alrania.integration.salesforce.parser.ParsedQuery;
import org.alrania.lang.KongaStringUtils;

/**
 * Auto-generates the text structure required to save the response for a given query.
 */
public final class QueryResponseTextStructureFactory {

  public static TextStructure buildStructure(ParsedQuery parsedQuery) {
    // An invalid query is rejected with IllegalArgumentException before any segment is built.
    Preconditions.checkArgument(parsedQuery.isValid(), "Invalid query");
    if (parsedQuery.hasSubQueries()) {
      return createComplexStructure(parsedQuery);
    }
    return createFlatStructure(parsedQuery);
  }

  private static ComplexTextStructure createComplexStructure(ParsedQuery parsedQuery) {
    ComplexTextStructure structure = new ComplexTextStructure("", false);

    // The root segment is added first so that the top query's segment has a parent name to refer
    // to.
    Segment rootSegment = Segment.newRootSegment();
    structure.addSegment(rootSegment);
    populateComplexTextStructure(structure, rootSegment, parsedQuery);

    return structure;
  }

  /**
   * Segments are added in pre-order, each query's segment before those of its subqueries, and
   * recursion depth follows the subquery nesting.
   */
  private static void populateComplexTextStructure(ComplexTextStructure structure, Segment parentSegment, ParsedQuery parsedQuery) {
    // The segment name comes from the same helper the child mapper applies to relationship paths,
    // so segment names and mapping path steps line up.
    String segmentName = getSegmentName(parsedQuery);
    Segment segment = new Segment(segmentName);

    // The identifier field is added before the query fields, so it is always the segment's first
    // field.
    Field idField = Field.newDelimitedIdentifier("Segment_ID", segmentName);
    segment.fieldList.add(idField);
    addFieldsToSegment(parsedQuery, segment);

    segment.setParentName(parentSegment.getName());
    // Every query segment, including the top one, may occur zero or more times under its parent.
    segment.setOccurrence(SegmentOccurrence.ZeroOrMore);
    structure.addSegment(segment);

    Iterator iterator = parsedQuery.getSubQueries().iterator();
    while (iterator.hasNext()) {
      populateComplexTextStructure(structure, segment, (ParsedQuery) iterator.next());
    }
  }

  private static String getSegmentName(ParsedQuery parsedQuery) {
    return KongaStringUtils.substringAfterLastIfPresent(parsedQuery.getObjectName(), ".");
  }

  private static SimpleTextStructure createFlatStructure(ParsedQuery parsedQuery) {
    Segment segment = new Segment("");
    addFieldsToSegment(parsedQuery, segment);

    SimpleTextStructure structure = new SimpleTextStructure("", false);
    structure.setSegment(segment);
    return structure;
  }

  private static void addFieldsToSegment(ParsedQuery parsedQuery, Segment segment) {
    Iterator iterator = parsedQuery.getFieldNames().iterator();
    while (iterator.hasNext()) {
      String textFieldName = getTextFieldName((String) iterator.next());
      // Every field is typed String, whatever its Salesforce type.
      Field field = new Field(-1, textFieldName, FieldDataType.String.name(), null, null, 1, false);
      segment.fieldList.add(field);
    }
  }

  public static String getTextFieldName(String sfdcFieldName) {
    return TextStructureNameUtils.replaceIllegalCharacters(sfdcFieldName);
  }

  /**
   * Only static methods are offered, so instances cannot be created.
   */
  private QueryResponseTextStructureFactory() {
  }
}
