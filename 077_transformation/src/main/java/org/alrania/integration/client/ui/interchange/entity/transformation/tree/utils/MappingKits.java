/*
 * Holds the mapping state of one target node: the source paths it maps from and, for root loop
 * nodes, the source path that generates its repetitions. setSourcePaths and removeMapping change
 * the node's path list and the used flags of the matching source nodes, then call updateGenerator
 * when at least one source node was found. updateGenerator rebuilds the tree mapper's generator
 * map from scratch. It clears loop path lists, walks the target tree from its root while passing
 * each root loop's generator down to nested loops, records the source node each loop maps to, and
 * collects loops that also draw from other source branches as conflicts. Each instance keeps the
 * kits of its nearest root loop ancestor, read when the instance is constructed.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils;

import com.google.common.collect.Sets;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperException;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperSourceTree;
import org.alrania.integration.structure.mapping.InvalidMapping;
import org.alrania.integration.structure.mapping.NodePath;

public final class MappingKits {
    private Node    m_node;

    private String  m_sourcePath;

    /* Valid only for root loop node
     */    
    private boolean m_bFixed;

    private String m_generator;

    /**
     * Kits of the nearest ancestor that is a root loop node, or null when there is none; used by
     * updateGenerator to reset that loop's branches first.
     */
    private MappingKits m_RootLoopParent;

    public MappingKits(Node node) {
        assert node.getTreeComponent().m_bTarget: "MappingKits should only be created for target nodes";

        m_node = node;

        Node p = m_node.m_parent;

        // Walks up the parent chain and stops at the first root loop ancestor.
        while (p != null) {
            if (p.isRootLoopNode()) {
                m_RootLoopParent = p.m_mappingKits;
                break;
            } else {
                p = p.m_parent;
            }
        }
    }

    void setSourcePaths(Set<String> sourcePathSet) throws Exception {
        assert !m_node.isFolder();

        TreeMapperSourceTree sourceTreeComponent = m_node.getTreeMapper().m_sourceTreeComponent;

        String de_path = m_node.m_deName;

        boolean bNeedsToUpdateGenPath = false;

        // Applies only the difference against the node's current paths: stale paths are removed
        // first, then new ones are added.
        Set<String> toRemove = m_node.getPathsToRemove( sourcePathSet );

        for ( String rawPath : toRemove ) {
            /* remove those no longer used.
             */
            m_node.removePath(rawPath);
            
            if ( removePath(sourceTreeComponent, rawPath, de_path) ) {
                bNeedsToUpdateGenPath = true;
            }
        }

        Set<String> toAdd = m_node.getPathsToAdd( sourcePathSet );

        for ( String rawPath : toAdd ) {
            /* add newly added.
             */
            m_node.addPath(rawPath);

            if ( addPath(sourceTreeComponent, rawPath, de_path) ) {
                bNeedsToUpdateGenPath = true;
            }
        }
        
        // The generator is recomputed once, after both loops, and only if at least one path
        // resolved to a source node.
        if (bNeedsToUpdateGenPath)
        {
            updateGenerator();
        }
    }
    
    private boolean removePath(TreeComponent sourceTreeComponent, String de_path, String dev_path)
            throws Exception
    {
        // Expands the source tree as needed to find the node. When the node is not found, its
        // flags are left untouched and false is returned.
        Node node = sourceTreeComponent.expandTreeAndLookForNode(de_path);
        
        if ( node != null ) {

            // Unlike addPath, which sets the flag to true, this asks the node to update its own
            // flag instead of forcing it off.
            node.updateUsedFlag();
            
            return true;
        }
        
        return false;
    }

    private boolean addPath(TreeComponent sourceTreeComponent, String de_path, String dev_path)
            throws Exception
    {
        Node node = sourceTreeComponent.expandTreeAndLookForNode(de_path);

        if ( node != null ) {

            node.setSourceUsedFlag(true);
            
            return true;
        }
        
        return false;
    }

    /**
     *  Remove the dependencies of this node on the source paths.
     *
     *  Refresh various nodes as their states are updated, affected by the removeMapping()
     */
    void removeMapping() throws Exception {
        assert !m_node.isFolder();

        TreeComponent sourceTreeComponent = m_node.getTreeMapper().m_sourceTreeComponent;
        TreeComponent targetTreeComponent = m_node.getTreeMapper().m_targetTreeComponent;
        
        String dev_path = m_node.m_deName;

        m_node.clearMapped();
        
        boolean bNeedsToUpdateGenPath = false;

        /* remove paths
         */
        for ( String rawPath : m_node.getPathList() ) {
            
            if ( removePath(sourceTreeComponent, rawPath, dev_path) ) {
                bNeedsToUpdateGenPath = true;
            }
        }

        // The source tree is refreshed only when a source node was affected. The target tree is
        // always refreshed, after its linked and require-mapping flags have been recomputed.
        if ( bNeedsToUpdateGenPath ) {

            updateGenerator();
    
            sourceTreeComponent.refresh();
        }

        targetTreeComponent.setLinkedColumnFlag("MappingKits.removeMapping");

        // A new empty set is passed in as a fresh accumulator for the recursive update.
        targetTreeComponent.m_root.updateRequireMappingFlag(new HashSet<>());

        targetTreeComponent.refresh();
    }

    public void fixGeneratorPath(String generator) 
            throws Exception 
    {
        assert m_node.isRootLoopNode();

        // Stored without brackets and marked fixed, so getGenerator and updateGenerator use this
        // value in place of one derived from the mappings.
        m_generator = Utils.removeBrackets(generator);
        
        m_bFixed = true;

        updateGenerator();
    }
    
    public void resetGenerator() {
        // Clears only the stored value. When the generator is not fixed, getGenerator then falls
        // back to getDefaultGenerator.
        m_generator = null;
    }
    
    public boolean hasFixedGenerator() {
        assert m_node.isRootLoopNode();

        return this.m_bFixed;
    }

    void removeFixedGenerator() throws Exception {
        assert m_node.isRootLoopNode()
            || m_node.isSfdcNode();

        m_bFixed = false;

        updateGenerator();
    }

        /**
         * A fixed generator is returned as stored. Otherwise the stored value is used if there is
         * one, and the default derived from the path list if not.
         */
        public String getGenerator() {
        assert m_node.isRootLoopNode();
        if (m_bFixed) {
            return m_generator;
        } else {
            if (m_generator != null) {
                return m_generator;
            }
            return getDefaultGenerator();
        }
    }
        
    /**
     * Derived from the number of mapped branches. Zero gives an empty string, which
     * updateGeneratorMap resolves to the source root; one gives that path; two or more give null,
     * meaning no single generator.
     */
    private String getDefaultGenerator() {
        assert m_node.isRootLoopNode();
        int dimension = m_node.getPathListSize();
        if (dimension == 0)
        {
            // When the root has no mappings, use the root
            return "";
        } 
        else if (dimension == 1)
        {
            return m_node.getPathList().iterator().next();
        }
        else
        {
            // No unique generator
            return null;
        }
    }

    public String getGeneratorString() {
        assert m_node.isRootLoopNode();

        String generator = getGenerator();

        // For example "Fixed [a/b]" or "[a/b]"; a null generator is shown as "[null]".
        String s = m_bFixed ? "Fixed [" + generator + "]" : "[" + generator + "]";

        return s;
    }

    /**
     * If an existing path starts with the given path, the given path is ignored.
     * Otherwise an existing path that the given path starts with is replaced,
     * and the given path is added.
     */
    private void dropPath(String newPath) {
        // Acts only on the first related path, because of the return and the break. Example: with
        // {a/b/c}, adding a/b does nothing; with {a}, adding a/b replaces a with a/b. The test is
        // a plain string prefix, so "a/bc" also counts as starting with "a/b".
        for (String path : m_node.getPathList()) {
            if (path.startsWith(newPath)) {
                return;
            } else if (newPath.startsWith(path)) {
                m_node.removePath(path);
                break;
            }
        }

        m_node.addPath(newPath);
    }

    public void updateGenerator() 
            throws Exception 
    {
        TreeMapper treeMapper = m_node.getTreeMapper();

        TreeComponent targetTreeComponent = m_node.getTreeComponent();
        TreeComponent sourceTreeComponent = treeMapper.m_sourceTreeComponent;

        /*
         * The branches of the enclosing root loop are reset first,
         * as inner loops depend on the parent loop's generator.
         */
        if ( m_RootLoopParent != null ) {
            // The enclosing loop's path list is rebuilt before the generators are recomputed,
            // because nested loops take their generator from it.
            m_RootLoopParent.resetLoopBranches(sourceTreeComponent);
        }

        Node t_root = targetTreeComponent.m_root;
        
        Map<Node, Node> generatorMap = treeMapper.m_generatorMap;

        // The map shared through the tree mapper is emptied, so each call rebuilds every loop's
        // entry.
        generatorMap.clear();
        
        Map<Node, Set<Node>> conflictMap = treeMapper.m_conflictMap;
        // A fresh conflict set; at the end it replaces the one held by the mapping manager.
        Set<InvalidMapping> conflictMappings = Sets.newHashSet();
        
        Node s_root = sourceTreeComponent.getDtdRoot();

        // Empties the path lists of root loop folders under the source root; updateGeneratorMap
        // refills them with the target loops that each source node generates.
        clearTargetLoopList(s_root);

        String s_generator = s_root.m_deName;

        // Generators are kept without brackets; lookups add them back as '[' + path + ']'.
        s_generator = Utils.removeBrackets(s_generator);

        MappingKits t_root_loop = t_root.m_mappingKits;
        
        // The recursion starts at the target root's kits, with the top source node as the
        // inherited generator.
        t_root_loop.updateGenerator(
                s_generator, 
                sourceTreeComponent, 
                generatorMap, conflictMap, conflictMappings
        );

        treeMapper.getMappingManager().setConflictMappings(conflictMappings);
    }

    /**
     * Rebuilds this loop's path list from the paths its children map, turning each into the
     * generator path of its source node, so the list holds loop branches rather than leaf paths.
     */
    private void resetLoopBranches(TreeComponent source_tree) 
            throws Exception 
    {
        assert m_node.isRootLoopNode();
        
        Set<String> pathSet = Sets.newHashSet();

        this.collectDePathList(pathSet);

        m_node.clearPathList();

        for (String s : pathSet) {
            Node sourceNode = source_tree.expandTreeAndLookForNode(s);
            // Paths that no longer resolve in the source tree are skipped and drop out of the
            // list.
            if (sourceNode == null)
                continue;

            String genPath;
            // In a flat source tree the node's parent is taken as its generator path.
            if (sourceNode.getTreeComponent().m_flat) {
                genPath = Utils.removeBrackets(sourceNode.m_parent.m_deName);
            } else {
                genPath = source_tree.findGenratorPath(s);
            }
            dropPath(genPath);
        }
    }

    /**
     * Collects the paths mapped by the children, not descending into loop nodes.
     */
    private void collectDePathList(Set<String> pathSet) {
        // Recurses into non-loop folders only; nested loops keep their paths out of this loop's
        // list.
        for (Node node : m_node.getChildren()) {
            if ( node.isFolder() ) {
                if (!node.isLoopNode()) {
                    MappingKits mapping = node.m_mappingKits;
                    mapping.collectDePathList(pathSet);
                }
            } else {
                node.collectPaths(pathSet);
            }
        }
    }

    /**
     * Recurses through folders only, since the path lists being cleared belong to root loop
     * folders.
     */
    private static void clearTargetLoopList(Node node_in) {
        if (node_in.isRootLoopNode()) {
            node_in.clearPathList();
        }
        
        for (Node node : node_in.getChildren()) {
            if (node.isFolder()) {
                clearTargetLoopList(node);
            }
        }
    }
    
    private void updateGenerator(
        String recursive_generator, 
        /* source TC */ TreeComponent tc, 
        Map<Node, Node> targets, 
        Map<Node, Set<Node>> dependencies,
        Set<InvalidMapping> invalidMappings
    ) throws Exception
    {
        TreeComponent tc_target = m_node.getTreeComponent();
        
        // A target root that is not itself a root loop hands the work to its first child folder,
        // which must be a root; that call covers the rest of the tree.
        if ( !m_node.isRootLoopNode() ) {
            if ( m_node == tc_target.m_root ) {
                Node child = m_node.getFirstChildFolder();

                assert child.isRoot();

                child.m_mappingKits.updateGenerator(recursive_generator, tc, targets, dependencies, invalidMappings);
                return;
            }
        }

        String generator = recursive_generator;
        
        if (m_node != m_node.getTreeComponent().m_root)
        {
            if (m_node.isRootLoopNode())
            {
                // When not fixed, the default is used if it lies under the inherited generator,
                // and otherwise the inherited one is used. Example: inherited "a" with default
                // "a/b" gives "a/b"; a null default, from two branches, gives "a". A fixed
                // generator is kept as it is.
                String s = m_bFixed ? m_generator : getDefaultGenerator();

                if ( !m_bFixed ) {
                    if (s != null && s.startsWith(recursive_generator)) {
                        if ( m_generator ==null
                         || !m_generator.equals(s) )
                            m_generator = s;
                    } else {
                        m_generator = recursive_generator;
                    }
                }
                
                /* compute the generator target, and updateGeneratorMap
                 */
                updateGeneratorMap(tc, targets, dependencies, invalidMappings);

                // Nested loops inherit this loop's generator as their starting point.
                generator = m_generator; // recursive_generator for children
            }
        }

        // Only folders recurse, because leaf nodes carry no generator.
        for (Node node : m_node.getChildren()) {
            if ( node.isFolder() ) {
                node.m_mappingKits.updateGenerator(generator, tc, targets, dependencies, invalidMappings);
            }
        }
    }
    
    private void updateGeneratorMap(
        TreeComponent tc, Map<Node, Node> targets, Map<Node, Set<Node>> dependencies,
        Set<InvalidMapping> invalidMappings
    ) 
            throws TreeMapperException
    {
        try {
            // A null generator gives no node, an empty one gives the source root, and any other
            // value is looked up with brackets added.
            Node gen_node = m_generator == null ? null : m_generator.isEmpty() ? tc.getDtdRoot() : 
                tc.expandTreeAndLookForNode('[' + m_generator + ']');
            // A fixed generator that lands on the top source node steps down to that node's only
            // child when it has exactly one.
            if ( m_bFixed && gen_node == tc.m_root ) {
                if ( gen_node.getChildCount() == 1 ) {
                    gen_node = gen_node.getFirstChildFolder();
                }
            }
            // The top source node is never recorded as a generator target. The found node is given
            // this loop's name in its path list.
            if (gen_node != null && gen_node != tc.m_root ) {
                targets.put(m_node, gen_node);
                gen_node.addPath(m_node.m_deName);
            } 
        } catch (TreeMapperException e) {
            // A lookup failure is printed, and the branch check below still runs.
            e.printStackTrace();
        }

        // The existing set in the conflict map is cleared and reused; otherwise a new one is
        // created.
        Set<Node> branchSet = dependencies.get(m_node);
        
        if (branchSet == null) {
            branchSet = Sets.newHashSet();
        } else {
            branchSet.clear();
        }
    
        // A mapped path that is not a prefix of the generator lies on another source branch, and
        // its node becomes a dependency.
        for (String path : m_node.getPathList()) {
            if (m_generator != null && m_generator.startsWith(path)) {
                // eg. generator = "a/b/c",  path="a/b"
            } else {
                Node node = tc.expandTreeAndLookForNode('[' + path + ']');
    
                    if (node != null && node != tc.m_root) {
                        branchSet.add(node);
                    }
            }
        }
    
        dependencies.put(m_node, branchSet);
    
        // One extra branch is enough, since together with the generator the loop then draws from
        // two source branches.
        if (branchSet.size() > 0) {
            StringBuilder sbuf = new StringBuilder("The mappings of the target loop node:")
                    .append(m_node).append(" depends on more than one source loop node branches:\n");
            
            sbuf.append(m_generator).append("\n");
    
            for (Node node : branchSet) {
                sbuf.append(node.m_deName).append("\n");
            }
            
            invalidMappings.add(new InvalidMapping(
                    new NodePath(m_node.m_deName), m_generator, sbuf.toString()));
        }
    }

    MappingKits getRootLoopParent() {
        return m_RootLoopParent;
    }

    public String getSourcePath() {
        return m_sourcePath;
    }

    public void setSourcePath(String m_sourcePath) {
        this.m_sourcePath = m_sourcePath;
    }
}
