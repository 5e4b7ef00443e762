/*
 * Reads an XML file into a tree of JbNode position ranges, then re-hangs that tree onto a CROM
 * structure tree. parse_all drives the XmlParser event loop: it builds element nodes and merged
 * text nodes, and it switches the file encoding to the one named in the XML header.
 * assignToStructure tags the root with the structure root passed to the constructor and calls
 * convertSubElementsToXmlDataNode, which recurses through the tree. At each level a cached
 * NodePatternMatchMaker assigns a CROM to each child, and moveTo re-attaches the child under the
 * right intermediate, loop and instance nodes. parse_all must run before assignToStructure, and
 * useForJson must be called before the first matching, because match makers are cached with the
 * JSON flag they were created with.
 */
package org.alrania.integration.structure.reader;

import com.google.common.base.Charsets;
import com.google.common.collect.Maps;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.apache.axis.utils.StringUtils;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Tree;
import org.alrania.integration.structure.crom.LinkIterator;

/**
 * XML file Document Reader
 */
public class XmlReader extends DocReader {
    /**
     * XML node state - begin of document
     */
    public static final short START_DOCUMENT = 1;
    /**
     * XML node state - xml heade
     */
    public static final short XML_HEADER = 2;
    /**
     * Document type state
     */
    public static final short XML_DOCTYPE = 3;
    /**
     * Elment open state
     */
    public static final short START_ELEMENT = 4;
    /**
     * Element end state
     */
    public static final short END_ELEMENT = 5;
    /**
     * Characters state 
     */
    public static final short CHARACTERS = 6;
    /**
     * Ignorable characters (whitespace) state
     */
    public static final short IGNORABLE_CHARACTERS = 7;
    /**
     * End of document state
     */
    public static final short END_DOCUMENT = 8;
    /**
     * Comments state
     */
    public static final short COMMENTS = 9;
    
  	/**
	 * XML header of document
	 */
	private JbNode xml_header;
	/**
	 * Document type declaration found by the last parse_all, or null if the document has none.
	 */
	private JbNode doc_type;

	/**
	 * Structure root the parsed root element is matched against; its matching scheme is prepared
	 * once, in the constructor.
	 */
	private final CROM dtdRoot;
	/**
	 * One match maker per reference CROM, created on first use and reused across elements; its
	 * per-call state is cleared in the finally block of convertSubElementsToXmlDataNode.
	 */
	private final Map<CROM, NodePatternMatchMaker> nodePatternMatchMakers;
	
	
	/**
	 * When set, new match makers are switched to JSON mode, and CROMs with an "object" attribute
	 * are treated like all-groups when placing children.
	 */
	private boolean isJson;

	/**
	 * The CROM's matching scheme is defined here, before any match maker is built from it; the
	 * parser reads the inherited fc.
	 */
	public XmlReader(File f, CROM dtd_root) {
		super(f, false, true, null);
		dtdRoot = dtd_root;
		dtdRoot.defineCromMatchingScheme();
		nodePatternMatchMakers = Maps.newHashMap();
		parser = new XmlParser(fc);
	}
	
	/**
	 * Find the quoted value of an attribute inside a tag string, e.g. name="value".
	 * @param str the string to search in
	 * @param pattern name of attribute to find
	 * @return value of attribute name, or null if not found
	 */
	public static String findValueByName(String str, String pattern) {
    	// Scans every occurrence of the name and accepts only one at the start or after
    	// whitespace, directly followed by '=' and a quote. For example, encoding="UTF-8" in an
    	// XML header yields UTF-8. An empty value such as a="" is skipped and the search goes on.
    	int start = 0;
    	int len = pattern.length();
    	while ((start = str.indexOf(pattern, start)) >= 0) {
    		if (start == 0 || Character.isWhitespace(str.charAt(start - 1))) {
    			start += len;
    			if (str.charAt(start) == '=') {
    				start++;
    				char ch = str.charAt(start);
    				if (ch == '"' || ch == '\'') {
    					int i = str.indexOf(ch, start + 1);
    					if (i > start + 1) {
    						return str.substring(start + 1, i);
    					}
    				}
    			}
    		}
    		else {
    			start++;
    		}
    	}
    	return null;		    	
	}
	
	/**
	 * Set by parse_all; null until then, or if no DOCTYPE event occurred.
	 */
	public JbNode getDocType() {
		return doc_type;
	}
	
