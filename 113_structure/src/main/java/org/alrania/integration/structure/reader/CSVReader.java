/*
 * Walks a delimited text file record by record, using byte offsets instead of copied lines. open
 * builds the FileContents and a CSVParser, then moves the cursor past any UTF-8 byte order mark
 * and leading line breaks. Each nextRecord records the current record's begin and end offsets and
 * moves the cursor to the start of the next record. getRecordFieldsIndex splits a record's range
 * into per-field ranges with the parser's readValue, and getFieldsValue reads those ranges back
 * through the parser's getStr. open must come first, and every reading method shares the single
 * cursor.
 */
package org.alrania.integration.structure.reader;

import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;

import org.alrania.util.csv.FileContents;

public class CSVReader {

	/**
	 * Offset pair with an inclusive begin and an exclusive end; getFieldsValue uses end minus
	 * begin as the length.
	 */
	static class IndexNode {
		long beginIndex;
		long endIndex;
		
		IndexNode(long beginIndex, long endIndex) {
			this.beginIndex = beginIndex;
			this.endIndex = endIndex;
		}

	}

	private final File file;
	private final Charset encoding;

	private final char qualifier;
	private final char delimiter;
	final private String delimiter_str;

	private FileContents fc = null;
	private CSVParser parser = null;

	// record index
	private boolean eof;
	/**
	 * Offset where the next record starts. nextRecord advances it, and getRecordIndexList rewinds
	 * it.
	 */
	private long currBeginPosi;
	private long currEndPosi;
	private IndexNode currRecordIndex;

	/**
	 * The three bytes of a UTF-8 byte order mark, compared against bytes masked to 0..255.
	 */
	final static char ef = '\u00ef';
	final static char bb = '\u00bb';
	final static char bf = '\u00bf';

	public CSVReader(File file, Charset encoding, char qualifier, char delimiter) {
		this.file = file;
		this.encoding = encoding;
		this.qualifier = qualifier;
		this.delimiter = delimiter;
		this.delimiter_str = Character.toString(this.delimiter);
	}
	
	public CSVReader(String file, Charset encoding, char qualifier, char delimiter) {
		this(new File(file), encoding, qualifier, delimiter);
	}

	public CSVReader(File substitutingFile, char qualifier, char delimiter) {
		this(substitutingFile, Charset.defaultCharset(), qualifier, delimiter);
	}

	/**
	 * Discards any earlier cursor state, so calling open again restarts from the beginning of the
	 * file.
	 */
	public void open() throws IOException {
		fc = new FileContents(file, encoding);
		
		parser = new CSVParser(fc, qualifier, delimiter, delimiter_str, true);

		currEndPosi = 0;
		currBeginPosi = 0;
		currRecordIndex = null;

		skipInitialLineBreak();
	}
	
	public void close() {
		try {
			if (fc != null) {
				currBeginPosi = fc.size();
				fc.close();
			}
		}
		catch(IOException ex) {
			// Close errors are printed rather than thrown. The fields are cleared even when
			// closing fails.
			ex.printStackTrace();
		} finally {
			fc = null;
			parser = null;
		}
	}

	public boolean eof() {
		return eof;
	}

	/**
	 * Moves the shared cursor to beginPosi and reads records from there. The size check comes
	 * after the add, so maxLimit 2 returns 3 entries. The cursor is left after the last record
	 * read.
	 */
	private List<IndexNode> getRecordIndexList(long beginPosi, int maxLimit) throws IOException {
		currBeginPosi = beginPosi;
		skipInitialLineBreak();

		List<IndexNode> list = Lists.newArrayList();
		while (nextRecord()) {
			list.add(currRecordIndex);
			if (list.size() > maxLimit)
				break;
		}

		return list;
	}

	public List<IndexNode> getRecordIndexList(int maxLimit) throws IOException {
		return getRecordIndexList(0, maxLimit);
	}

	public IndexNode getRecordIndex() {
		return currRecordIndex;
	}

	private void skipBOM() throws IOException {
		// A mark is only looked for when reading starts at offset 0.
		if (currBeginPosi != 0) {
			return;
		}

		// eat  utf8 BOM (byte order mark) 0xef 0xbb 0xbf
		char uc0 = (char) (fc.at(0) & 0xFF);
		if (uc0 == ef) {
			char uc1 = (char) (fc.at(1) & 0xFF);
			if (uc1 == bb) {
				char uc2 = (char) (fc.at(2) & 0xFF);
				if (uc2 == bf)
					currBeginPosi = 3;
			}
		}
	}

	private void skipInitialLineBreak() throws IOException {
		skipBOM();

		currBeginPosi = parser.skipLineBreak(currBeginPosi);
	}

	public boolean nextRecord() throws IOException {
		// eof is recomputed on every call, so it reflects only the most recent nextRecord.
		eof = parser.isEndOfFile(currBeginPosi);
		if (eof()) {
			return false;
		}

		currEndPosi = parser.readRecord(currBeginPosi);
		currRecordIndex = new IndexNode(currBeginPosi, currEndPosi);

		currBeginPosi = parser.skipLineBreak(currEndPosi);
		return true;
	}

	public List<IndexNode> getRecordFieldsIndex(IndexNode recordIndex) throws IOException {
		List<IndexNode> list = Lists.newArrayList();
		if (null == recordIndex) {
			return list;
		}

		long beginIndex = recordIndex.beginIndex;
		long endIndex = recordIndex.endIndex;
		boolean trailingDelimiter = false;

		// For `a,b,` spanning 0 to 4, this yields (0,1), (2,3) and then the empty (4,4) added
		// below.
		for (long pos = beginIndex; pos < endIndex;) {
			long next = parser.readValue(pos);

			// delimiter_str is one character here, so next - 1 is the delimiter that readValue
			// stepped past.
			trailingDelimiter = (fc.at(next - 1) == delimiter);
			if (trailingDelimiter)
				list.add(new IndexNode(pos, next - 1));
			else
				list.add(new IndexNode(pos, next));

			pos = next;
		}

		if (trailingDelimiter) {
			list.add(new IndexNode(endIndex, endIndex));
		}

		return list;
	}

	public List<String> getFieldsValue(List<IndexNode> recordFieldsIndex) throws IOException {
		List<String> list = Lists.newArrayList();
		for (IndexNode indexNode : recordFieldsIndex) {
			// Assumes that no field is longer than Integer.MAX_VALUE bytes.
			int len = (int) (indexNode.endIndex - indexNode.beginIndex);
			String val = parser.getStr(indexNode.beginIndex, len);
			list.add(val);
		}

		return list;
	}

	public List<String> getRecordFields() throws IOException {
		return getRecordFields(getRecordIndex());
	}

	public List<String> getRecordFields(IndexNode index) throws IOException {
		List<IndexNode> indexList = getRecordFieldsIndex(index);
		return this.getFieldsValue(indexList);
	}

}
