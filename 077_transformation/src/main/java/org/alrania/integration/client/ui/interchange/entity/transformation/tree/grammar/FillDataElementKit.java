package org.alrania.integration.client.ui.interchange.entity.transformation.tree.grammar;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Strings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.mapping.PathSeparator;
import org.alrania.integration.structure.reader.DocReader;
import org.alrania.integration.structure.reader.JbNode;
import org.alrania.lang.KongaStringUtils;

/**
 * Resolves a data-element path against the tree of a DocReader, relative to the generator node of
 * the source. It returns the result as text: lists become "{a,\nb}" and missing values become
 * "NULL".
 */
public class FillDataElementKit {
	DocReader reader;
	boolean isFlat;
	
	/*
	 * jbRoot: same as reader.root
	 * jbGenerator: the source DataElement 
	 * generator: the source CROM (can be of CromProxyForBuilder type) or root 
	 * */
	JbNode jbRoot, jbGenerator;
	CROM generator;
	String generator_path; // maybe different than generator.getPath() if isFlat

	enum Status { is_generator, is_parent, is_child, is_diff_branch };
	
	// Conceptually we have two node types:
	// - The instance holder - a JbNode which has children
	// - The single instance - a JbNode which *is* an instance or a leaf element
	// 
	enum FindType { is_instance_holder, is_single_instance };

	Map<String, Object> vde_map = new HashMap<String, Object>();
	Map <JbNode, Map<String, String>> attr_map_map = new HashMap <JbNode, Map<String, String>>();

	public FillDataElementKit(DocReader reader_, Node sourceNode) {
		reader = reader_;
		if (reader != null) {
			jbRoot = reader.root;
			isFlat = reader.isFlat;
			jbGenerator = jbRoot;
			if (sourceNode != null) {
				jbGenerator = sourceNode.m_jbNode;
				generator = sourceNode.getCROM();
				generator_path = generator.getPath_(isFlat);
			}
		}
	}

	/**
	 * This is a plain string-prefix comparison against the generator's path. When there is no
	 * generator path, the result is always is_diff_branch.
	 */
	private Status cmp(String path_) {
		if (generator_path != null) {
			if (generator_path.equals(path_))
				return Status.is_generator;
			if (generator_path.startsWith(path_)) // path == "/a/b" gen == "/a/b/c/d" 
				return Status.is_parent;
			if (path_.startsWith(generator_path)) // path == "/a/b/c/d" gen == "/a/b/"
				return Status.is_child;
		}
		return Status.is_diff_branch;
	}

	@VisibleForTesting
	// will return null if null, empty or "_"
	// a leading "_" means a negative number: "_2" will return -2
	//                                         "-2" will return -2
	static Integer getInstanceNumber(String n) {
		if (Strings.isNullOrEmpty(n) || n.equals("_"))
			return null;
		// "_2" is rewritten to "-2" and parsed to -2. Any other non-numeric text makes
		// Integer.valueOf throw NumberFormatException.
		return Integer.valueOf(n.charAt(0) == '_' ? "-"+n.substring(1) : n);
	}

	/**
	 * Only Lists are copied. JbNodes and other leaves stay shared, which is enough because later
	 * steps replace list slots in place.
	 */
	private Object deepClone(Object in) {
		if (in == null)
			return null;
		else if (in instanceof List) {
			List<Object> out = new ArrayList<Object>();
			for (Object o : (List<Object>)in)
				out.add(deepClone(o));
			return out;
		}
		else
			return in;
	}

	// "in" is either a JbNode or a List, all elements at the same level
	private Object replaceWithChildNode(Object in, String subPath_) {
		if (in == null)
			return in;
		else if (in instanceof List) {
			List<Object> in_ = (List<Object>)in;
			if (in_.size() == 0)
				return new ArrayList<Object>();
			int size = in_.size();
			for (int i=0; i < size; i++) {
				Object prev = in_.get(i);
				Object cur = replaceWithChildNode(prev, subPath_);
				if (cur != prev)
					in_.set(i, cur);
			}
			return in_;
		}
		else if (in instanceof JbNode) {
			JbNode jbnode = (JbNode)in;

			StringTokenizer st = PathSeparator.tokenize(subPath_, true);
			JbNode jbchild = jbnode;
			String prev_tok_name = null;
			while (st.hasMoreTokens()) {
				String tok = st.nextToken();
				char c = tok.charAt(0);
				if (PathSeparator.isSeparator(c)) {
					// A name is followed only once a separator closes it, so a final name without
					// a trailing separator is not descended into. A "#n" suffix is dropped.
					jbchild = jbchild.getChild(prev_tok_name);
					prev_tok_name = null;
					continue;
				}
				prev_tok_name = StringUtils.substringBefore(tok, "#");				
			}
			Object ret = null;
			if (jbchild != null) {
				if (jbchild.getCrom().isLoopNode())
					// make sure the new node has its children !
					ret = jbchild.m_children;
				else
					throw new RuntimeException("replaceWithChildNode() failed, the final replacement child should be a loop node. subpath:"+subPath_);
			}
			else
				ret = new ArrayList<Object>();
			return ret;
		}
		return null;
	}

