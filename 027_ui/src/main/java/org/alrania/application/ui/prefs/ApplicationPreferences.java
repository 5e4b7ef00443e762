/*
 * Keeps the tree of preferences pages: each page's path names a chain of Nodes below a hidden
 * root, and a map links the last Node of that chain to its page. getNodeFromPath walks a path down
 * from the root and creates missing Nodes as it goes, so adding a page also builds its branch of
 * the tree. Every Node sorts its children with the same comparator, DefaultPageOrder unless
 * another is given, so getChildren returns them in display order.
 */
package org.alrania.application.ui.prefs;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public final class ApplicationPreferences
{
    public static final class Node
    {
        private final String name;
        private final SortedMap<String, Node> children;
        private final Node parent;
        
        private Node(String name, Node parent, Comparator<String> nodeOrder)
        {
            this.name = name;
            this.parent = parent;
            children = new TreeMap<String, Node>(nodeOrder);
        }
        
        public String getName()
        {
            return name;
        }
        
        public Node[] getChildren()
        {
            return children.values().toArray(new Node[children.size()]);
        }
        
        /**
         * Builds the path back towards the root but stops before the root, which is in no page's
         * path. For a Node Fonts under General under the root, the loop adds General, then stops
         * because General's parent is the root, giving [General, Fonts].
         */
        public String[] getPath()
        {
            LinkedList<String> pathSegs = new LinkedList<String>();
            pathSegs.add(name);
            Node node = parent;
            while (node != null && node.parent != null)
            {
                pathSegs.addFirst(node.name);
                node = node.parent;
            }
            return pathSegs.toArray(new String[pathSegs.size()]);
        }
        
        public String toString()
        {
            return name;
        }
        
        Node getParent()
        {
            return parent;
        }
        
        private void addChild(Node child)
        {
            // Children are keyed through the comparator, so with DefaultPageOrder two names that
            // differ only in case land on the same child.
            children.put(child.name, child);
        }
        
        private Node getChild(String name)
        {
            return children.get(name);
        }
    }
    
    private final Node root;
    private final Map<Node, PreferencesPage> pages;
    private final Comparator<String> pageOrder;
    
    public ApplicationPreferences()
    {
        this(new DefaultPageOrder());
    }
    
    public ApplicationPreferences(Comparator<String> nodeOrder)
    {
        pageOrder = nodeOrder;
        root = new Node(ApplicationPreferences.class.getName() + ".Root", null,
            nodeOrder);
        pages = Maps.newHashMap();
    }
    
    public ApplicationPreferences(List<? extends PreferencesPage> pages)
    {
        this(pages, new DefaultPageOrder());
    }
    
    public ApplicationPreferences(List<? extends PreferencesPage> pages,
        Comparator<String> nodeOrder)
    {
        this(nodeOrder);
        // A DuplicateNodeException from addPage ends construction at the first page whose path is
        // already taken.
        for (PreferencesPage page : pages)
        {
            addPage(page);
        }
    }    
    
    public void addPage(PreferencesPage page) throws DuplicateNodeException
    {
        Node node = getNodeFromPath(page.getPath());
        // Node does not override equals, so the map uses identity; this works because
        // getNodeFromPath returns the same Node instance for the same path. A second page at that
        // path throws and the first page stays registered.
        if (pages.containsKey(node))
        {
            throw new DuplicateNodeException(page.getPath());
        }
        pages.put(node, page);
    }
    
    public Node getRoot()
    {
        return root;
    }
    
    public PreferencesPage getPage(Node node)
    {
        return pages.get(node);
    }
    
    public Node getNodeFromPath(String[] path)
    {
        int parts = path.length;
        Preconditions.checkArgument(parts > 0,
            "PreferencesPage.getPath() may not be empty");
        
        Node parent = root;
        for (int i = 0; i < parts; ++i)
        {
            Node child = parent.getChild(path[i]);
            if (child == null)
            {
                child = new Node(path[i], parent, pageOrder);
                parent.addChild(child);
            }
            if (i == parts - 1)
            {
                // leaf: return this node
                return child;
            }
            parent = child;
        }
        throw new RuntimeException("Should never reach this point");
    }
}