	/**
	 * Affects only match makers created after this call, since existing ones stay in the cache.
	 */
	public void useForJson() {
		isJson = true;
	}
	
	@Override
	public JbNode parse_all(int start, int end) {
		// The parser is reset, so each call rebuilds the tree from the start of the file; cur
		// tracks the innermost open element, and root is the first element opened.
		XmlParser parser = (XmlParser) this.parser;
		parser.init();
		root = null;
		JbNode cur = null;
		JbNode dataNode = null;
		while (parser.hasMoreEvent()) {
			switch (parser.getNextEvent(cur)) {
			case START_DOCUMENT: break;
			case XML_HEADER: 
				xml_header = new JbNode(this, null, parser.getIdentifier(), parser.getBeginRecordPos(), parser.getEndRecordPos());
				
				try {
					// A missing or empty encoding attribute falls back to UTF-8; a failure while
					// reading the header text is printed and the old encoding is kept.
					String value = findValueByName(xml_header.getStr(this), "encoding");
					Charset charset = StringUtils.isEmpty(value) ? Charsets.UTF_8 : Charset.forName(value);
					fc.setEncoding(charset);
				} 
				catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case XML_DOCTYPE: 
				doc_type = new JbNode(this, null, parser.getIdentifier(), parser.getBeginRecordPos(), parser.getEndRecordPos());
				break;
			case COMMENTS: break;
			case END_DOCUMENT: break;
			case CHARACTERS: 
				// Consecutive text events inside one element are merged into one data node by
				// stretching its length from its start. START_ELEMENT and END_ELEMENT clear it so
				// text inside and after a child element starts a new node.
				if (dataNode == null)     	{
					dataNode = new JbNode(this, cur, "", parser.getBeginRecordPos(), parser.getEndRecordPos());
				}
				else {
					dataNode.m_length = (int) (parser.getEndRecordPos() - dataNode.getPos());
				}
				break;
			case START_ELEMENT: 
				// Each new element becomes a child of the currently open one and is then the open
				// element itself; clearing dataNode starts a fresh text node inside it.
				cur = new JbNode(this, cur, parser.getIdentifier(), parser.getBeginRecordPos(), parser.getEndRecordPos());
				dataNode = null;
				if (root == null) {
					root = cur;
				}							
				break;
			case END_ELEMENT: 
				if (cur == null) {
					throw new RuntimeException("END_ELEMENT should not occured when node not created.");
				}
				// Closing an element returns to its parent; after the root closes, cur is null
				// again.
				cur = cur.getParent();
				dataNode = null;
				break;
			}
		}
		return root;
	}
	
	@Override
	public JbNode assignToStructure(CROM_Tree ref_tree, LinkIterator ele_iter, StringBuilder errlog) throws Exception {
		// Without a parsed root, only an error is logged and null is returned, so parse_all has to
		// succeed first.
		if (root == null) {			
			errlog.append("The root element of the data tree is null. Perhaps the file is empty or invalid.");
		}
		else {
			root.setCrom(dtdRoot);
			convertSubElementsToXmlDataNode(root, ref_tree, errlog);
		}
		return root;
	}

	NodePatternMatchMaker getNodePatternMatchMaker(CROM referenceNode, CROM_Tree refTree) {
		
		// Lookup is by the CROM key itself, so each distinct reference node gets its own cached
		// match maker.
		NodePatternMatchMaker nodeMatchMaker = nodePatternMatchMakers.get(referenceNode);
		
		if (nodeMatchMaker == null) {
			nodeMatchMaker = new NodePatternMatchMaker(referenceNode, refTree);
			if (isJson) {
				nodeMatchMaker.useForJson();
			}
			nodePatternMatchMakers.put(referenceNode, nodeMatchMaker);
		}
		return nodeMatchMaker;		
	}
	
