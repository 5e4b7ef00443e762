/*
 * Base document reader over a FileContents that holds the parsed root JbNode and the DocParser
 * used to read text from node offsets. parse_all and assignToStructure return null here; main uses
 * XmlReader and TextDocReader through this type. getAttributeMap pairs a node's split fields with
 * its CROM value attributes in order. moveChildren splits a node's children between two nodes.
 * getString keeps one shared instance for each distinct string until clearStringMap drops the
 * table.
 */
package org.alrania.integration.structure.reader;

import com.google.common.collect.Maps;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.axis.utils.StringUtils;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.crom.LinkIterator;
import org.alrania.integration.structure.mapping.MappingTreeStructureFactory;
import org.alrania.util.csv.FileContents;

public class DocReader implements Closeable {
	private Map<String, String> m_stringMap = Maps.newHashMap();
	FileContents fc;
	String file_name;
	public JbNode root;
	public DocParser parser;
	public boolean isFlat;
	boolean isXml;
	
	DocReader(File file, boolean isFlat, boolean isXml, String encoding) {
		// A null or empty encoding name uses the platform default charset. An unknown name makes
		// Charset.forName throw.
		fc = new FileContents(file, getEncoding(encoding));
		this.isFlat = isFlat;
		this.isXml = isXml;
	}

	private static Charset getEncoding(String encoding) {
		return StringUtils.isEmpty(encoding) ? Charset.defaultCharset() : Charset.forName(encoding);
	}
		
	public JbNode parse_all(int beginPos, int endPos) {
		return null;
	}

	public JbNode assignToStructure(CROM_Tree tree, LinkIterator links
			, StringBuilder viewTree) throws Exception {
		return null;
	}

	public void convertToXmlDataNode() {}
	
	public String getStr(final long pos, final int length) {
		return fc.getStr(pos, length);
	}

	String getString(String s) {
		// Returns the first instance stored for an equal string, so repeated values share one
		// object.
		String ss = m_stringMap.get(s);
		if (ss == null) {
			ss = s;
			m_stringMap.put(ss,ss);
		}
		return ss;
	}

	public void clearStringMap() {
		m_stringMap = Maps.newHashMap();
	}

	@Override
	public void close() throws IOException {
		if (fc != null)
			fc.close();
		
		// Clearing fc makes a second close a no-op.
		fc = null;
	}
	
	public Map<String, String> getAttributeMap(JbNode dataNode) throws IOException {
		final Map<String, String> map =  new HashMap<String, String>();
		
		if (dataNode == null)
			return map;
		
		CROM crom = dataNode.getCrom();
		if (crom == null)
			return map;
					
		if (crom.isAnyElement()) {
			// A CROM marked as any-element gets the node's whole text under the empty key.
			map.put("", parser.getStr(dataNode.m_pos, dataNode.m_length));
		} else {
			List<String> fields = parser.splitValues(dataNode, false);
			Iterator<CROM> it = crom.getChildren().iterator();
			CROM valueAttr = CROM.getNextValueAttribute(it);
			// Fields pair with value attributes by position. Fields beyond the last attribute are
			// dropped.
			if (fields != null) {
				for (final String fld : fields) {
					if (valueAttr == null)
						break;
	
					map.put(valueAttr.getName(), fld);
					valueAttr = CROM.getNextValueAttribute(it);
				}
			}
	
			// Attributes left without a field get their value set to null on the CROM and are not
			// put in the map.
			while (valueAttr != null) {
				valueAttr.setValue(null);
				valueAttr = CROM.getNextValueAttribute(it);
			}
		}

		return map;
	}
	
	public void moveChildren(JbNode sourceNode, JbNode targetNode, int splitRecord) {
		List<JbNode> children = sourceNode.getChildren();
		int numchildren = children.size();
		final int tail_size = numchildren - splitRecord;	
		// splitRecord must lie between 0 and the child count. Equal to the count means nothing
		// moves.
		if (numchildren == splitRecord) {
			// nothing to move
			return;
		}
		
		assert (tail_size > 0);
		// Both lists are subList views of one backing list, so structural changes to that list
		// invalidate them. With 5 children and splitRecord 3, the target gets the last 2.
		sourceNode.m_children = children.subList(0, splitRecord);
		targetNode.m_children = children.subList(splitRecord, numchildren);
		int id = 0;
		// Moved children are re-parented and renumbered from 0.
		for (JbNode ch : targetNode.m_children) {
			ch.m_parent = targetNode;
			ch.m_id = id++;
		}		
	}
	
	@Override
	public String toString() {
		StringBuilder pw = new StringBuilder();
		try {
			// Needs root and parser to be set. Any failure gives a fixed message instead of the
			// tree.
			root.addToStringBuilder(parser, pw, "");
		} catch (Exception e) {
			pw.append("Encounter Exception\n");
		}
		return pw.toString();
	}
	
	public String getLocation(JbNode dataNode) {
		final long pos1 = dataNode.m_pos;
		try {
			return fc.getLocation(pos1).toString();
		} catch (IOException e) {
			// If the location lookup fails, the node name and raw offset are used instead.
			return dataNode.getName() + " pos=" + pos1;
		}		
	}
	
	public static void main(String args[]) {
		int tranNumber = 521;
		final boolean targetStructure = true;
		String main_dir = "Z:\\tmp\\jitterbit\\OpId_284_8d189686-75c8-4103-9659-116eabc06490\\";
		String file_name = null;
		if (targetStructure)
			file_name = main_dir + "tran" + Integer.toString(tranNumber) + ".target.bak";
		else 
			file_name = main_dir + "tran" + Integer.toString(tranNumber) + ".source.bak";
		
		String jtr_dir = "C:\\Program Files\\Alrania Integration Server\\DataInterchange\\jtr\\";		
		DocReader reader = null;
		try {
			String jtr_file = jtr_dir + "tran" + Integer.toString(tranNumber) + (targetStructure?"t":"s") + ".jtr";
			CROM_Tree tree = CROM_Tree.fromMappingStructure(MappingTreeStructureFactory.fromFile(new File(jtr_file)));
			CROM crom = tree.getRoot();
			
			File f = new File(file_name);
			if (crom.isXml()) {
				reader = new XmlReader(f, crom);
			} else {
				reader = new TextDocReader(f, false/*flat*/, crom);
			}
			JbNode dataNode = reader.parse_all(0, -1);
			reader.assignToStructure(null, null, null);
			dataNode.print(System.out, reader.parser);			
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			try {
				if (reader != null)
					reader.close();
			} catch (IOException ex) {
				
			}
		}	
	}

	public String getFileName() {
		return fc.getFileName();
	}

}
