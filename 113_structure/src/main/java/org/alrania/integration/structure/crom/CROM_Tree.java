/*
 * Collects a CROM structure: a root element, maps of elements and element types keyed by name, a
 * type name, and database quote strings. A tree is built in one of two ways. It can wrap a root
 * that the mapping structure already holds, or it can run MappingStructureToCromConverter with a
 * handler whose callbacks fill this object's fields. writeXml hands both maps to a
 * CromToMappingStructureWriter before calling its writeXml.
 */
package org.alrania.integration.structure.crom;

import com.google.common.collect.Maps;

import java.io.IOException;
import java.io.Writer;
import java.util.Collections;
import java.util.Map;

import org.alrania.integration.structure.mapping.CromToMappingStructureWriter;
import org.alrania.integration.structure.mapping.MappingStructureReadingHandler;
import org.alrania.integration.structure.mapping.MappingStructureToCromConverter;
import org.alrania.integration.structure.mapping.MappingTreeStructure;

/**
 * CROM_Tree
 * - holds all the elements, element types and the root
 *
 */

public final class CROM_Tree {

	/**
	 * When the source already has a root, the new tree holds only that root, with empty maps, the
	 * "Unknown" type name and empty quotes; parsing happens only when the root is null.
	 */
	public static CROM_Tree fromMappingStructure( final MappingTreeStructure source ) throws CromTreeException {
		final CROM root = source.getRoot();
		return root == null ? parse(source) : new CROM_Tree(root);
	}
	
	public static CROM_Tree parse( final MappingTreeStructure source ) throws CromTreeException {
		final CROM_Tree tree = new CROM_Tree();
		tree.parseImpl(source);
		return tree;
	}
	
	private CROM root;
	private final Map<String, CROM> elementTypes = Maps.newHashMap();
	private final Map<String, CROM> elements = Maps.newHashMap();
	private String crom_type_name = "Unknown";
	private String begin_quote = "";
	private String end_quote = "";
	
	public CROM_Tree( final CROM root ){
		this.root = root;
	}

	public CROM_Tree(){}
		
	public String getBeginQuote(){
		return begin_quote;
	}
	
	public void setBeginQuote(String value){
		begin_quote = value;
	}
	
	public String getEndQuote(){
		return end_quote;
	}
	
	public void setEndQuote(String value){
		end_quote = value;
	}
	
	
	/**
	 * Each handler callback writes into this tree, so after convert returns, the root, maps, type
	 * name and quotes hold whatever the converter reported. checkDerivedTypeHolder receives the
	 * live elementTypes map, so it sees the types added by addType calls made before it.
	 */
	private void parseImpl( final MappingTreeStructure source ) throws CromTreeException {
		new MappingStructureToCromConverter().convert(source, new MappingStructureReadingHandler(){

			@Override
			public void addElement( final CROM crom ) {
				CROM_Tree.this.addElement(crom);
			}

			@Override
			public void addType( final String name, final CROM type ) {
				addElementType(name, type);
			}

			@Override
			public void setRoot( final CROM root ) {
				CROM_Tree.this.root = root;
			}

			@Override
			public void checkDerivedTypeHolder( final CROM derivedType ) {
				derivedType.checkDerivedTypeHolder(elementTypes);
			}

			@Override
			public void setCromType( final String type ) {
				CROM_Tree.this.crom_type_name = type;
			}

			@Override
			public String getCromType() {
				return CROM_Tree.this.crom_type_name;
			}

			@Override
			public void setDBQuotes(String begin_quote, String end_quote) {
				CROM_Tree.this.begin_quote = begin_quote;
				CROM_Tree.this.end_quote = end_quote;
			}
			
		});
	}
	
	public void writeXml(final Writer out, final CromToMappingStructureWriter cromToMappingStructureWriter) throws IOException {
		cromToMappingStructureWriter.setElementMap(elements);
		cromToMappingStructureWriter.setTypeMap(elementTypes);
		cromToMappingStructureWriter.writeXml(out);
	}

	public CROM getRoot() {
		return root;
	}
	
	public void setRoot( final CROM root ) {
		this.root = root;
	}
	
	public void setCromTypeName( final String typeName ) {
		this.crom_type_name = typeName;
	}
	
	public String getCromTypeName() {
		return crom_type_name;
	}

	/**
	 * putAll overwrites any type already stored under the same name.
	 */
	public void addElementTypes(final Map<String, CROM> typeMap) {
		elementTypes.putAll(typeMap);
	}
	
	private void addElementType( final String universalName, final CROM crom ) {
		elementTypes.put(universalName, crom);
	}
	
	/**
	 * Elements are keyed by universal name, so a second element with the same name replaces the
	 * first.
	 */
	private void addElement( final CROM crom ) {
		elements.put(crom.getUniversalName(), crom);
	}
	
	public void addElements(Map<String, CROM> elementMap) {
		elements.putAll(elementMap);
	}
	
	/**
	 * Returns a read-only view rather than a copy, so later additions show through it.
	 */
	public Map<String, CROM> getElements() {
		return Collections.unmodifiableMap(elements);
	}

	public Map<String, CROM> getElementTypeMap() {
		return Collections.unmodifiableMap(elementTypes);
	}
	
	public CROM getTypeDefinition(String type) {
		return (elementTypes == null) ? null : elementTypes.get(type);
	}

}
