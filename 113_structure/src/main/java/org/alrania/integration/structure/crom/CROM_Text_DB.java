/*
 * Holds qualifiers, a delimiter, a foreign-key counter and an SQL filter read from a tag's
 * attributes, and toString renders them as a self-closing "CROM_Text_DB" tag.
 */
package org.alrania.integration.structure.crom;

import org.alrania.integration.structure.mapping.JtrXmlFormatUtils;
import org.xml.sax.Attributes;

public class CROM_Text_DB extends CROM_ext {
	
	public CROM_Text_DB(){	
	}

	/**
	 * The qualifiers, delimiter and filter come straight from SAX getValue, so absent attributes
	 * leave them null; FKCounter is read as a short with fallback 0 and widened to int.
	 */
	public CROM_Text_DB(Attributes atts){
		m_StrQual = atts.getValue(att_StrQual);
		m_NumQual = atts.getValue(att_NumQual);
		m_Delimiter = atts.getValue(att_Delimiter);
		m_FKCounter = JtrXmlFormatUtils.getShort(atts, att_FKCounter, 0);
		m_SQLFilter = atts.getValue(att_SQLFilter);
	}

	public String toString(String indent) {
		final StringBuilder uiXml = new StringBuilder();
		uiXml.append('<').append(el);
		
		JtrXmlFormatUtils.addAttribute(uiXml, att_StrQual, m_StrQual);
		JtrXmlFormatUtils.addAttribute(uiXml, att_NumQual, m_NumQual);
		JtrXmlFormatUtils.addAttribute(uiXml, att_Delimiter, m_Delimiter);
		// 0 is the same fallback the constructor uses when it reads FKCounter.
		JtrXmlFormatUtils.addAttribute(uiXml, att_FKCounter, m_FKCounter, 0);
		JtrXmlFormatUtils.addAttribute(uiXml, att_SQLFilter, m_SQLFilter);
		
		uiXml.append("/>\n");
		return uiXml.toString();
	}

	private final static String el = "CROM_Text_DB";
	
	private static final String att_StrQual	= "StrQual";
	private static final String att_NumQual = "NumQual";
	private static final String att_Delimiter = "Delimiter";
	private static final String att_FKCounter = "FKCounter";
	private static final String att_SQLFilter = "SQLFilter";

	private String m_StrQual;
	private String m_NumQual;
	private String m_Delimiter;
	private int m_FKCounter;
	private String m_SQLFilter;
}
