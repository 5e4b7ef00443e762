/*
 * Holds the settings of one attribute-level CROM element: field position and length, database
 * column type, size and decimal digits, value, value type, default, format, domain, primary-key
 * link, source expression, and four namespace and schema settings. An instance is filled from the
 * SAX attributes of an "Attr" tag or through the setters, and writeXml emits the same attribute
 * names as a self-closing tag. The namespace-qualify flag, namespace, schema type and schema type
 * namespace live in a lazily created ExtraAttribute holder, so their getters must cope with it
 * being absent. clone copies that holder as well as the object.
 */
package org.alrania.integration.structure.crom;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.alrania.integration.structure.mapping.JtrXmlFormatUtils;
import org.alrania.integration.structure.mapping.StringIndexMap;
import org.xml.sax.Attributes;

public class CROM_Attr extends CROM_ext {

	public static final String ELEMENT = "Attr";
	
	/**
	 * Holder for the four namespace and schema settings, created by the first matching setter and
	 * copied in clone; its own clone is a field-by-field copy of a boolean and three strings.
	 */
	private final static class ExtraAttribute implements Cloneable {
		
		public boolean m_NSQualify;
		public String m_Namespace;
		public String m_SchemaType;
		public String m_SchemaTypeNamespace;
		
		@Override
		public ExtraAttribute clone() {
			try {
				return (ExtraAttribute) super.clone();
			} catch (CloneNotSupportedException e) {
				//should never happen
				return null;
			}
		}
		
	}
	
	/**
	 * Leaves extra null, so getNSQualify returns false and the three namespace getters return null
	 * until a setter runs.
	 */
	public CROM_Attr(){
	}
	
	/**
	 * Reads each setting with the fallback values that the field initialisers and writeXml also
	 * use: -1 for position and length, 0 for the column numbers, false for NSQual and "" for
	 * default value and source expression. Because all four extra setters are called, an instance
	 * built here always has an ExtraAttribute. Value type, namespace, schema type and its
	 * namespace are resolved through definitionMap, matching the stringIndexMap.store calls
	 * writeXml makes for the same four attributes.
	 */
	public CROM_Attr(Attributes atts, Map<Integer, String> definitionMap){
		
		setNSQualify(JtrXmlFormatUtils.getBool(atts, NAMESPACE_QUALIFIED, false));
		setFieldPos(JtrXmlFormatUtils.getShort(atts, FIELD_POSITION, -1));
		setFieldLength(JtrXmlFormatUtils.getShort(atts, FIELD_LENGTH, -1));
		setDbColType(JtrXmlFormatUtils.getInt(atts, DB_COL_TYPE, 0));
		setDbColSize(JtrXmlFormatUtils.getInt(atts, DB_COL_SIZE, 0));
		setDbDecimalDigits(JtrXmlFormatUtils.getInt(atts, DB_DEC_DIGITS, 0));
		setValue(JtrXmlFormatUtils.getString(atts, VALUE));
		setValueType(JtrXmlFormatUtils.lookupIndexedString(atts, VALUE_TYPE, definitionMap));
		setDefaultValue(JtrXmlFormatUtils.getString(atts, DEFAULT_VALUE, ""));
		setFormat(JtrXmlFormatUtils.getString(atts, FORMAT));
		setDomain(JtrXmlFormatUtils.getString(atts, DOMAIN));
		setLinkToPrimaryKey(JtrXmlFormatUtils.getString(atts, LINK_TO_PRIMARY_KEY));
		// With the "" fallback, a tag without SourceExpr yields an unmapped attribute, because
		// isMapped requires a non-empty string.
		setSourceExpr(JtrXmlFormatUtils.getString(atts, SOURCE_EXPR, ""));
		setNamespace(JtrXmlFormatUtils.lookupIndexedString(atts, NAMESPACE, definitionMap));
		setSchemaType(JtrXmlFormatUtils.lookupIndexedString(atts, SCHEMA_TYPE, definitionMap));
		setSchemaTypeNamespace(JtrXmlFormatUtils.lookupIndexedString(atts, SCHEMA_TYPE_NAMESPACE, definitionMap));
	}

