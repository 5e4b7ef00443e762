package org.alrania.integration.structure.reader;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Tree;

// This class maps document nodes to nodes in the schema tree
public class NodePatternMatchMaker
{
	public static final int MAX_MESSAGE_LENGTH = 2000; // limit the length of error message
	CROM parentCrom;
	boolean parentIsAllGroup = false;
	
	Map<String , List<CROM>> nameToCromList_map;     // map subelement names to candidate CROMs
	Map<CROM , Integer> cromToIndex_map;             // index of each child CROM in cromChildSequence
	CROM[] cromChildSequence;                        // used to validate subelement sequnence
	JbNode jbParent;
	DocReader reader;
	
	JbNode[] jbChildArray;                           // jbnodes which have pos in the document
	String[] nameArray;                              // subelement names parallel to jbChildArray
	CROM[] cromArray;                                // subelement CROMs parallel to jbChildArray
	int nSubElements;
	int nChildren;
	CROM last;                                       // the last CROM
	int indexOfChild;
	public static final boolean bdebug=false;
	private CROM cromXsiAny;                          // xs:any
	Map<String, CROM> nameToSubstitutionGroupHead_map = null;  
	CROM_Tree crom_tree; 
	private boolean hasOnlyValueNode;
	private boolean isArray;
	private boolean isJson;
	
	/**
	 * Constructor 
	 * @param parentCrom parent crom
	 * @param schema crom tree
	 */
	public NodePatternMatchMaker(CROM parentCrom, CROM_Tree schema)
	{
		// A leaf has no subelements to match, so no map is built and every field keeps its
		// default.
		if(parentCrom.isLeaf())
		{
			return;
		}
		crom_tree = schema;
		parentIsAllGroup = parentCrom.isAllGroup();
		
		this.parentCrom = parentCrom;
		// Children are expanded when missing, or when only xsi:nil is present, so initMap sees the
		// element children.
		if(!parentCrom.hasChildren() || (parentCrom.getChildCount() == 1 && parentCrom.getChild(0).getName().equals("xsi:nil")))
			parentCrom.expandNode(crom_tree);
		
		isArray = parentCrom.isArray();
		cromXsiAny = this.parentCrom.getChildAnyCrom();
		
		nameToCromList_map = Maps.newHashMap();
		cromToIndex_map = Maps.newHashMap();
		List<CROM> list = Lists.newArrayList();
		indexOfChild = 0;
		initMap(parentCrom, list);
		nChildren = list.size();
		hasOnlyValueNode = nChildren == 1 && list.get(0).isValueLeaf();
		cromChildSequence = list.toArray(new CROM[nChildren]);
		// Two passes: first every member of each head's group, by local name, then the name of the
		// head's first child. HashMap.put replaces, so on a duplicate key the second pass wins.
		for(CROM head : parentCrom.getChildren())
		{
			if(head.isSubstitutionGroupHead())
			{
				for(String name : head.getSubstitutionGroup())   // name is Local
					addToSubstitutionMap(CROM.getLocalName(name), head);
			}
		}
		for(CROM head : parentCrom.getChildren())
		{
			if(head.isSubstitutionGroupHead())
			{
				if(head.hasChildren())
				{
					CROM name_node = head.getChild(0);   
					assert name_node.isSubstitutionGroup();
					addToSubstitutionMap(name_node.getName(), head);
				}
			}
		}
	}
	private void addToSubstitutionMap(String name1, CROM head) 
	{
		// Created lazily; null means no substitution-group head was found, and lookups then return
		// null.
		if(nameToSubstitutionGroupHead_map == null)
			nameToSubstitutionGroupHead_map = new HashMap<String, CROM>();
		nameToSubstitutionGroupHead_map.put(name1, head);		
	}
	/**
	 * Construct map: map child CROM name to CROM list
	 * @param parentNode parent Crom
	 * @param list child crom list
	 */
	private void initMap(CROM parentNode, List<CROM> list) 
	{
		if(!parentNode.hasChildren())
			parentNode.expandNode(crom_tree);
		for(CROM node : parentNode.getChildren())
		{
			if(node.isNumericName())  // "$num$", number does not equal the number of sibling
			{
				// Not restored after the recursion, so the nested node's flag carries over to
				// later siblings and to findCroms().
				parentIsAllGroup = node.isAllGroup();
				initMap(node, list);   // recurse
				continue;
			}
			if(node.isElementNode())
			{
				String name1 = node.getDisplayName();
				String name2 = node.getName();
				
				// All-group children keep only the first CROM per display name and get no sequence
				// index, so they are never passed to validateSequence.
				if(parentIsAllGroup)
				{
					List<CROM> oldlist = nameToCromList_map.get(name1);
					if(oldlist == null)
					{
						ArrayList<CROM> newlist = Lists.newArrayList(node);
						nameToCromList_map.put(name1, newlist);
					}
				}
				else if(name2.indexOf('#') < 0)
				{
					// Names containing '#' are left out of both the map and the sequence.
					addToMap(name1, node, list);
				}
			}
			else if(node.isValueLeaf())
			{
				// A value leaf is keyed by the empty name, matching document value nodes, which
				// have an empty name.
				addToMap("", node, list);
			}
		}
		
	}
	// records the child's position in the sequence and adds it to the candidates of its name
	private void addToMap(String name1, CROM node, List<CROM> list) 
	{
		list.add(node);
		// Keeps cromChildSequence[cromToIndex_map.get(node)] == node.
		cromToIndex_map.put(node, indexOfChild);
		indexOfChild++;
		List<CROM> oldlist = nameToCromList_map.get(name1);
		if(oldlist == null)
		{
			oldlist = Lists.newArrayList();
			nameToCromList_map.put(name1, oldlist);
		}
		oldlist.add(node);		
	}
	
