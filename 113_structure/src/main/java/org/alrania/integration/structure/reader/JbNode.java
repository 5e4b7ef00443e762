/*
 * A node in a parsed document tree, recording a span (start position and length) of the source
 * read through a DocReader, plus an id that is a String, a CROM or an Integer instance number.
 * Constructors and the convert methods append the node to its parent's child list, so trees are
 * built top-down. Integer-id nodes are instances under a loop node and take their CROM and name
 * from that parent. Text, XML prefix, namespace and attribute lookups re-read the node's span from
 * the reader, and namespace lookups climb parents until a declaration is found.
 */
package org.alrania.integration.structure.reader;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang.StringEscapeUtils;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.lang.KongaStringUtils;
import org.alrania.util.csv.FileContents;

public class JbNode {

	/**
	 * Id of this node: a String, a {@link CROM} or an instance number
	 */
	Object m_id;
	// public, so the parser can manipulate it
	public List<JbNode> m_children = Lists.newArrayList();
	/**
	 * Null only for a root; getName, isInstance and getCrom fall back differently when it is null.
	 */
	JbNode m_parent;
	/**
	 * Start offset of the node's span in the source; the span is read back with getStr(m_pos,
	 * m_length).
	 */
	long m_pos;
	int m_length;
	// A node pointer in the source tree
	public JbNode m_source;

	public JbNode() {
	}

	/** Create a node with a String Id */
	public JbNode(DocReader dreader, JbNode parent, String id, long pos, long end) {
		m_id = dreader.getString(id);
		m_parent = parent;
		m_pos = pos;
		// The long distance is narrowed to int, so a span longer than Integer.MAX_VALUE would
		// wrap.
		m_length = (int) (end - pos);
		// A root (null parent) is not registered anywhere, so the caller must hold on to it.
		if (m_parent != null)
			m_parent.m_children.add(this);
	}

	/** Create a node with a CROM Id */
	public JbNode(JbNode parent, CROM id, long pos, long end) {
		m_id = id;
		m_parent = parent;
		m_pos = pos;
		m_length = (int) (end - pos);
		if (m_parent != null)
			m_parent.m_children.add(this);
	}

	/** New instance of a parent loop node */
	public JbNode(JbNode parent, long pos, long end) {
		assert parent != null : "This parent is the instance holder for a loop node, can't be null.";
		// The instance number is the holder's child count before this add, so instances are
		// numbered 0, 1, 2… in creation order; a holder with two instances gives the new one id 2.
		m_id = parent.m_children.size();
		m_parent = parent;
		m_pos = pos;
		m_length = (int) (end - pos);
		m_parent.m_children.add(this);
	}

	/** Convert the node into a crom node */
	public void convertToDtdNode(JbNode parent, CROM crom) {
		// Only the id and parent change; the span set earlier is kept.
		m_id = crom;
		m_parent = parent;
		if (m_parent != null)
			m_parent.m_children.add(this);
	}

	/** Convert the node into a instance node */
	public void convertToInstanceNode(JbNode parent) {
		m_id = parent.m_children.size();
		m_parent = parent;
		m_parent.m_children.add(this);
	}

	/** Get child of type node */
	public JbNode getChild(CROM node) {
		for (final JbNode jbn : m_children) {
			// Instance children report their holder's CROM, so looking up the holder's CROM here
			// can return an instance node.
			final CROM jbNode = jbn.getCrom();
			if (jbNode == null)
				continue;
			// Matched by identity, not equals; the first match wins.
			if (jbNode == node)
				return jbn;
		}
		return null;
	}

	/** Get child of name/type crom */
	public JbNode getChild(String node) {
		for (final JbNode jbn : m_children) {
			final CROM crom = jbn.getCrom();
			if (crom == null) {
				continue;
			}
			// Matched by CROM name equality; the first child with that name is returned.
			if (crom.getName().equals(node))
				return jbn;
		}
		return null;
	}

	/** return the all the children */
	public List<JbNode> getChildren() {
		return m_children;
	}

	public long getPos() {
		return m_pos;
	}

	public int getLength() {
		return m_length;
	}

	public JbNode getParent() {
		return m_parent;
	}

	/** If the id of this node is a CROM */
	public boolean isCrom() {
		return m_id instanceof CROM;
	}

	/** If this is the instance of a loop node (then it has an instance number) */
	public boolean isInstance() {
		return (m_id instanceof Integer) && m_parent != null;
	}

	/** If this is an instance (of a CROM) return the instance number */
	public int getInstanceNumber() {
		// Only valid when the id is an Integer; any other id fails the cast.
		return (int) m_id;
	}

	public CROM getCrom() {
		if (m_id instanceof CROM) {
			return (CROM) m_id;
		}
		if ((m_id instanceof Integer) && m_parent != null) {
			// An instance takes its CROM from its loop holder, whose id must be a CROM.
			return (CROM) m_parent.m_id;
		}
		return null;
	}

