/*
 * Static helpers for the mapping tree: path bracket removal, substring replacement, splitting map
 * lines at the first tab, collecting the source nodes named by an expression, and adding or
 * resolving numbered instances of a node for multiple mappings.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.data.script.ScriptUtils;
import org.alrania.integration.data.script.Transform;
import org.alrania.integration.structure.mapping.PathSeparator;
import org.alrania.lang.KongaStringUtils;

public final class Utils
{
    public static String removeBrackets(String path)
	{
        return KongaStringUtils.removeStartAndEndIfBothPresent(path, "[", "]");
	}

	public static String replaceString(String text, String s, String r)
	{
		String result = text;
		int p0 = 0;
		int p1;
		int s_len = s.length();
		int r_len = r.length();
		// The search resumes after the inserted replacement, so it is never rescanned: replacing
		// "X" with "XX" in "aX" gives "aXX" rather than looping.
		while((p1=result.indexOf(s, p0))>=0)
		{
			result = result.substring(0, p1) + r + result.substring(p1+s_len);
			p0 = p1 + r_len;
		}
		return result;
	}

    public static List<String[]> readMapFile(List<String> msgs) {
        List<String[]> vector = Lists.newArrayList();
        for (String msg : msgs)
            vector.add(KongaStringUtils.splitWithFirstTab(msg));
        return vector;
	}

    /**
     * Returns the source nodes referenced by the given expression.
     */
    @SuppressWarnings("unchecked")
    public static Set<Node> getSourceExpressionList(TreeComponent treeComponent, String instanceExpression, Transform transForExpress) {
        Set<Node> source_de_list = Sets.newHashSet();
        List rpn = transForExpress.getRpnTokenVector(instanceExpression);
        // A null token list yields an empty set; names not found in the tree are dropped, and the
        // same node found twice is kept once.
        if(rpn!=null)
        {
            List<String> expression_de_vector = (List<String>) Transform.getDEVector(rpn);
            for (String eachSrcDE : expression_de_vector)
            {
                Node srcDENode;

                if ((srcDENode = treeComponent.findNode_expandTreeIfNotExist(ScriptUtils.stripInstanceTag(eachSrcDE))) != null)
                    source_de_list.add(srcDENode);
            }
        }
        return source_de_list;
    }

	public static Node insertMultipleMapping(Node n, int instanceCount) {
        TreeComponent treeComponent = n.getTreeComponent();
		treeComponent.setDirty();

		String name = n.m_deName;
        name = removeBrackets(name);
		int p1 = name.length()-1;
		// p1 ends at the nearest '#' before the final character, unless a separator comes first,
		// and otherwise stays at the final character. For "abc#2Z", p1 is 3 and instance 3 is
		// named "abc#3Z"; "abcZ" also gives "abc#3Z".
		for(int i=name.length()-2; i>=0; i-- )
		{
			char ch = name.charAt(i);
			if (PathSeparator.isSeparator(ch))
				break;
			else if(ch=='#')
			{
				p1 = i;
				break;
			}
		}

		String name1;
		if(treeComponent.m_flat) {
			// Flat trees always put the tag before the final character, ignoring p1; an empty name
			// becomes just "#" plus the count.
			if(name.equals("")) name1 = "#"+instanceCount;
			else				name1 = name.substring(0, name.length()-1) + "#"+instanceCount + name.charAt(name.length()-1);
		}
		else name1 = name.substring(0, p1) + "#"+instanceCount + name.charAt(name.length()-1);
		Node n1=treeComponent.m_deHashtable.get("["+name1+"]");
		// If a node for that instance already exists, nothing is inserted and null is returned.
		if(n1!=null) return null;

        Node pos = n;
		if(treeComponent.m_flat) {
			// The new node goes after the highest lower-numbered instance that exists, or after n
			// itself when none does.
			for(int i=instanceCount-1; i>0; i-- ) {
				if(name.equals("")) name1 = "#"+i;
				else				name1 = name.substring(0, name.length()-1) + "#"+i + name.charAt(name.length()-1);
				n1=treeComponent.m_deHashtable.get("["+name1+"]");
				if(n1!=null)
				{
					pos = n1;
					break;
				}
			}
		}
		else {
			for(int i=instanceCount-1; i>0; i-- )
			{
				name1 = name.substring(0, p1) + "#"+i + name.charAt(name.length()-1);
				n1=treeComponent.m_deHashtable.get("["+name1+"]");
				if(n1!=null)
				{
					pos = n1;
					break;
				}
			}
		}
		Node newNode = n.m_parent.insertElement(n, n.m_parent.getIndexOfChild(pos)+1, instanceCount);

		String display = n.getDisplay();

		// A trailing '#' plus digits is cut off before the new number is added: "Item#2" becomes
		// "Item#3", but "A#b" becomes "A#b#3".
		int id0 = display.indexOf(35); // '#'
		int id1 = 0;
		if(id0>=0)
		{
			id1 = display.length();
			int id_ = id0+1;
			while (id_<id1 && Character.isDigit(display.charAt(id_))) {
                id_+=1;
            }
			if(id_==id1 && id1>id0)
				display = display.substring(0, id0);
		}
		newNode.setDisplay(display +"#"+instanceCount );
		// Orders are recomputed in the tree and, when a TreeMapper is attached, in its mapping
		// manager.
		treeComponent.m_root.reOrder(0);
		TreeMapper tm = treeComponent.getTreeMapper();
		if(tm!=null)
			tm.getMappingManager().reOrder();
		newNode.setMultipleMapFlag();
		n.setHasMultipleMapFlag();
		treeComponent.repaint();
		return newNode;
	}

	public static Node getMultipleMappingOriginal(Node n) {
		if(n!=null && n.isMultipleMap())
        {
            TreeComponent treeComponent = n.getTreeComponent();
            // The original is the node named as this one with its instance tag stripped; nodes
            // that are not multiple-map instances give null.
            String name = ScriptUtils.stripInstanceTag(n.m_deName);
            return treeComponent.findNode(name);
		}
		return null;
	}

    private Utils() {
        // not for instantiation
    }
}
