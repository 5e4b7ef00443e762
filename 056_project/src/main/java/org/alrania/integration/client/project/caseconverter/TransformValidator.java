/*
 * Checks, before conversion, whether a database structure's DbTables list is written in the form
 * its old quoting style expects. Only the first konga.string child named DbTables is checked, and
 * a structure without one passes.
 */
package org.alrania.integration.client.project.caseconverter;

import org.alrania.integration.database.BeginEndQuote;
import org.alrania.xml.Elements;
import org.alrania.xml.KongaXmlUtils;
import org.w3c.dom.Element;

/* package */ final class TransformValidator {
	private final DbSchemaTransform transform;
	
	public TransformValidator(DbSchemaTransform transformation) {
		transform = transformation;
	}
	
	public boolean isValid(Element structureElement) {
		for (Element e : Elements.under(structureElement)) {
			String name = e.getNodeName();
			if ("konga.string".equals(name)) {
				String kongaName = e.getAttribute("name");
				if ("DbTables".equals(kongaName)) {
					return checkDbTables(e);
				}
			}
		}
		return true;
	}
	
	private boolean checkDbTables(Element kongaString) {
		String value = KongaXmlUtils.getElementValue(kongaString);
		return isValidTransform(value);
	}

    boolean isValidTransform(String value) {
		BeginEndQuote oldQuote = transform.getOldQuotes();
		// Entries are checked one by one, and the first mismatch fails the whole list. An entry
		// with a dot must start and end with the old begin and end quotes; for example, "S"."T"
		// yields " and ". An entry without a dot fails only when the old quotes are ORACLE.
		String[] tableAndSchemaNames = value.split(",");
		for (String transformString : tableAndSchemaNames) {
			boolean isQuoted = transformString.indexOf('.') != -1;
			if (!isQuoted) {
				if (oldQuote.equals(BeginEndQuote.ORACLE)) {
					return false;
				}
			} else {
				BeginEndQuote tableQuotes = deriveBeginEndQuoteFromTableString(transformString);
				if (!oldQuote.equals(tableQuotes)) {
					return false;
				}
			}
		}
		return true;
	}

	private BeginEndQuote deriveBeginEndQuoteFromTableString(String transformString) {
		// Only entries containing a dot reach here, so charAt(0) never sees an empty string.
		char begin = transformString.charAt(0);
		char end = transformString.charAt(transformString.length() - 1);
		return BeginEndQuote.fromStrings(String.valueOf(begin),	String.valueOf(end));
	}	

}