	/**
	 * Walks up from the generator until a node's cromtype path is a prefix of path_. Returns null
	 * if the walk passes the root.
	 */
	private JbNode findParentInstance(String path_) {
		JbNode jbnode = jbGenerator;
		if (jbnode == null)
			return null;
		CROM crom = jbnode.getCrom();
		while (! path_.startsWith(crom.getPath_(isFlat))) {
			jbnode = jbnode.getParent();
			if (jbnode == null)
				break;
			crom = jbnode.getCrom();
		}		
		return jbnode;
	}
	
	// "path" is an absolute cromtype path, without $ or @ sign
	// "node" is a **parent** node of the final node determined by path
	private JbNode findCromTypeJbChild(JbNode node, String path_) {
		// Precondition: path_ starts with the path of node. Only the remainder is walked.
		path_ = path_.substring(node.getCrom().getPath_(isFlat).length());
		for (String name: PathSeparator.split(path_)) {
			if (node == null)
				return node;
			node = node.getChild(name);
		}
		return node;
	}

	/**
	 * In a flat document the result is always the generator. For is_instance_holder, an instance
	 * is swapped for its parent, so the caller gets the node whose children are the instances.
	 */
	private JbNode findJbNodeByPath(String path_, FindType findType) {
		if (jbGenerator == null)
			jbGenerator = jbRoot;
		JbNode jbnode;
		// Case 0: flat!
		if (isFlat) {
			jbnode = jbGenerator;
		}
		else {
			switch (cmp(path_)) {
			// Case 1: this is just the generator node !
			case is_generator:
				jbnode = jbGenerator;
				break;
			case is_parent:
				jbnode = findParentInstance(path_);
				break;
			case is_child:
				jbnode = findCromTypeJbChild(jbGenerator, path_);
				break;
			default:
				JbNode jbParentInstance = findParentInstance(path_);
				jbnode = findCromTypeJbChild(jbParentInstance, path_);
				break;
			}
		}
		if (jbnode != null) {
			if (findType == FindType.is_instance_holder) {
				if (jbnode.isInstance())
					jbnode = jbnode.getParent();
			}
		}
		return jbnode;
	}

	// fromKey == null means starting from scratch, so get the instance holder, put its children into vde_map under toKey_
	// otherwise the vector saved under fromKey (the immediate parent of toKey_) is cloned, descended along
	// the rest of toKey_ and saved under toKey_
	private void addVectorDE(String fromKey, String path_, String toKey_) {
		if (fromKey == null) {
			JbNode jbParent = findJbNodeByPath(path_, FindType.is_instance_holder);
			if (jbParent != null) {
				assert(jbParent.getCrom().isLoopNode() && !jbParent.isInstance());
				vde_map.put(toKey_, jbParent.m_children);
			}
		}
		else {
			Object v = vde_map.get(fromKey);

			// in any case, clone the saved vector so the original one is sane, 
			// no matter what'll happen afterward
			v = deepClone(v);

			if (v == null)
				return;
			assert(toKey_.length() > fromKey.length());
			String subPath_ = toKey_.substring(fromKey.length()); // point to 1st char of next cromtype
	  		// This works on the clone in place. The entry under fromKey keeps its original nodes
	  		// for later paths.
	  		replaceWithChildNode(v, subPath_);
			vde_map.put(toKey_, v);
		}
	}

	/**
	 * Caches the reader's attribute map per node, so each node is read at most once per kit.
	 */
	private Map<String,String> getAttrMap(JbNode jbnode) throws IOException {
		Map<String,String> attrMap = attr_map_map.get(jbnode);
		if (attrMap == null) {
			attrMap = reader.getAttributeMap(jbnode);
			attr_map_map.put(jbnode, attrMap);
		}			
		return attrMap;
	}

	// "in" is either a JbNode or a List, no markup
	private Object createVectorDE(Object in_, List<Integer> nums_, int from_) {
		if (in_ == null)
			return null;
		int size2 = nums_.size();
		Object cur_ = in_;
		for (int i = from_; i < size2; i++) {
			if (cur_ instanceof List) {
				List<Object> in = (List<Object>)cur_;
				Integer num = nums_.get(i);
				if (num == null) {
					// *
					List<Object> out = new ArrayList<Object>();
					for (Object o: in)
						out.add(createVectorDE(o, nums_, i+1));
					return out;
				}
				else if (num < 0)
					num += in.size() + 1;
				// Zero or an out-of-range number makes the whole branch null.
				if (num <= 0 || num > in.size())
					return null;
				cur_ = in.get(num-1);
			}
			else {
				System.out.println("cast to List failed");
			}
		}
		return cur_;
	}

