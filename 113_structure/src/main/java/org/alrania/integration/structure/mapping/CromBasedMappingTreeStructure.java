/*
 * Wraps a CROM root and its header as a mapping tree structure, and turns them on demand into
 * either a CROM_Tree or the XML text form. The optional element and type maps from the setters are
 * passed on to each product only when non-null, so both conversions see the same maps. The XML
 * comes from a fresh CromToMappingStructureWriter on each call, and getReader reads that same
 * string.
 */
package org.alrania.integration.structure.mapping;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Map;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROMHeader;
import org.alrania.integration.structure.crom.CROM_Tree;

public final class CromBasedMappingTreeStructure implements MappingTreeStructure {
	
	private final CROM root;
	private final CROMHeader header;
	
	/**
	 * Both maps stay null until their setters run. They are kept by reference, so later changes by
	 * the caller show up in the next conversion.
	 */
	private Map<String, CROM> elements;
	private Map<String, CROM> types;
	
	public CromBasedMappingTreeStructure(CROM root, CROMHeader header) {
		this.root = Preconditions.checkNotNull(root, "root");
		this.header = Preconditions.checkNotNull(header, "header");
	}
	
	public CROM_Tree toCromTree() {
		CROM_Tree tree = new CROM_Tree(root);

		if (types != null) {
			tree.addElementTypes(this.types);
		}
		if (elements != null) {
			tree.addElements(this.elements);
		}

		// The quote strings come from the header rather than from the optional maps, so they are
		// set on every tree.
		final String beginQuote = getHeader().getBeginQuote();
		final String endQuote = getHeader().getEndQuote();
		tree.setBeginQuote(beginQuote);
		tree.setEndQuote(endQuote);

		return tree;
	}

	@Override
	public CROM getRoot() {
		return root;
	}

	@Override
	public Reader getReader() throws IOException {
		return new StringReader(getString());
	}

	@Override
	public String getString() {
		// On an IOException the stack trace is printed and null is returned instead of the XML.
		try {
			CromToMappingStructureWriter writer = createStructureWriter();
			StringWriter stringWriter = new StringWriter();
			writer.writeXml(stringWriter);
			return stringWriter.toString();
		}
		catch (IOException e) {
			e.printStackTrace(); // NOTE shouldn't happen
			return null;
		}
	}
	
	private CromToMappingStructureWriter createStructureWriter() {
		CromToMappingStructureWriter writer = new CromToMappingStructureWriter(root, header);
		
		if (types != null) {
			writer.setTypeMap(types);
		}
		
		if (elements != null) {
			writer.setElementMap(elements);
		}
		
		return writer;
	}
	
	@Override
	public boolean outOfDate() {
		if (!header.getTypeString().equals("DB")) {
			return false;
		}
		return header.getVersion() < 2;
	}

	@Override
	public CROMHeader getHeader() {
		return header;
	}

	public final void setElementMap(Map<String, CROM> elements) {
		this.elements = elements;
	}
	
	public final void setTypeMap(Map<String, CROM> types) {
		this.types = types;
	}
	
	@Override
	public String toString() {
		// The display name comes from the root's first child. A root without children yields
		// placeholder text instead of failing.
		final String rootName = root.hasChildren() ? root.getChild(0).getDisplayName() : "[No root. This is an error.]";
		return "Root: " + rootName + " [type = " + header.getTypeString() + "]";
	}
}