	private CROM getSubstitutionGroupHead(String key)
	{
		if(nameToSubstitutionGroupHead_map == null)
			return null;
		return nameToSubstitutionGroupHead_map.get(key);
	}
	public void useForJson()
	{
		isJson = true;
	}
/**
 * This is the entry for this class
 * @param listChild child nodes of the document node
 * @param docReader document reader
 * @param jbParent parent document node
 * @param reportBuf error message
 * @return CROMs parallel to the accepted child nodes
 * @throws Exception 
 */
	public CROM[] findCroms(List<JbNode> listChild, DocReader docReader, JbNode jbParent, StringBuilder reportBuf) throws Exception
	{
		this.jbParent = jbParent;
		this.reader = docReader;
		// With no children and only a value leaf expected, an empty value node is created at the
		// parent's end position.
		if(listChild.size() == 0 && hasOnlyValueNode)  // soap attribute node has value
		{
			new JbNode(docReader, jbParent, "", jbParent.getEndPos(), jbParent.getEndPos());  // actual pos does not matter
		}
		
		// Arrays skip name matching and validation. Every child gets the first non-leaf child
		// CROM, or null if there is none.
		if(isArray)
		{
			cromArray = new CROM[listChild.size()];
			jbChildArray = new JbNode[listChild.size()];
			CROM crom = null;
			for(CROM child : parentCrom.getChildren())   // must have a name, find the first matching element
			{
				if(!child.isLeaf())
				{
					crom = child;
					break;
				}
			}	
			int i=0;
			for(JbNode node : listChild) 
			{
				jbChildArray[i] = node;
				cromArray[i++] = crom;
			}
			return cromArray;
		}
		
		List<String> xmlname = new ArrayList<String>();
		List<JbNode> listChild2 = new ArrayList<JbNode>();
		int no_matching_subel_message_size = 0;
		// Children without a candidate are kept only under xs:any or as a substitution member. A
		// substitution member is stored under the head name with any '#' suffix dropped. Dropped
		// children leave the result parallel to getJbChildArray(), not to listChild.
		for(JbNode child : listChild) 
		{
			String name = child.getName();    // children names of dataNode
			List<CROM> list = nameToCromList_map.get(name);
			int size = list != null ? list.size() : 0;
			if(size > 0)
			{
				xmlname.add(name);
				listChild2.add(child);
			}
			else
			{
				if(cromXsiAny != null)
				{
					xmlname.add(name);
					listChild2.add(child);
				}
				else
				{
					CROM head;
					if( (head = getSubstitutionGroupHead(name)) != null)
					{
						String groupName = head.getName();
						int i = groupName.indexOf('#'); // internal marker for soap document literal
						if(i >= 0)
							groupName = groupName.substring(0, i);
						xmlname.add(groupName);
						listChild2.add(child);   // allowed substitution
					}
					else  // report error
					{
						// Appending stops once 2000 characters are reached. One append can
						// overshoot, which is then marked with "...".
						if(reportBuf.length() < MAX_MESSAGE_LENGTH)
						{
							// Only the first unmatched child writes the location header; later
							// ones are comma-separated.
							if(no_matching_subel_message_size == 0)
							{
								no_matching_subel_message_size = 1;
								reportBuf.append("at " + docReader.getLocation(jbParent).toString() + "\nThe node \"" + parentCrom.getXmlPath() + "\" has undefined value or subelement(s):");
							}
							else
								reportBuf.append(",");
							if(name.isEmpty()) 
							{
								String value = child.getStr(docReader).trim();
								reportBuf.append(" (value=\"").append(value).append("\" file_pos=").append(child.m_pos).append(")");
							}
							else
								reportBuf.append(" " + name);
							if(reportBuf.length() > MAX_MESSAGE_LENGTH) 
								reportBuf.append("...");
						}
					}
				}
			}
		}
		
		if(no_matching_subel_message_size > 0 && reportBuf.length() < MAX_MESSAGE_LENGTH)
			reportBuf.append('\n');
		nSubElements = xmlname.size();
		nameArray = xmlname.toArray(new String[nSubElements]);
		jbChildArray = listChild2.toArray(new JbNode[nSubElements]);
		cromArray = new CROM[nSubElements];
		// Failures are rethrown with the parent's location prepended, except index errors.
		try
		{
			findCroms();
		}
		catch(ArrayIndexOutOfBoundsException e)
		{
			e.printStackTrace();
			throw new Exception(e.getMessage());
		}
		catch(NullPointerException e)
		{
			e.printStackTrace();
			String location = docReader.getLocation(jbParent);
			throw new Exception("at " + location + "\n" + e.getMessage());
		}
		catch(Exception e)
		{
			String location = docReader.getLocation(jbParent);
			throw new Exception("at " + location + "\n" + e.getMessage());
		}
		return cromArray;
	}
	public JbNode[] getJbChildArray() {
		return jbChildArray;
	}
	private void findCroms() throws Exception  // jbChildArray, nameArray, cromArray   are global data structure
	{
		nSubElements = nameArray.length;
		
		// In an all group, only names with exactly one candidate get a CROM; the others stay null.
		// The order check and the substitution conversion below are both skipped.
		if(parentIsAllGroup)
		{
			for(int i=0; i<nSubElements; i++)
			{
				String name = nameArray[i];
				List<CROM> list = nameToCromList_map.get(name);
				if(parentIsAllGroup && list != null && list.size() == 1)
					cromArray[i] = list.get(0);
			}
			return;
		}
		
		List<Integer> listArgs= Lists.newArrayList();    // indices of subelements with multiple candidates
		List<CROM[]> listCrom = Lists.newArrayList();    // candidate CROMs for each of those subelements
		
		// nameArray parallel with cromArray
		
		for(int i=0; i<nSubElements; i++)
		{
			String name = nameArray[i];
			List<CROM> list = nameToCromList_map.get(name);
			if(list == null || list.size() == 0)
				list = nameToCromList_map.get("Any");
			assert list != null && list.size() > 0;
			// The first candidate is the default; only names with several candidates become search
			// arguments.
			cromArray[i] = list.get(0);
			if(list.size() > 1)  // there is alternative CROM for the field, save it for later search
			{
				listArgs.add(i);
				listCrom.add(list.toArray(new CROM[list.size()]));
			}
		}

		if(listArgs.size() == 0)
		{
			// Result: 0 = bad start, i = bad pair (i, i+1), nSubElements = bad end, negative =
			// valid. The message is 1-based, so inv=2 reports positions 3 and 4.
			int inv = validateSequence(-1, nSubElements);   // make sure cromArray is unique
			if(inv >= 0)
			{
				if(nameArray.length != 0)
				{
					if(inv == 0 && cromArray.length > 0 && !validateStarting(cromArray[0]))
					{
						String name = nameArray[0];
						throw new Exception("Under node \"" + parentCrom.getXmlPath() + "\" the subelement \"" + name + "\" can't be a staring element.");
					}
					if(inv == nSubElements && nSubElements > 0)
					{
						String name = nameArray[ nSubElements - 1];
						throw new Exception("Under node \"" + parentCrom.getXmlPath() + "\" the subelement \"" + name + "\" can't be at the end.");
					}
					StringBuilder buf = new StringBuilder(); buf.append('[');
					boolean bStart1 = false;
					for(String s : nameArray) { if(bStart1) buf.append(','); else bStart1 = true; if(s.isEmpty()) buf.append("(value)"); else buf.append(s); }
					buf.append(']');
					throw new Exception("Under node \"" + parentCrom.getXmlPath() + "\" subelements sequence is invalid between position " + (inv+1) + " and " + (inv+2) + ": " + buf.toString());
				}
				else
				{
					String s = jbParent.getXmlAttributeValue(reader, "xsi:nil");
					// An empty element is accepted only when xsi:nil is "1" or "true",
					// case-insensitively.
					boolean bNil = ! (s.equals("1") || s.equalsIgnoreCase("true"));
					if(bNil)
						throw new Exception("The node \"" + parentCrom.getXmlPath() + "\" is missing mandatory value or subelements.");
				}
			}
		}
		else
		{
			int argSize = listArgs.size();
			int[] cromSequenceIndex = new int[argSize];
			int[] maxCromSequenceIndex = new int[argSize];
			int[] priorArgArray = new int[nSubElements+1];
			
			// Build priorArgArray: for each position, the last candidate argument before it
			for(int _i=0, index1=0,index2; _i<=argSize; _i++)
			{
				index2 = _i<argSize ? listArgs.get(_i) : nSubElements+1;
				for(int i3=index1; i3<index2; i3++)
					priorArgArray[i3] = _i-1;
				index1 = index2;
			}
			for(int i=0; i<argSize;i++)
			{
				cromSequenceIndex[i] = 0;
				maxCromSequenceIndex[i] = listCrom.get(i).length;
			}
			int lastCheck=-1;
			boolean bfound = true;
			// Backtracking search. curr runs up to nSubElements inclusive, so the last step also
			// runs the ending check. On a mismatch, the latest argument at or before curr tries
			// its next candidate. Checking restarts just before that argument's position. A
			// candidate that moves the failure point past lastCheck (or passes outright, loc =
			// curr+1) resumes the scan at loc, because curr++ follows.
			for(int curr=0; curr <= nSubElements; curr++)
			{
				if(validateSequence(lastCheck, curr) >= 0)  // crom pattern mismatch
				{
					bfound = false;
					int lastArgIndex = priorArgArray[curr];
					for(int currArgIndex = lastArgIndex; currArgIndex >= 0; currArgIndex--)     
					{
						lastCheck = listArgs.get(currArgIndex)-1;
						// The counter is advanced before the loop, so the candidate already in
						// place is not retried.
						cromSequenceIndex[currArgIndex]++;
						while(cromSequenceIndex[currArgIndex] < maxCromSequenceIndex[currArgIndex])
						{
							int i = listArgs.get(currArgIndex);
							cromArray[i] = listCrom.get(currArgIndex)[cromSequenceIndex[currArgIndex]];
							
							int loc = validateSequence(lastCheck, curr);
							if(loc < 0 )
								loc = curr + 1;
							if(loc > lastCheck)  // continue checking from the new position
							{
								curr = loc - 1;
								lastCheck = curr;
								bfound = true;
								break;
							}
							cromSequenceIndex[currArgIndex]++;
						}
						if(bfound)
							break;
						// no candidate fits: reset this and the following arguments, then try the previous argument
						for(int h=currArgIndex; h <= lastArgIndex; h++)
						{
							cromSequenceIndex[h] = 0;
							cromArray[listArgs.get(h)] = listCrom.get(h)[0]; 
						}
					}
					// No earlier argument is left to vary. The caller wraps this message with the
					// parent's location.
					if(!bfound)
						throw new Exception("pattern not found");
				}
				else
					lastCheck = curr;
			}
			if(!bfound)
				throw new Exception("Cannot find a valid subelement sequence for the parent \"" + parentCrom.getDisplayName() + "\", the subelement names are " + Arrays.toString(nameArray));
		}
			
		// convert substitutionGroup-head to substitutionGroup-sub-element
		for(int i=0; i<nSubElements; i++)
		{
			// nameArray holds the head's name, so the document name from jbChildArray selects the
			// member. A CROM is built from the group type when the head has no such sub-node.
			if(cromArray[i].isSubstitutionGroupHead())
			{
				String name1 = jbChildArray[i].getName();
				CROM head = getSubstitutionGroupHead(name1);  // key, or name1, may have ":"
				CROM cromsub = head.findSubNode(name1);
				if(cromsub == null)
				{
					CROM soapType = CROM.getSubstitutionGroupType(crom_tree, name1);
					Stack<String> path = new Stack<String>();
					cromsub = new CROM(head, soapType, false, crom_tree, path, "");	
				}
				cromArray[i] = cromsub;
			}
		}
	}