	@Override
	public void setFieldPos(short value) {
		fieldPos = value;
	}

	@Override
	public void setFieldLength(short length) {
		fieldLength = length;
	}

	@Override
	public void setDbColType(int value) {
		dbColType = value;
	}

	@Override
	public void setDbColSize(int value) {
		dbColSize = value;
	}

	@Override
	public void setDbDecimalDigits(int value) {
		dbDecimalDigits = value;
	}
	
	@Override
	public void setValue(String value) {
		this.value = value;
	}
	
	@Override
	public void setFormat(String format) {
		this.format = format;
	}
	
	@Override
	public void setLinkToPrimaryKey(String linkToPrimaryKey) {
		this.linkToPrimaryKey = linkToPrimaryKey;
	}
	
	@Override
	public void setSourceExpr(String sourceExpr) {
		this.sourceExpr = sourceExpr;
	}

	@Override
	public void setValueType(String valueType) {
		this.valueType = valueType;
	}

	@Override
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
		
	}

	@Override
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	@Override
	public void setNSQualify(boolean m_NSQualify) {
		// Whichever of the four extra setters runs first creates the holder, so its other three
		// fields start at false or null.
		if(extra == null) {
			extra = new ExtraAttribute();
		}
		this.extra.m_NSQualify = m_NSQualify;
	}

	@Override
	public void setNamespace(String namespace) {
		if(extra == null) {
			extra = new ExtraAttribute();
		}
		this.extra.m_Namespace = namespace;
	}

	@Override
	public void setSchemaType(String m_SchemaType) {
		if(extra == null) {
			extra = new ExtraAttribute();
		}
		this.extra.m_SchemaType = m_SchemaType;
	}

	@Override
	public void setSchemaTypeNamespace(String m_SchemaTypeNamespace) {
		if(extra == null) {
			extra = new ExtraAttribute();
		}
		this.extra.m_SchemaTypeNamespace = m_SchemaTypeNamespace;
	}
	

	@Override
	public String getValue() {
		return value;
	}
	
	@Override
	public String getValueType() {
		return valueType;
	}

	@Override
	public int getDbColType() {
		return dbColType;
	}
	
	@Override
	public int getDbColSize() {
		return dbColSize;
	}

	@Override
	public int getDbDecimalDigits() {
		return dbDecimalDigits;
	}
	
	@Override
	public String getDefaultValue() {
		return defaultValue;
	}

	@Override
	public String getDomain() {
		return domain;
	}
	
	@Override
	public String getFormat() {
		return format;
	}

	@Override
	public String getLinkToPrimaryKey() {
		return linkToPrimaryKey;
	}
	
	@Override
	public boolean getNSQualify() {
		// A missing holder means no extra setter ran, so the flag reads as false, the same as the
		// NSQual read default.
		if(extra == null) {
			return false;
		}
		return extra.m_NSQualify;
	}

	@Override
	public String getNamespace() {
		if(extra == null) {
			return null;
		}
		return extra.m_Namespace;
	}

	@Override
	public String getSchemaType() {
		if(extra == null) {
			return null;
		}
		return extra.m_SchemaType;
	}

	@Override
	public String getSchemaTypeNamespace() {
		if(extra == null) {
			return null;
		}
		return extra.m_SchemaTypeNamespace;
	}
	
	@Override 
	public String getSourceExpr(){
		return sourceExpr;
	}

	@Override
	public short getFieldLength() {
		return fieldLength;
	}

	@Override
	public short getFieldPos() {
		return fieldPos;
	}
	
	/**
	 * True only for a non-null, non-empty source expression: null or "" gives false, "a" gives
	 * true.
	 */
	@Override
	public boolean isMapped() {
		return sourceExpr != null && !sourceExpr.isEmpty();
	}
	
	
	@Override
	public void writeXml(Writer out, StringIndexMap stringIndexMap) throws IOException {
		
		final StringBuilder xmlTag = new StringBuilder();
		
		xmlTag.append('<').append(ELEMENT);
		
		// The last argument of each numeric or boolean call is the same fallback the constructor
		// reads with.
		JtrXmlFormatUtils.addAttribute(xmlTag, NAMESPACE_QUALIFIED, getNSQualify(), false);
		JtrXmlFormatUtils.addAttribute(xmlTag, FIELD_POSITION, fieldPos, -1);
		JtrXmlFormatUtils.addAttribute(xmlTag, FIELD_LENGTH, fieldLength, -1);
		JtrXmlFormatUtils.addAttribute(xmlTag, DB_COL_TYPE, dbColType, 0);
		JtrXmlFormatUtils.addAttribute(xmlTag, DB_COL_SIZE, dbColSize, 0);
		JtrXmlFormatUtils.addAttribute(xmlTag, DB_DEC_DIGITS, dbDecimalDigits, 0);
		JtrXmlFormatUtils.addAttribute(xmlTag, VALUE, getValue());
		// Value type, namespace, schema type and schema type namespace go through
		// stringIndexMap.store, mirroring the lookupIndexedString calls in the constructor.
		JtrXmlFormatUtils.addAttribute(xmlTag, VALUE_TYPE, stringIndexMap.store(getValueType()));
		JtrXmlFormatUtils.addAttribute(xmlTag, DEFAULT_VALUE, getDefaultValue());
		JtrXmlFormatUtils.addAttribute(xmlTag, FORMAT, format);
		JtrXmlFormatUtils.addAttribute(xmlTag, DOMAIN, getDomain());
		JtrXmlFormatUtils.addAttribute(xmlTag, LINK_TO_PRIMARY_KEY, linkToPrimaryKey);
		JtrXmlFormatUtils.addAttribute(xmlTag, SOURCE_EXPR, sourceExpr);
		JtrXmlFormatUtils.addAttribute(xmlTag, NAMESPACE, stringIndexMap.store(getNamespace()));
		JtrXmlFormatUtils.addAttribute(xmlTag, SCHEMA_TYPE, stringIndexMap.store(getSchemaType()));
		JtrXmlFormatUtils.addAttribute(xmlTag, SCHEMA_TYPE_NAMESPACE, stringIndexMap.store(getSchemaTypeNamespace()));
		
		xmlTag.append("/>\n");
		
		out.write(xmlTag.toString());
	}
	
	@Override
	public CROM_Attr clone() {
		// super.clone copies the extra reference as well, so the holder is cloned here; without
		// that step, a namespace setter on the copy would also change the original.
		final CROM_Attr attr = (CROM_Attr) super.clone();
		
		if(extra != null) {
			attr.extra = extra.clone();
		}
			
		return attr;
	}
	
	/**
	 * -1 marks an unset position or length, the same value the constructor falls back to and
	 * writeXml compares against.
	 */
	private short fieldPos = -1;
	private short fieldLength = -1;
	private int dbColType;
	private int dbColSize;
	private int dbDecimalDigits;
	private String value;
	private String valueType;
	private String defaultValue;
	private String format;
	private String domain;
	private String linkToPrimaryKey;
	private String sourceExpr;
	private ExtraAttribute extra;

	public static final String NAMESPACE_QUALIFIED = "NSQual";
	public static final String FIELD_POSITION = "FieldPos";
	public static final String FIELD_LENGTH = "FieldLength";
	public static final String DB_COL_TYPE = "DbColType";
	public static final String DB_COL_SIZE = "DbColSize";
	public static final String DB_DEC_DIGITS = "DbDecDigits";
	public static final String VALUE_TYPE = "ValType";
	public static final String VALUE = "Value";
	public static final String DEFAULT_VALUE = "DefVal";
	public static final String FORMAT = "Format";
	public static final String DOMAIN = "Domain";
	public static final String LINK_TO_PRIMARY_KEY = "LinkToPrimaryKey";
	public static final String NAMESPACE = "NS";
	public static final String SCHEMA_TYPE = "Type";
	public static final String SCHEMA_TYPE_NAMESPACE = "TypeNS";
	public static final String SOURCE_EXPR = "SourceExpr";
}
