package org.alrania.integration.design.netsuite.schema.cf;

import org.apache.commons.lang.StringEscapeUtils;

public class NetSuiteCustomObjectRecTypeHelper {
	
private static final String _recType = "recType";
	
	/**
	 * The id is escaped because it sits inside an attribute value; for example, "a&b" is written
	 * as fixed="a&amp;b".
	 */
	private static final String recTypePrefix = "<element name=\"" + _recType + "\"><complexType><attribute name=\"internalId\" type=\"xsd:string\" fixed=\"";
	private static final String recTypePostfix = "\"></attribute></complexType></element>";
	
	public static final String getCustomObjectRecType(String customObjectId){
		return 
		recTypePrefix +
		StringEscapeUtils.escapeXml(customObjectId) +
		recTypePostfix;
	}
	
}