	private void printCrom(int i) 
	{
		CROM crom = cromArray[i];
		String name = nameArray[i];
		List<CROM> list = nameToCromList_map.get(name);

		System.out.print(" " + i + crom + list.indexOf(crom));
	}
	/**
	 * check subelement sequence from<i>start</i> to~ <i>end</i>
	 * @param start starting pos.
	 * @param end  ending pos
	 * @return inv position of invalid or negative if all right
	 * @throws Exception 
	 */
	private int validateSequence(int start, int end) throws Exception
	{
		// No subelements: valid only if every child of the parent can be skipped.
		if(nSubElements == 0) 
		{
			if(!validateStarting(null))
				return 0;
			else
				return -1;
		}
		int i =0;
		// Only start == -1 checks the first element. start 0 or -1 both begin the pair checks at
		// index 0.
		if(start == -1 && !validateStarting(cromArray[0]))
			return 0;
		// Pairs (i, i+1) are checked for i < min(end, nSubElements-1). The ending is checked only
		// when end == nSubElements.
		int last = end < nSubElements-1 ? end : nSubElements-1;
		if(start > 0)
			i = start;
		for(; i<last; i++)
		{
            if(!validate(cromArray[i], cromArray[i+1], i))	// cromArray may have changed new crom   
            	return i;
		}
		if(end == nSubElements && !validateEnding(cromArray[nSubElements-1]))
			return nSubElements;
		return -1;
	}
	/**
	 * find the last sibling crom. siblings are "previous" and "it"
	 * @param previous: the owner of the siblings
	 * @param it: current sibling
	 * @return the index of the last sibling
	 */
	private int skipToLastSiblingPosition(CROM previous, CROM it) 
	{		
		// Returns the highest j such that cromChildSequence[index..j] all descend from the owner,
		// or only from the choice branch holding it. Callers assign the result to their loop
		// index, so the loop's increment moves past the skipped group.
		int index = cromToIndex_map.get(it);
		
		// handle xs:choice,   need to decide "previous"
		if(previous.isOneOfNode())
			for(CROM prev1 : previous.getChildren())
			{
				if(prev1 == it)
					return index;
				if(prev1.isAncestorOf(it))
				{
					for(int j=index+1; j<nChildren; j++)
					{				
						if(prev1.isAncestorOf(cromChildSequence[j]))
							index = j;
						else
							break;
					}
					return index;
				}
			}
		
		for(int j=index+1; j<nChildren; j++)
		{				
			if(previous.isAncestorOf(cromChildSequence[j]))
				index = j;
			else
				break;
		}
		return index;
	}
	/**
	 * the method is used to skip xs:minOccurs=0 and xs.maxOccurs=0
	 * @param ancestor
	 * @param crom1 current crom maybe optional
	 * @param crom4 
	 * @return the ancestor whose minOccurs=0 or maxOccurs=0
	 */
	private CROM getOptionalParent(CROM ancestor, CROM crom1, CROM crom4)
	{
		// Walks up from crom1 through parentCrom and unnamed groups. A group containing a
		// neighbour (ancestor or crom4) excuses crom1 only if it is a one-of; otherwise null is
		// returned. A one-of above crom1 returns the branch holding crom1, and an optional or
		// collection group returns itself. Null means crom1 is mandatory here.
		CROM crom3 = crom1;                          
		
		CROM crom2 = crom3.getParent();
		while(crom2 == parentCrom || crom2.getDisplayName().isEmpty())  // up to cs group
		{
			if(ancestor != null && crom2.isAncestorOf(ancestor))
			{
				if(crom2.isOneOfNode())
					return crom2;
				else
					return null;
			}
			else if(crom4 != null && crom2.isAncestorOf(crom4))
			{
				if(crom2.isOneOfNode())
					return crom2;
				else
					return null;
			}
			else if(crom2.isOneOfNode())  // One-of node
			{
				return crom3;
			}
			else if(crom2.isOptionalNode() || crom2.isCollectionNode())
			{
				return crom2;
			}
			crom3 = crom2;
			crom2 = crom3.getParent();
		}
		return null;
	}	
	/**
	 * validate the starting crom
	 * @param startNode the starting child
	 * @return false if child crom is invalid
	 * @throws Exception
	 */
	private boolean validateStarting(CROM startNode) throws Exception
	{
		// Walks the sequence until startNode; every mandatory CROM before it must be excusable. A
		// null startNode passes only if the whole sequence is excusable.
		if(startNode == null && nChildren == 0)  // parent has no children 
			return true;
		if(isAllGroup(parentCrom) || parentCrom.isSubstitutionGroupHead())
			return true;
		for(int i=0; i<nChildren; i++)
		{
			CROM crom = cromChildSequence[i];
			if(crom == startNode)
				return true;
			if(crom.isOptionalNode() || crom.isCollectionNode())
			{
				continue;
			}
			CROM optOwnerNode = getOptionalParent(null, crom, startNode);
			if(optOwnerNode == null)   	
				return false;
			
			// find the last sibling
			i=skipToLastSiblingPosition(optOwnerNode, crom);
		}
		return startNode == null;
	}
	
