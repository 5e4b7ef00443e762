/*
 * Parses fixed-width records, so it has no qualifier or delimiter. The record identifier is read
 * at a set offset and length within the record starting at pos1. splitValues cuts each CROM value
 * attribute's field by its position and length, limited to the node's span.
 */
package org.alrania.integration.structure.reader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.util.csv.FileContents;

public class FixFieldParser extends TextParser {
	private final int id_pos;
	private final int id_len;
	
	public FixFieldParser(FileContents fc, int id_pos, 
			int id_len, boolean isFlat) {
		super(fc, (char)0 /*qualifier*/, (char)0 /*delimiter*/, "" /*delimiter_str*/, isFlat);
		this.id_pos = id_pos;
		this.id_len = id_len;
	}

	@Override
	public String getIdentifier() throws IOException {
		// Flat records have no identifier.
		if (isFlat)
			return "";
		
		return fc.getStr(id_pos + pos1, id_len).trim();
	}

	@Override
	public List<String> splitValues(final JbNode dataNode, final boolean namedValues) throws IOException {
		CROM crom = dataNode.getCrom();
		long begin_pos = dataNode.getPos();
		final int len = dataNode.getLength();
		// A node without a CROM or with zero length gives null rather than an empty list.
		if (crom == null || len == 0)
			return null;
		
		List<String> values = new ArrayList<String>();
		Iterator<CROM> it = crom.getChildren().iterator();
		CROM child = CROM.getNextValueAttribute(it);
		long pos1 = begin_pos;
		long pos2 = begin_pos + len;
		while (child != null) {
			// field positions are 1-based
			long pos = pos1 + child.getFieldPos() - 1;
			// A field starting at or past the node's end gets the literal text NULL.
			String value = "NULL";
			if (pos < pos2) {
				long pos3 = pos + child.getFieldLength();
				// Field position 8 with length 5 in that node is cut to 107..109.
				if (pos3 > pos2)
					pos3 = pos2;
				value = fc.getStr(pos, (int)(pos3 - pos));
			}

			// The prefix is the attribute's toString, followed by `=`.
			if (namedValues)
				value = child + "=" + value;

			values.add(value);
			child = CROM.getNextValueAttribute(it);
		}

		return values;
	}
}