	/**
	 * Convert xml subelements to xml data node
	 */
	public void convertSubElementsToXmlDataNode(JbNode jbParent0, CROM_Tree refTree, StringBuilder errlog) {

		NodePatternMatchMaker nodeMatchMaker = null;

		try {
			// The node's CROM must already be set, by assignToStructure for the root or by moveTo
			// for children placed one level up.
			int childCount = jbParent0.m_children.size();
			CROM referenceNode = jbParent0.getCrom();
			if (referenceNode == null) {
				throw new Exception("convert child nodes to xml subelements failed. Cannot find the structure node for the node.");
			}

			// For an any-type node, the parsed children are replaced by one node of the single
			// child CROM. That node spans from the end of the start tag to the first matching
			// closing tag.
			if (referenceNode.isXmlAnyType()) {
				assert referenceNode.getChildCount() == 1;
				List<JbNode> children = jbParent0.getChildren();
				if (children != null) { // children can be null when this node is an empty element
					CROM xsd = referenceNode.getChild(0);
					children.clear();
					String beginTagBase = beginTagBase = jbParent0.getStr(this);
					assert beginTagBase.length() > 2 && beginTagBase.charAt(0) == '<';
					int len = beginTagBase.length();
					// The tag name runs from after '<' to the first whitespace or '>'. For <data
					// a="1">, the end tag searched is </data>. A '/' seen first, as in <data/>,
					// adds no child.
					for (int i = 1; i < len; i++) {
						char ch = beginTagBase.charAt(i);
						if (ch == '/') {
							break;
						}
						if (ch == '>' || Character.isWhitespace(ch)) {
							String endTag = "</" + beginTagBase.substring(1, i) + ">";
							long pos = jbParent0.getEndPos();
							long endPos = fc.indexOf(endTag, pos);
							children.add(new JbNode(jbParent0, xsd, pos, endPos));
							break;
						}
					}
				}
			} 
			else {

				nodeMatchMaker = getNodePatternMatchMaker(referenceNode, refTree);
				// The match maker returns a CROM per child and the children in matching order; a
				// null CROM means the child matched nothing.
				CROM[] referenceNodes = nodeMatchMaker.findCroms(jbParent0.m_children, this, jbParent0, errlog);
				JbNode[] nodes = nodeMatchMaker.getJbChildArray();

				final int nodesCount = nodes.length;

				// The child list is rebuilt by moveTo, so unmatched children drop out of the tree.
				jbParent0.m_children.clear();

				// Every matched child is placed before any is descended into, so the recursive
				// calls below see the completed structure for this level.
				for (int i = 0; i < nodesCount; i++) {
					JbNode jbNode = nodes[i];
					CROM x = referenceNodes[i];
					if (x != null) {
						moveTo(jbNode, x, i, refTree);
					}
				}
								
				for (int i = 0; i < nodesCount; i++) {
					JbNode jbNode = nodes[i];
					CROM x = referenceNodes[i];
					if (x != null) {
						convertSubElementsToXmlDataNode(jbNode, refTree, errlog);
					}
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			errlog.append("NullPointerException " + e.getMessage()).append('\n');
		} catch (ArrayIndexOutOfBoundsException e) {
			e.printStackTrace();
			errlog.append("ArrayIndexOutOfBoundsException " + e.getMessage()).append('\n');
			// always output an error for internal error
			if (errlog.length() > 2000) {
				errlog.append("...");
			}
		} catch (Exception e) {
			// only log while the error log is below its size limit
			if (errlog.length() < 2000) {
				errlog.append(e.getMessage()).append('\n');
				if (errlog.length() > 2000) {
					errlog.append("...");
				}
			}
		} finally {
			// Clears the cached match maker's per-call data so the next element using the same
			// CROM starts fresh.
			if (nodeMatchMaker != null) {
				nodeMatchMaker.resetData();
			}
		}
	}
		
	/**
	 * Re-parses from the node's start, building a temporary subtree, and returns the end of the
	 * token that closes the first element opened. For example, for <a><b/></a> it returns the
	 * position after </a>. The document root is set aside meanwhile and restored before returning.
	 */
	private long findEndOfElementPosition(JbNode node) {

		XmlParser parser = (XmlParser) this.parser;
		assert parser != null;
		parser.init(node.m_pos);

		JbNode xmlRoot = this.root;

		this.root = null;
		JbNode cur = null;
		while (parser.hasMoreEvent()) {
			switch (parser.getNextEvent(cur)) {
			case START_ELEMENT:
				cur = new JbNode(this, cur, parser.getIdentifier(),
						parser.getBeginRecordPos(), parser.getEndRecordPos());
				if (root == null) {
					root = cur;
				}
				break;
			case END_ELEMENT:
				if (cur == null) {
					throw new RuntimeException();
				}
				if (cur == root) {
					root = xmlRoot;
					return parser.getTokenEndPosition();
				}
				cur = cur.getParent();
				break;
			}
		}

		throw new RuntimeException("findEndOfElementPosition() failed");
	}	

	void moveTo(JbNode jbNode, CROM refNode, int beginIndex, CROM_Tree refTree) throws Exception {

		// An any-element keeps no parsed children; a named one is stretched to cover its whole
		// element up to its end tag, so its content is held as one range.
		boolean isAnyElement = refNode.isAnyElement();
		if (isAnyElement) {
			jbNode.m_children.clear();
			final long start = jbNode.m_pos;
			if (!jbNode.getName().isEmpty()) {
				final long end = findEndOfElementPosition(jbNode);
				jbNode.setLength((int) (end - start));
			}
		}
		
		boolean isDerivedTypeHolder = refNode.isDerivedTypeHolder();
		
		if (isDerivedTypeHolder) {
			// The xsi:type attribute wins over the schema type, and a derived CROM is used only
			// when one of them is non-empty.
			String type = jbNode.getXmlAttributeValue(this, "xsi:type");
			if (type == null || type.isEmpty()) {
				type = refNode.getSchemaType();
			}
			
			if (!type.isEmpty()) {				
				refNode = findDerivedType(refNode, refTree, type);
			}
		}
		
		// search for refNode or find a appropriate proxy node inside the structure tree
		CROM topDown = jbNode.m_parent.getCrom();

		if (topDown == null) {
			throw new RuntimeException("failed to move, the parent CROM is not yet defined, the parent is " + jbNode.m_parent.getName() + ", the target crom is " + refNode);
		}

		Stack<CROM> parentRefNodes = new Stack<CROM>(); // bottom up		
		
		assert topDown.isAncestorOf(refNode);
    	// Collects the CROMs strictly between the parent's CROM and refNode, pushed from the
    	// bottom up, so popping yields them top-down.
    	for (CROM top = refNode.getParent(); top != null && top != topDown; top = top.getParent()) {
			parentRefNodes.push(top);			
		}

    	JbNode jbParent0 = jbNode.m_parent;
    	JbNode top = jbParent0;
    	while (parentRefNodes.size() > 0) {
			CROM x = parentRefNodes.pop();
			// Each intermediate level reuses an existing child node for that CROM, or creates an
			// empty one.
			JbNode y = jbParent0.getChild(x);
			if (y == null) {
				y = new JbNode(jbParent0, x, 0, 0);
			}
			// For a loop, a new instance is started if there is none yet, or if the loop is a
			// substitution-group head or derived-type holder. Otherwise the last instance is
			// reused unless the next CROM does not fit it.
			if (x.isLoopNode()) {				
				int count = y.m_children.size();
				if (count == 0 || x.isSubstitutionGroupHead() || x.isDerivedTypeHolder()) {
					y = new JbNode(y, 0, 0);
				}
				else {
					JbNode z = y.m_children.get(count - 1);
					final CROM crom = parentRefNodes.size() > 0 ? parentRefNodes.peek() : refNode;
					// In a choice loop, a last instance holding a different branch than the next
					// CROM gets a new instance. In a sequence loop, a new one is started when the
					// next CROM would come before the last child's CROM.
					if (x.isOneOfNode()) { // search by contents
						if (crom != null && z.getChild(crom) == null) {
							z = new JbNode(y, 0, 0);
						}
					}
					else {
						if (crom != null && outOfOrder(z, crom)) {
							z = new JbNode(y, 0, 0);
						}
					}
					y = z;
				}
			}
			jbParent0 = y;
		}

		// A repeating target goes into its loop container under jbParent0, created if missing. Its
		// id is its index there; for example, with two items already present it gets id 2.
		if (refNode.isLoopNode()) {
			JbNode loopNode = jbParent0.getChild(refNode);
			if (loopNode == null) {
				jbNode.m_parent = new JbNode(jbParent0, refNode, 0, 0);
			}
			else {
				jbNode.m_parent = loopNode;
			}
			jbNode.m_id = jbNode.m_parent.m_children.size();
			jbNode.m_parent.m_children.add(jbNode);
		}
		else {
			// In all-groups and JSON objects any order is allowed, so the parent is not checked
			// for order.
			if (!isAllGroup(topDown)) {
				jbParent0 = getValidParent(jbParent0, refNode);
			}
			jbNode.m_parent = jbParent0;
			jbNode.m_id = refNode;
			jbNode.m_parent.m_children.add(jbNode);
		}
	}
	
	/**
	 * True for converted all-groups and, in JSON mode, for CROMs carrying an "object" attribute.
	 */
	private boolean isAllGroup(CROM crom) {
		return crom.isAllGroupConverted() || representsJsonObject(crom); 
	}
	
	private boolean representsJsonObject(CROM crom) {
		return isJson && crom.findAttribute("object") != null; 
	}
	private CROM findDerivedType(CROM refNode, CROM_Tree refTree,
			String type) throws RuntimeException {
		
		// A namespace prefix is stripped first, so "ns:Foo" is looked up as "Foo".
		int i = type.indexOf(':');
		if (i > 0) {
			type = type.substring(i+1);
		}
		
		// Sub-nodes of refNode are searched first; if none matches, the first element type of that
		// name in the tree is built into a new CROM under refNode.
		CROM destType = refNode.findSubNode(type);
		if (destType == null) {
			
			for (Map.Entry<String, CROM> e : refTree.getElementTypeMap().entrySet()) { 
				if (e.getValue().getName().equals(type)) {
					CROM root2 = e.getValue();
					Stack<String> stack = new Stack<>();
					destType = new CROM(refNode, root2, true, refTree, stack, "");
					break;
				}
			}
		} 
		
		if (destType == null) {
			throw new RuntimeException("Could not find type defintion for the type " + type);
		}
		return destType;
	}

	/**
	 * For the specified refNode, reconstruct a jbParent node for it, using the orginal jbParent node.
	 * if the last child node of jbParent0 is out of order, reconstruct the jbParent for that child node.
	 */
	JbNode getValidParent(JbNode jbParent0, CROM refNode) {
		// The parent is kept for value leaves, for a parent with no children yet, and for a direct
		// child of a converted all-group parent.
		if (refNode.isValueLeaf()) { // for value leaf, always return the same jbParent0
			return jbParent0;
		}
		List<JbNode> children = jbParent0.getChildren();
		if (children == null || children.isEmpty()) {
			return jbParent0;
		}
		CROM topDown =  jbParent0.getCrom();
		if (topDown.isAllGroupConverted() && topDown == refNode.getParent()) {
			return jbParent0;
		}		
		JbNode lastChild = children.get(children.size() - 1);
		CROM activeNode = lastChild.getCrom();
		// Scans refNode's siblings in order. If the last child's CROM comes before refNode, the
		// new node may follow it in the same parent. If refNode is reached first, or it repeats
		// the last child, a new loop instance is needed.
		if (activeNode != refNode) {
			Iterable<CROM> cs = refNode.getParent().getChildren();
			boolean inOrder = false;
			// if we find the refNode before activeNode, then the refNode
			// is already out of order, we must reconstruct the jbParent
			for (CROM x : cs) {
				if (x == refNode) {
					break;
				}
				if (x == activeNode) { // inOrder, activeNode already exist
					inOrder = true;
					break;
				}
			}
			if (inOrder) {
				return jbParent0;
			}
		}
		Stack<CROM> parentRefNodes = new Stack<CROM>(); // bottom up
		CROM top = refNode.getParent();
		JbNode jbParent1 = jbParent0;
		// Climbs from refNode's parent to the nearest loop CROM, moving up the data tree by the
		// same number of steps. This assumes the node chain mirrors the CROM chain.
		while (!top.isLoopNode()) {
			parentRefNodes.push(top);
			top = top.getParent();
			jbParent1 = jbParent1.getParent();
		}
		assert jbParent1 != null;
		// A new instance is created beside the current one, and the non-loop levels are rebuilt
		// beneath it top-down; the deepest new node is returned.
		if (jbParent1.isInstance()) {
			JbNode parent = jbParent1.getParent();
			jbParent1 = new JbNode(parent, 0, 0);
			while (parentRefNodes.size() > 0) {
				CROM x = parentRefNodes.pop();
				jbParent1 = new JbNode(jbParent1, x, 0, 0);
			}
		} else {
			System.out.println("?");
		}

		System.out.println("\treturn jbParent0=" + jbParent0);
		return jbParent1;
	}

	/**
	 * Decides, for a sequence loop instance, whether crom would come before the instance's last
	 * child's CROM among its siblings. An empty instance, a repeat of the same CROM, or an order
	 * it cannot find counts as in order.
	 */
	private static boolean outOfOrder(JbNode z, CROM crom) {
		List<JbNode> childNodes = z.getChildren();
		if (childNodes == null || childNodes.isEmpty()) {
			return false;
		}
		JbNode child0 = childNodes.get(childNodes.size() - 1);
		assert !child0.isInstance();
		CROM crom0 = child0.getCrom();
		if (crom0 == crom) {
			return false;
		}
		Iterable<CROM> siblings = crom.getParent().getChildren();
		for (CROM crom2 : siblings) {
			if (crom2 == crom) {
				return true;
			}
			if (crom2 == crom0) {
				return false;
			}
		}
		return false;
	}

	String getAttributeString(JbNode jbNode) throws Exception {
		// Returns the raw text of the node's range, with no entity decoding.
		return getStr(jbNode.m_pos, jbNode.m_length);
	}
	
	
    /**
	 * Returns a translated string where XML encodings are transformed in actual representation.
	 * All occurrences of the string &amp;#nn; will be replaced by (char)nn. 
	 * For example, the string A&amp;lt;B is translated to A&lt;B.
	 *
	 * @param s the XML representation of a string value
	 * @return the actual string value
	 */
    public static String decode(String s) {
        // A string without '&' is returned as is.
        if (s.indexOf('&') < 0)
            return s;
        StringBuilder sb = new StringBuilder();
        final int start = 0;
        final int len = s.length();

        int pos = start, p = start;
  decoding:
        while (true) {
            pos = s.indexOf('&', pos);

            if (pos < 0)            // EOF
                break decoding;

            final String t = s.substring(pos);
            char c;
            int n, k;

            // Handles the five named XML entities and decimal references of two or three digits,
            // such as &#65; for 'A'. Any other '&' sequence, including hex or four-digit
            // references, is copied unchanged.
            if (t.startsWith("&lt;")) {
                if (pos > p)
                    sb.append(s.substring(p, pos));
                sb.append('<');
                pos += 4;
                p = pos;
            }
            else if (t.startsWith("&gt;")) {
                if (pos > p)
                    sb.append(s.substring(p, pos));
                sb.append('>');
                pos += 4;
                p = pos;
            }
            else if (t.startsWith("&amp;")) {
                if (pos > p)
                    sb.append(s.substring(p, pos));
                sb.append('&');
                pos += 5;
                p = pos;
            }
            else if (t.startsWith("&quot;")) {
                if (pos > p)
                    sb.append(s.substring(p, pos));
                sb.append('"');
                pos += 6;
                p = pos;
            }
            else if (t.startsWith("&apos;")) {
                if (pos > p)
                    sb.append(s.substring(p, pos));
                sb.append('\'');
                pos += 6;
                p = pos;
            }
            else if (pos + 4 < len && s.charAt(pos + 1) == '#' &&
                     Character.isDigit(s.charAt(pos + 2)) &&
                     Character.isDigit(s.charAt(pos + 3)) &&
                     s.charAt(pos + 4) == ';') {
                if (pos > p)
                    sb.append(s.substring(p, pos));
                sb.append((char)((s.charAt(pos+2)-'0')*10 + (s.charAt(pos+3)-'0')));
                pos += 5;
                p = pos;
            }
            else if (pos + 5 < len && s.charAt(pos + 1) == '#' &&
                     Character.isDigit(s.charAt(pos + 2)) &&
                     Character.isDigit(s.charAt(pos + 3)) &&
                     Character.isDigit(s.charAt(pos + 4)) &&
                     s.charAt(pos + 5) == ';') {
                if (pos > p)
                    sb.append(s.substring(p, pos));
                sb.append((char)((s.charAt(pos+2)-'0')*100 + (s.charAt(pos+3)-'0')*10 + (s.charAt(pos+4)-'0')));
                pos += 6;
                p = pos;
            }
            else {
                pos++;
            }
        }

        // If nothing was replaced, the original string is returned; otherwise the text after the
        // last entity is appended.
        if (p == start)
            return s;
        
        if (p < len)
            sb.append(s.substring(p));

        return sb.toString();
    }
}