	/**
	 * validate the structure has all mandatory children. 
	 * @param lastChild
	 * @return
	 * @throws Exception
	 */
	private boolean validateEnding(CROM lastChild) throws Exception
	{
		if(isAllGroup(parentCrom) || parentCrom.isSubstitutionGroupHead())
			return true;
		// All CROMs after lastChild must be optional or excusable.
		int i = cromToIndex_map.get(lastChild) + 1;
		for(; i<nChildren; i++)    
		{
			CROM crom = cromChildSequence[i];
			if(crom.isOptionalNode() || crom.isOptionalValueElement() || crom.isMultipleMapping() || crom.isCollectionNode())
			{
				continue;
			}
			if(nSubElements == 1 && crom.getName().equals("request"))	// just for idocAction.jb
				return true;
			CROM optOwnerNode = getOptionalParent(lastChild, crom, null);
			if(optOwnerNode == null)
			{ 
				return false;
			}
			
			// find the last sibling
			i=skipToLastSiblingPosition(optOwnerNode, crom);
		}
		return true;
	}

	// can the loop node "previous" start again with "it"?
	private boolean canStartsWith(CROM previous, CROM it)
	{
		if(previous.isLoopNode())
		{
			// Scans the contiguous block of the loop's descendants. it must be reached with only
			// excusable CROMs before it.
			boolean bfound = false;
			for(int i=0; i<nChildren;i++)
			{
				CROM crom = cromChildSequence[i];
				if(!previous.isAncestorOf(crom))
				{
					if(bfound)
						return false;
					else
						continue;
				}
				bfound = true;
				if(crom == it)
					return true;
				
				if(crom.isOptionalNode() || crom.isCollectionNode())
				{
					continue;
				}
				
				CROM optOwnerNode = getOptionalParent(null, crom, it);
				if(optOwnerNode == null)
					return false;
				i=skipToLastSiblingPosition(optOwnerNode, crom);
			}
		}
		return false;
	}
	