	// "in" is either a JbNode or a List, all elements at the same level
	private Object replaceWithAttributeValue(Object in_, String path_, String attributeName) throws IOException {
		Object cur_ = in_;
		if (cur_ instanceof List) {
			List<Object> in = (List<Object>)cur_;
			int size = in.size();
			for (int i=0; i < size; i++) {
				Object prev = in.get(i);
				Object cur = replaceWithAttributeValue(prev, path_, attributeName);
				if (cur != prev)
					in.set(i, cur);
			}
			return in;
		}
		else {
			JbNode jbChild = (JbNode)cur_;
			if (jbChild == null)
				return null;
			String path___ = "";
			if (! isFlat) {
				path___ = jbChild.getCrom().getPath_(false);
				path___ = path_.substring(path___.length());
			}
			for (String name: PathSeparator.split(path___)) {
				if (jbChild == null)
					break;
				jbChild = jbChild.getChild(name);
			}
			Map<String, String> attrMap = getAttrMap(jbChild);
			return attrMap.get(attributeName);
		}
	}

	/**
	 * Strings are quoted by the CSV rules when they contain any of {};," so that the brace and
	 * comma layout stays readable.
	 */
	private void addToStringBuilder_recursive(Object o, StringBuilder sb) {
		if (o instanceof List) {
			sb.append('{');
			boolean first = true;
			for (Object o2 : (List<Object>)o) {
				if (first == false)
					sb.append(",\n");
				else
					first = false;
				addToStringBuilder_recursive(o2, sb);
			}
			sb.append('}');
		}
		else if (o == null)
			sb.append("NULL");
		else {
			assert(o instanceof String);

			String text = (String)o;
			if (KongaStringUtils.CSV_RequireQualifier(text, "{};,\"" ))
				text = "\""+KongaStringUtils.CSV_EscapeDoubleQuote(text)+"\"" ;
			sb.append(text);
		}
	}

	/**
	 * Returns null without a reader or for a path starting with "[". fromKey collects the cromtype
	 * path without instance numbers. toKey marks every expanded level with "#." and keys the
	 * vectors in vde_map.
	 */
	public String getDEValue(String path_) {
		if (reader == null || path_.startsWith("["))
			return null;

		StringTokenizer st = PathSeparator.tokenize(path_, true);
		String fromKey = "", toKey = "";
		String lastVectorKey = null;
		String tok_name = null, tok_instance = null;
		List<Integer> lastRanges = new ArrayList<Integer>();
		Object v = null;
		int tok_instance_i = -1;

		while (st.hasMoreTokens()) {
			String tok = st.nextToken();
			char c = tok.charAt(0);
			// we care only about token names
			// For example: Record#2#.
			switch (c) {
			case '$':
				fromKey += tok_name + tok;
				toKey += tok_name + tok;
				tok_name = null;
				continue;
			case '.':
				fromKey += tok_name + tok;
				Status cmpResult = cmp(fromKey);
				// A level is expanded into a vector if it carries an explicit "#" or lies below or
				// beside the generator. Levels at or above the generator without "#" resolve to
				// the generator's own instance.
				if (tok_instance_i > 0 || cmpResult == Status.is_child || cmpResult == Status.is_diff_branch) {
					toKey += tok_name + "#.";
					// a null instance number stands for all instances
					lastRanges.add(getInstanceNumber(tok_instance));
					// On the first expanded level lastVectorKey is null, so addVectorDE starts
					// from the instance holder.
					addVectorDE(lastVectorKey, fromKey, toKey);
					lastVectorKey = toKey;
				}
				else {
					toKey += tok_name + tok;
				}
				tok_name = null;
				continue;
			default:
				// When the token has no "#", tok_instance is "" and tok_instance_i is -1.
				tok_name = StringUtils.substringBefore(tok, "#");
				tok_instance = StringUtils.substringAfter(tok, "#");
				tok_instance_i = tok.indexOf('#');
				continue;
			}
		}
		if (lastVectorKey == null) {
			if (tok_instance == null || tok_instance.isEmpty())
				v = findJbNodeByPath(fromKey, FindType.is_single_instance);
			else {
				// Record#2/ , Name = v, tok_name = Record, tok_instance = 2
				JbNode jbParent = findJbNodeByPath(fromKey, FindType.is_instance_holder);
				// "2" becomes 1
				int n = getInstanceNumber(tok_instance);
				int s = jbParent == null ? 0 : jbParent.getChildren().size();
				// "_2" becomes num_children-2
				// "-2" becomes num_children-2
				if (n < 0)
					n += s;
				else
					n --;
				v = (n >= 0 && n < s) ? jbParent.getChildren().get(n) : null;
			}
		}
		else {
			Object vv= vde_map.get(lastVectorKey);
			if (vv == null)
				v = null;
			else
				v = createVectorDE(vv, lastRanges, 0);
		}
		// The name after the last separator is the attribute to read. It is empty when the path
		// ends with a separator.
		String attributeName = tok_name;
		if (attributeName == null)
			attributeName = "";
		if (v != null) {
			try {
				String path___ = "";
				if (! isFlat) {
					path___ = fromKey;
				}
				v = replaceWithAttributeValue(v, path___, attributeName);
			} catch (IOException e) {
				// The reader's IOException is rethrown unchecked, because this method declares
				// none.
				throw new RuntimeException(e);							
			}
		}
		
		if (v != null) {
			StringBuilder sb = new StringBuilder();
			addToStringBuilder_recursive(v, sb);
			return sb.toString();
		}
		else
			return null;
	}
}