	public String getName() {
		if (m_id instanceof String) {
			return (String) m_id;
		}
		if (m_id instanceof CROM) {
			return ((CROM) m_id).getDisplayName();
		}
		if (m_id instanceof Integer) {
			if (m_parent == null) {
				return null;
			}
			// An instance has no name of its own and reports the holder's name.
			return m_parent.getName(); // Recursion at -1 level ...
		}
		return null;
	}

	/** If this node has text value leaves */
	public boolean isValueNode() {
		if (m_id instanceof CROM) {
			return ((CROM) m_id).isValueLeaf();
		}
		if ((m_id instanceof String) && m_parent != null) {
			// A String-id child counts as a value node only when its id string is empty.
			return ((String) m_id).isEmpty();
		}
		return false;
	}

	public String getText(@SuppressWarnings("unused") DocReader dr) throws IOException {
		return null;
	}

	public String getStr(DocReader dr) throws IOException {
		return dr.fc.getStr(m_pos, m_length);
	}

	public JbNode getValueNode() {
		if (m_children == null || m_children.size() == 0) {
			return null;
		}
		for (final JbNode n : m_children) {
			if (n.isValueNode()) {
				return n;
			}
		}
		return null;
	}

	/**
	 * Concatenates the spans of every value child, in child order; returns null when there are
	 * none.
	 */
	public String getValueNodeValuet(XmlParser dr) throws IOException {
		if (m_children == null || m_children.size() == 0) {
			return null;
		}
		String result = null;
		for (final JbNode n : m_children) {
			if (n.isValueNode()) {
				if (result == null) {
					result = dr.getStr(n.m_pos, n.m_length);
				} else {
					result += dr.getStr(n.m_pos, n.m_length);
				}
			}
		}
		return result;
	}

	public void setLength(int max) {
		m_length = max;
	}

	public long getEndPos() {
		return m_pos + m_length;
	}

	/**
	 * Reads its own span when it is a value node, otherwise the first value child's span; the
	 * result is unescaped when needed and trimmed, and is "" when no value exists.
	 */
	public String getText(XmlReader dr) throws Exception {
		String result = "";
		if (isValueNode()) {
			result = dr.getStr(m_pos, m_length);
		} else {
			final JbNode vNode = getValueNode();
			if (vNode != null) {
				result = dr.getStr(vNode.m_pos, vNode.m_length);
			}
		}
		if (KongaStringUtils.hasXmlEscape(result)) {
			result = StringEscapeUtils.unescapeXml(result);
		}
		return result.trim();
	}

	public String getXmlPrefix(DocReader dr) throws IOException {
		final FileContents fc = dr.fc;
		int i = 0;
		// Scanning starts one byte after m_pos; for bytes "<ns:item" the ':' is found at i=2 and
		// getStr(m_pos+1, 2) gives "ns". Whitespace stops the scan, so colons inside attributes
		// are never taken as a prefix.
		for (i = 0; i < m_length; i++) {
			final byte curr = fc.at(m_pos + 1 + i);
			if (curr == ':') {
				return fc.getStr(m_pos + 1, i);
			}
			if (Character.isWhitespace(curr)) {
				break;
			}
		}
		return "";
	}

	public String getXmlNamespaceURI(DocReader dr) throws Exception {
		return getXmlNamespaceFromPrefix(dr, getXmlPrefix(dr));
	}

	private String getXmlNamespaceFromPrefix(DocReader dr, String prefix) throws Exception {
		// No prefix means the default namespace declared by a plain xmlns attribute.
		if (prefix == null || prefix.isEmpty()) {
			return getXmlNS(dr, "xmlns");
		}
		return getXmlNS(dr, "xmlns:" + prefix);
	}

	private String getXmlNS(DocReader dr, String prefix) throws Exception {
		final String nsHere = getXmlAttributeValue(dr, prefix);
		// Climbs ancestors until one declares the attribute; null when no ancestor does.
		if (nsHere == null && m_parent != null) {
			return m_parent.getXmlNS(dr, prefix);
		}
		return nsHere;
	}

