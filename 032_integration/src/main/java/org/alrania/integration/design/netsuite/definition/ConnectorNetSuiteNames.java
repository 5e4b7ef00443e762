/*
 * Fixed element and type names used when reading and building NetSuite schemas, plus an XSD
 * fragment for base ref elements. The record element and the record response element share the
 * name "record", so isRecordElement cannot tell them apart.
 */
package org.alrania.integration.design.netsuite.definition;

public class ConnectorNetSuiteNames {

	public final static String BaseRefElementName = "baseRef";
	public final static String RecordElementName = "record";
	public final static String RecordResponseElementName = "record";
	public final static String SearchRowResponseElementName = "searchRow";
	public final static String SearchListResponseElementName = "searchRowList";
	public final static String RecordListResponseElementName = "recordList";
	public final static String SearchRecordTypeName = "SearchRecord";
	public final static String SearchRecordBasicTypeName = "SearchRecordBasic";
	public final static String SearchRecordRowTypeName = "SearchRow";
	public final static String SearchRecordRowBasicTypeName = "SearchRowBasic";
	public final static String RecordBaseTypeName = "Record";
	public final static String RecordRefBaseTypeName = "RecordRef";
	public final static String RecordRefBaseTypeNameAlrania = "RecordRef_JB";
	public final static String CustomizationRefTypeName = "CustomizationRef";
	public final static String BaseRefBaseTypeName = "BaseRef";
	public final static String CustomObjectTypeName = "CustomRecord";
	

	/**
	 * A bare string fragment: its xsd prefix resolves only where the enclosing document declares
	 * it.
	 */
	private static final String baseRefElements = 												 
			"<element name=\"name\" type=\"xsd:string\" minOccurs=\"0\"/>";

	public static String getBaseRefElements() {
		return baseRefElements;
	}

	/**
	 * Calling equals on the constant makes a null argument return false instead of throwing.
	 */
	public static boolean isRecordElement(String elementName) {
		return RecordElementName.equals(elementName);
	}
	
}
