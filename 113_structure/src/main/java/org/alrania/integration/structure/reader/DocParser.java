/*
 * Offset-based parsing contract: reads take a start offset and return the offset just past what
 * was read, getStr fetches text by offset and length, splitValues turns a node's span into field
 * strings, and getValue removes qualifiers.
 */
package org.alrania.integration.structure.reader;

import java.io.IOException;
import java.util.List;

public interface DocParser {
	
	public long getBeginRecordPos();
	public long getEndRecordPos();
	public String getIdentifier() throws IOException;
	public long readValue(final long pos) throws IOException;
	public long readRecord(final long pos) throws IOException;
	public String getStr(final long pos, final int length) throws IOException;
	public List<String> splitValues(final JbNode node, final boolean namedValues) throws IOException;
	public String getValue(String s, char quote);

}