	/**
	 * Finds attributeName in the node's text where it follows whitespace and is directly followed
	 * by '='; the value is the text between the next two double quotes. For `<a id="7">` and "id":
	 * match at 3, '=' at 5, quotes at 6 and 8, result "7".
	 */
	public String getXmlAttributeValue(DocReader dr, String attributeName) {
		final String nodeText = dr.getStr(m_pos, m_length);
		final int length = nodeText.length();
		final int nLength = attributeName.length();
		int fIndex = 0;
		while (true) {
			fIndex = nodeText.indexOf(attributeName, fIndex);
			if (fIndex < 0) {
				return null;
			}
			if (Character.isWhitespace(nodeText.charAt(fIndex - 1))) { // the name must follow whitespace
				fIndex += nLength;
				// Returns "" rather than null when the name sits too close to the end of the text
				// to have a quoted value.
				if (fIndex + 2 >= length) { // no room left for a value
					return "";
				}
				if (nodeText.charAt(fIndex) == '=') {
					final int quotePos1 = nodeText.indexOf('"', fIndex);
					if (quotePos1 >= 0) {
						final int quotePos2 = nodeText.indexOf('"', quotePos1 + 1);
						if (quotePos2 > quotePos1) {
							String result = nodeText.substring(quotePos1 + 1, quotePos2);
							if (KongaStringUtils.hasXmlEscape(result)) {
								result = StringEscapeUtils.unescapeXml(result);
							}
							return result;
						}
					}
				}
			}
			// A rejected match, such as "xmlns" inside " xmlns:p=", is skipped by moving one
			// character on and searching again.
			fIndex++;
		}
	}

	/**
	 * Find or create parent nodes until we link the child (from field) and parent ends with last parent
	 */
	JbNode getParent(CROM child, CROM lastParent) {
		// This node must have a CROM that is an ancestor of child's CROM, otherwise the upward
		// walk never reaches it.
		final CROM selected = getCrom();
		assert selected != null;

		final CROM next = child.getParent();
		final Stack<CROM> jbnp = new Stack<>();
		CROM current;
		for (current = next; current != selected; current = current.getParent()) {
			jbnp.push(current);
		}
		// The stack now holds the ancestors of child below this node's CROM, the nearest one on top
		JbNode jbNode = this;

		while (jbnp.size() > 0) {
			current = jbnp.pop();
			JbNode child2 = jbNode.getChild(current);
			if (child2 == null) {
				// Missing intermediate nodes are created with an empty span at position 0.
				child2 = new JbNode(jbNode, current, 0, 0);
			}
			if (current.isLoopNode()) {
				// A loop node gets a new instance when it has none, or when it is lastParent so
				// that a repeated record starts a fresh instance; otherwise descent continues from
				// the loop node itself.
				if (child2.m_children.size() == 0 || current == lastParent) {
					// If we have no instance we create one, or if we are repeating the last parent
					child2 = new JbNode(child2, 0, 0);
				}
			}
			jbNode = child2;
		}
		return jbNode;
	}

	/** Change the JbNode Id to CROM */
	public void setCrom(CROM n) {
		m_id = n;
	}

	void addToStringBuilder(DocParser dt, StringBuilder sb, String ident) throws Exception {
		final CROM crom = getCrom();
		// Value leaves and their subtrees are left out of the printed tree.
		if (crom != null && crom.isValueLeaf()) {
			return;
		}
		sb.append(ident);
		sb.append(toString(dt));
		sb.append('\n');
		for (final JbNode jbn : m_children) {
			// Each level of depth adds one space of indentation.
			jbn.addToStringBuilder(dt, sb, ident + " ");
		}
	}

	public String toString(DocParser dt) throws Exception {
		final StringBuilder sb = new StringBuilder();
		CROM crom = null;
		boolean isContainer = false;
		// Instances are labelled with the holder's name ("OneOf" for one-of nodes) followed by the
		// instance number in brackets.
		if (m_id instanceof Integer) {
			crom = (CROM) m_parent.m_id;
			if (crom != null) {
				if (crom.isOneOfNode()) { // normalise the name of one-of nodes
					sb.append("OneOf");
				} else {
					sb.append(crom.getName());
				}
			}
			sb.append("[").append(m_id).append("] ");
		} else if (m_id instanceof CROM) {
			crom = (CROM) m_id;
			if (crom.isValueLeaf()) {
				sb.append("Value: ");
			} else {
				isContainer = crom.isLoopNode();
				String s = crom.getName();
				if (crom.isOneOfNode()) {
					s = "OneOf";
				}
				// A CROM with an empty name is shown as _DbRoot.
				if (s.isEmpty()) {
					s = "_DbRoot";
				}
				String postFix = "";
				// Only one suffix is shown, checked in the order + then * then ?.
				if (crom.isAtLeastOneNode()) {
					postFix = "+";
				} else if (crom.isCollectionNode()) {
					postFix = "*";
				} else if (crom.isOptionalNode()) {
					postFix = "?";
				}
				sb.append("[").append(s).append(postFix).append("] ");
			}
		} else if (m_id instanceof String) {
			// A String-id node is printed as the raw source text of its span.
			return dt.getStr(m_pos, m_length);
		} else {
			return "[UNRECOGNIZED] " + dt.getStr(m_pos, m_length);
		}
		// Loop containers list no values; other nodes append the values from dt.splitValues.
		if (!isContainer) {
			final List<String> values = dt.splitValues(this, true);
			if (values != null && values.size() > 0) {
				sb.append(values.toString());
			}
		}
		return sb.toString();
	}

