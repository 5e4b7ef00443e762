/*
 * Describes a CROM type by its type string and optional begin and end quote strings, with shared
 * instances for the empty type and for "Xml".
 */
package org.alrania.integration.structure.crom;

public class CROMHeader {

	public static final CROMHeader DEFAULT_HEADER = new CROMHeader("");
	public static final CROMHeader XML = new CROMHeader("Xml");
	
	private final String typeString;
	private String begin_quote = "";
	private String end_quote = "";
	
	public CROMHeader(String typeString){
		this.typeString = typeString;
	}
	
	public CROMHeader(String typeString, String begin_quote, String end_quote){
		this.typeString = typeString;
		this.begin_quote = begin_quote;
		this.end_quote = end_quote;
	}
	
	public String getTypeString(){
		return typeString;
	}
	
	/**
	 * Returns 2 only for exactly "DB" or "Xml", compared case-sensitively, and 0 for any other
	 * string, including the empty default.
	 */
	public int getVersion() {
		if(typeString.equals("DB")) return 2;
		if(typeString.equals("Xml")) return 2;
		return 0;
	}
	
	public String getBeginQuote() {
		return begin_quote;
	}

	public String getEndQuote() {
		return end_quote;
	}	
	
}
