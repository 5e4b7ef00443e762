/*
 * Callback contract that receives the results of parsing a mapping structure: the root CROM, the
 * structure's type name, top-level elements, named types, derived-type checks and the database
 * quote strings.
 */
package org.alrania.integration.structure.mapping;

import org.alrania.integration.structure.crom.CROM;

public interface MappingStructureReadingHandler {
	public void setRoot(CROM root);
	public void setCromType(String typeStr);
	public String getCromType();
	public void addElement(CROM crom);
	public void addType(String typeName, CROM crom);
	public void checkDerivedTypeHolder(CROM crom);
	public void setDBQuotes(String bq, String eq);
}
