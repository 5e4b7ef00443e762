/*
 * Holds the flat-text layout settings of a CROM element: a string qualifier, a number qualifier, a
 * delimiter, and the position and length of an identifier. Settings come from the attributes of a
 * "Text" tag or from the setters. toString and writeXml render the same five attributes as a
 * self-closing "Text" tag.
 */
package org.alrania.integration.structure.crom;

import java.io.IOException;
import java.io.Writer;

import org.alrania.integration.structure.mapping.JtrXmlFormatUtils;
import org.alrania.integration.structure.mapping.StringIndexMap;
import org.xml.sax.Attributes;

public class CROM_Text extends CROM_ext {

	public CROM_Text(){	
	}

	/**
	 * SAX getValue returns null for an absent attribute, so a missing StrQual, NumQual or
	 * Delimiter replaces the "" initialiser with null. The two numbers are parsed only when
	 * present and non-empty: IdentPos="12" sets 12, IdentPos="" keeps 0, and a non-numeric value
	 * makes Integer.parseInt throw NumberFormatException.
	 */
	public CROM_Text(Attributes atts){
		m_StrQual = atts.getValue(att_StrQual);
		m_NumQual = atts.getValue(att_NumQual);
		m_Delimiter = atts.getValue(att_Delimiter);
		String val = atts.getValue(att_IdentPos);
		if( val != null && val.length() > 0 )
			m_IdentPos = Integer.parseInt(val);
		val = atts.getValue(att_IdentLength);
		if( val != null && val.length() > 0 )
			m_IdentLength = Integer.parseInt(val);
	}

	/**
	 * Builds the same tag as writeXml without any indent. For both numbers it passes 0, their
	 * initial value, as the comparison value.
	 */
	public String toString(String indent) {
		final StringBuilder uiXml = new StringBuilder();
		uiXml.append('<').append(ELEMENT);
		JtrXmlFormatUtils.addAttribute(uiXml, att_StrQual, m_StrQual);
		JtrXmlFormatUtils.addAttribute(uiXml, att_NumQual, m_NumQual);
		JtrXmlFormatUtils.addAttribute(uiXml, att_Delimiter, m_Delimiter);
		JtrXmlFormatUtils.addAttribute(uiXml, att_IdentPos, m_IdentPos, 0);
		JtrXmlFormatUtils.addAttribute(uiXml, att_IdentLength, m_IdentLength, 0);
		uiXml.append("/>\n");
		return uiXml.toString();
	}
	
	@Override
	public void setStrQual(String val){ m_StrQual = val; }
	
	@Override
	public void setNumQual(String val){ m_NumQual = val; }
	
	@Override
	public void setDelimiter(String val){ m_Delimiter = val; }
	
	@Override
	public void setIdentPos(int val){ m_IdentPos = val; }
	
	@Override
	public void setIdentLength(int val){ m_IdentLength = val; }
	
	@Override
	public String getStrQual(){ return m_StrQual; }
	
	@Override
	public String getNumQual(){ return m_NumQual; }
	
	@Override
	public String getDelimiter(){ return m_Delimiter; }
	
	@Override
	public int getIdentPos(){ return m_IdentPos; }
	
	@Override
	public int getIdentLength(){ return m_IdentLength; }
	
	/**
	 * Reads the three text settings through the getters and the two numbers straight from the
	 * fields, in the same attribute order as toString.
	 */
	@Override
	public void writeXml(Writer out, StringIndexMap stringIndexMap) throws IOException {
		
		final StringBuilder xmlTag = new StringBuilder();
		
		xmlTag.append('<').append(ELEMENT);
		JtrXmlFormatUtils.addAttribute(xmlTag, att_StrQual, getStrQual());
		JtrXmlFormatUtils.addAttribute(xmlTag, att_NumQual, getNumQual());
		JtrXmlFormatUtils.addAttribute(xmlTag, att_Delimiter, getDelimiter());
		JtrXmlFormatUtils.addAttribute(xmlTag, att_IdentPos, m_IdentPos, 0);
		JtrXmlFormatUtils.addAttribute(xmlTag, att_IdentLength, m_IdentLength, 0);
		xmlTag.append("/>\n");
		out.write(xmlTag.toString());
	}
	
	/**
	 * super.clone needs no follow-up here because the fields are strings and ints.
	 */
	@Override
	public CROM_Text clone() {
		return (CROM_Text) super.clone();
	}
	
	public final static String ELEMENT = "Text";
	public final static String ELEMENT_ = "Ext";
	
	private static final String att_StrQual	= "StrQual";
	private static final String att_NumQual = "NumQual";
	private static final String att_Delimiter = "Delimiter";
	private static final String att_IdentPos = "IdentPos";
	private static final String att_IdentLength = "IdentLength";
	
	private String m_StrQual = "";
	private String m_NumQual = "";
	private	String m_Delimiter = "";
	private int m_IdentPos = 0;
	private int m_IdentLength = 0;
}