	public void print(PrintStream ps, DocParser dt) throws Exception {
		final StringBuilder a = new StringBuilder();
		addToStringBuilder(dt, a, "");
		ps.println(a);
	}

	/**
	 * For a loop CROM the holder's first instance is returned; a holder with no instances is
	 * passed over and the search goes on.
	 */
	public JbNode findFirstInstance(CROM crom) {
		for (final JbNode c : m_children) {
			final CROM jbNodeCrom = c.getCrom();
			if (jbNodeCrom == crom) {
				if (crom.isLoopNode()) {
					if (c.m_children.size() > 0) {
						return c.m_children.get(0); // the first
					}
				} else {
					return c;
				}
			}
		}
		return null;
	}

	public String getJbTreeString(StringBuilder sbAccumulator, String prefix) {
		boolean outer = false;
		// The top-level call passes null and gets the whole string back; recursive calls append to
		// the shared builder and return "".
		if (sbAccumulator == null) {
			sbAccumulator = new StringBuilder();
			outer = true;
		}
		if (!prefix.isEmpty()) {
			sbAccumulator.append(prefix);
		}
		sbAccumulator.append(toString()).append("\n");
		if (m_children != null) {
			for (final JbNode ch : m_children) {
				ch.getJbTreeString(sbAccumulator, prefix + "  ");
			}
		}
		if (outer) {
			return sbAccumulator.toString();
		}
		return "";
	}

	public void resetSource() {
		m_source = null;
		for (final JbNode child : m_children) {
			child.resetSource();
		}
	}

	/**
	 * Pairs each split value, in order, with the next value attribute among the CROM's children
	 * and records a match when the lowercased value contains what; only the value is lowercased,
	 * so what must already be lowercase to match mixed-case text.
	 */
	public void doSearch(List<Object> currentList, String what, DocReader dr) throws IOException {
		if (dr == null) {
			return;
		}
		// Search the value fields
		final List<String> values = dr.parser.splitValues(this, false);
		final Iterator<CROM> it = getCrom().getChildren().iterator();
		CROM crom = CROM.getNextValueAttribute(it);
		if (values != null && !values.isEmpty()) {
			for (final String v : values) {
				// Values beyond the number of value attributes are ignored.
				if (crom == null) {
					break;
				}
				// A null value matches nothing but still uses up its attribute, keeping later
				// values aligned.
				if (v != null) {
					if (v.toLowerCase().indexOf(what) >= 0) {
						currentList.add(new SearchDataNodeItem(this, crom));
					}
				}
				crom = CROM.getNextValueAttribute(it);
			}
		}
		if (m_children == null) {
			return;
		}
		for (final JbNode c : m_children) {
			c.doSearch(currentList, what, dr);
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		if (m_id instanceof Integer) {
			sb.append(getParent().getCrom()).append("[");
			sb.append("Int ");
			final Stack<Integer> nr = new Stack<>();
			JbNode fc = this;
			// Instance numbers are collected from this node upwards and popped in reverse, so an
			// instance 1 inside instance 0 prints "0;1;".
			while (fc != null) {
				if (fc.isInstance()) {
					nr.add(fc.getInstanceNumber());
				}
				fc = fc.m_parent;
			}
			while (nr.size() > 0) {
				sb.append((int) nr.pop()).append(';');
			}
			sb.append("]");
		} else if (m_id instanceof CROM) {
			final CROM crom = (CROM) m_id;
			if (crom.isValueLeaf()) {
				// A value leaf is labelled with its parent CROM's name.
				sb.append("Value[").append(crom.getParent().getName()).append("]");
			} else {
				sb.append("DTD[").append(crom.getName()).append("]");
			}
		} else if (m_id instanceof String) {
			sb.append("Node[").append((String) m_id).append("]");
		} else {
			sb.append("UNRECOGNIZED");
		}
		return sb.toString();
	}

	/**
	 * One search hit: the node whose value matched and the value attribute CROM that value belongs
	 * to.
	 */
	public static class SearchDataNodeItem {

		CROM attribute;
		JbNode jbNode;

		public SearchDataNodeItem(JbNode jbNode, CROM attribute) {
			this.jbNode = jbNode;
			this.attribute = attribute;
		}

		public CROM getAttributeNode() {
			return attribute;
		}

		public JbNode getJbNode() {
			return jbNode;
		}

		@Override
		public String toString() {
			return jbNode.toString() + " " + attribute.getName();
		}

	}

	public void changeId(DocReader dr, String id) {
		m_id = dr.getString(id);
	}

}
