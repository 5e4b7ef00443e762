/*
 * Serialises a CROM tree with its header and optional element and type maps into one JTR XML
 * document. Strings met while writing are stored in a shared StringIndexMap. That map is written
 * as its own section after the tree and before the closing tag. The setters must be called before
 * writeXml for their maps to appear, and a null or empty map leaves its section out.
 */
package org.alrania.integration.structure.mapping;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Map;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROMHeader;

public final class CromToMappingStructureWriter {

	private final CROM root;
	private final CROMHeader header;

	/**
	 * For the element map only the values are written, while the type map also writes its keys.
	 */
	private Map<String, CROM> elements;
	private Map<String, CROM> elementTypes;

	public CromToMappingStructureWriter(CROM root, CROMHeader header) {
		this.root = Preconditions.checkNotNull(root);
		this.header = Preconditions.checkNotNull(header);
	}

	public void setElementMap(Map<String, CROM> elements) {
		this.elements = elements;
	}

	public void setTypeMap(Map<String, CROM> elementTypes) {
		this.elementTypes = elementTypes;
	}

	/**
	 * The order matters. The preamble opens the JTR root element, and then the element section,
	 * the type section and the root tree all store strings in stringIndexMap. Only after all of
	 * them is the map written, so it holds every index the earlier sections refer to. A new map on
	 * each call gives each document its own numbering.
	 */
	public void writeXml(Writer out) throws IOException {
		StringIndexMap stringIndexMap = new StringIndexMap();

		writePreamble(out);
		writeElementMap(out, stringIndexMap);
		writeTypeMap(out, stringIndexMap);
		root.writeXml(out, stringIndexMap);
		stringIndexMap.writeXml(out);
		writeEnd(out);
	}

	public void writeToConsole() {
		try {
			PrintWriter out = new PrintWriter(System.out, true);
			writeXml(out);
			// Flushed rather than closed, since closing this PrintWriter would also close System.out.
			out.flush();
		}
		catch (IOException e) {
			e.printStackTrace(); // shouldn't happen
		}
	}

	private void writePreamble(Writer out) throws IOException {
		// Builds the opening tag with the header attributes. The Version attribute is dropped when
		// it is 0, and Type and the quote attributes are dropped when null or empty.
		StringBuilder buffer = new StringBuilder("<?xml version=\"1.0\" ?>\n");
		buffer.append('<').append("JTR");

		JtrXmlFormatUtils.addAttribute(buffer, "Type", header.getTypeString());
		JtrXmlFormatUtils.addAttribute(buffer, "Version", header.getVersion(), 0);
		JtrXmlFormatUtils.addAttribute(buffer, "BeginQuote", header.getBeginQuote());
		JtrXmlFormatUtils.addAttribute(buffer, "EndQuote", header.getEndQuote());

		buffer.append(">\n");
		out.write(buffer.toString());
	}

	private void writeElementMap(Writer out, StringIndexMap stringIndexMap)
			throws IOException {

		// A null or empty map writes no Elements wrapper at all.
		if (elements == null || elements.isEmpty())
			return;

		out.write(new StringBuilder().append('<').append("Elements").append(">\n")
				.toString());

		for (CROM value : elements.values()) {
			value.writeXml(out, stringIndexMap);
		}

		out.write(new StringBuilder().append("</").append("Elements")
				.append(">\n").toString());
	}

	private void writeTypeMap(Writer out, StringIndexMap stringIndexMap) throws IOException {
		
		if (elementTypes == null || elementTypes.isEmpty())
			return;

		out.write(new StringBuilder().append('<').append("ElementTypes").append(">\n")
				.toString());

		for (Map.Entry<String, CROM> entry : elementTypes.entrySet()) {
			StringBuilder buffer = new StringBuilder();
			buffer.append('<').append("ElementType");

			// The key is replaced by its index in stringIndexMap, so the Name attribute holds an
			// index rather than the name itself.
			String nameStringIndex = stringIndexMap.store(entry.getKey());
			JtrXmlFormatUtils.addAttribute(buffer, "Name", nameStringIndex);
			buffer.append(">\n");
			out.write(buffer.toString());

			CROM crom = entry.getValue();
			crom.writeXml(out, stringIndexMap);

			out.write(new StringBuilder().append("</").append("ElementType")
					.append(">\n").toString());
		}

		out.write(new StringBuilder().append("</").append("ElementTypes")
				.append(">\n").toString());
	}

	/**
	 * Closes the JTR root element opened in writePreamble.
	 */
	private void writeEnd(Writer out) throws IOException {
		out.write(new StringBuilder().append("</").append("JTR").append(">\n")
				.toString());
	}
}