	// can the loop node "parent" end with "it"?
	private boolean canEndsWith(CROM parent, CROM it)
	{
		if(parent.isLoopNode())
		{
			if(parent.isOneOfNode())
			{
				for(CROM child : parent.getChildren())
				{
					if(child == it)
						return true;
					if(child.isAncestorOf(it))
					{
						for(int i=cromToIndex_map.get(it)+1; i<nChildren; i++)    
						{
							CROM crom = cromChildSequence[i];
							if(!child.isAncestorOf(crom))
								break;
							if(crom.isOptionalNode() || crom.isCollectionNode())
							{
								continue;
							}
							CROM optOwnerNode = getOptionalParent(it, crom, null);
							if(optOwnerNode == null)
								return false;
							else if(optOwnerNode == parent || optOwnerNode.isAncestorOf(parent))
							{ 
								return false;
							}
							
							int posit2 = skipToLastSiblingPosition(optOwnerNode, crom);         // where "crom" is
							i=posit2;
						}
						return true;
					}					
				}
				// it lies under no child of this choice.
				return true;
			}	
			else
			{			
				for(int i=cromToIndex_map.get(it)+1; i<nChildren; i++)    
				{
					CROM crom = cromChildSequence[i];
					if(!parent.isAncestorOf(crom))
						break;
					if(crom.isOptionalNode() || crom.isCollectionNode())
					{
						continue;
					}
					CROM optOwnerNode = getOptionalParent(it, crom, null);
					if(optOwnerNode == null)
						return false;
					else if(optOwnerNode == parent || optOwnerNode.isAncestorOf(parent))
					{ 
						return false;
					}
					
					int posit2 = skipToLastSiblingPosition(optOwnerNode, crom);         // where "crom" is
					i=posit2;
				}
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * are the crom1 and crom4 sequence valid?
	 * @param crom1
	 * @param crom4
	 * @param i
	 * @return true if it is valid
	 * @throws Exception
	 */
	private boolean validate(CROM crom1, CROM crom4, int i) throws Exception
	{
		if(isAllGroup(parentCrom) || parentCrom.isSubstitutionGroupHead())
			return true;
		
		CROM parent1 = crom1.getParent();
		CROM parent2 = crom4.getParent();
		if(parent1 != null && parent1 == parent2 && parent1.isAllGroupConverted())  // allGroup ((sequence))
			return true;
		
		// The same loop CROM may repeat.
		if(crom4 == crom1 && crom1.isLoopNode())
		{
			return true;
		}
		
		CROM p1 = crom1.getParent(); 
		
		if(p1.isOneOfNode() && p1.isLoopNode())
		{
			CROM parent4 = crom4.getParent();
			if(parent4 == p1)
				return true;
		}
		
		// Both CROMs must have a sequence index; all-group parents returned earlier.
		int currentIndex = cromToIndex_map.get(crom1);  
		int pos2 = cromToIndex_map.get(crom4);
		// A forward step is valid when every mandatory CROM strictly between the two can be
		// excused. A backward step or a repeat is valid only if an unnamed ancestor loop group can
		// end with crom1 and start again with crom4.
		if(currentIndex < pos2)
		{
			for(int j=currentIndex+1; j<pos2; j++)
			{
				CROM crom3 = cromChildSequence[j];
				if(crom3.isOptionalNode() || crom3.isOptionalValueElement() || crom3.isCollectionNode())
				{
					continue;
				}
				CROM optOwnerNode = getOptionalParent(crom1, crom3, crom4);
				if(optOwnerNode == null) 
				{ 
					
					return false;
				}
				j=skipToLastSiblingPosition(optOwnerNode, crom3);            // find the last sibling
			}
			return true;
		}
		else
		{
			CROM parent = crom1.getParent();
			while(parent.getDisplayName().isEmpty() )
			{
				if(canEndsWith(parent, crom1) && canStartsWith(parent, crom4))
					return true;
				else
					parent = parent.getParent();
			}
			
			return false;
		}
	}

	private boolean isAllGroup(CROM parent) 
	{
		// In JSON mode, a parent with an "object" attribute is matched without order.
		return parent.isAllGroupConverted() || representsJsonObject(parent);
	}
	
	private boolean representsJsonObject(CROM parent) 
	{
		if(!isJson)
			return false;
		// find xs:attribute name="object" 
		return parent.findAttribute("object") != null;
	}
	public void resetData() 
	{
		jbChildArray = null;
		cromArray = null;
	}	
	public String getNameToCromListString() 
	{
	
		StringBuilder buf = new StringBuilder();
		for(String key : nameToCromList_map.keySet())
		{
			buf.append(key + "\t");
			List<CROM> list = nameToCromList_map.get(key);
			int i=0;
			for(CROM crom : list)
				buf.append(" ").append(crom.toString()).append(i++);
			buf.append('\n');
		}			
		return buf.toString();
	}	
	public String getArgumentList() 
	{
		StringBuilder buf = new StringBuilder();
		int i=0, j=0;
		for(String name : nameArray)
		{
			buf.append(i +" <").append(name).append('>').append("\t-");  
			List<CROM> list = nameToCromList_map.get(name);
			int j2=0;
			for(CROM c1 : list)
				buf.append("\t").append(i +c1.toString()).append(j2++);
			if(list.size() > 1) 
			{
				buf.append("\tj=" + j++);
			}
			buf.append('\n');
			i++;
		}
		return buf.toString();
	}
	
	
}
