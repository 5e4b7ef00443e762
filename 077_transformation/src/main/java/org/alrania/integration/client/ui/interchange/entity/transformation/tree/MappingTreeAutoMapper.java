/*
 * Automatically maps a source folder onto a target folder by name, then descends into matching
 * subfolders. run expands both folders where needed and pairs visible source leaves with target
 * leaves that are still free and mappable, using AutoMapper keyed on each node's mapping name.
 * Each pair is added to the shared TreeMapper. Visible subfolders are then paired the same way,
 * and a new instance runs on each pair, reporting whether any mapping was added below. Fields are
 * matched before folders, so a level's own pairs exist before any recursion starts.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.ui.interchange.entity.transformation.tree.utils.Node;
import org.alrania.integration.data.entity.transformation.AutoMapper;

final class MappingTreeAutoMapper {
    
    private final TreeMapper treeMapper;  // gets modified when adding new mapping
    private final Node sourceFolder;
    private final Node targetFolder;
    private final AutoMapper<Node, Node> worker;
    /**
     * Set by run and read afterwards through wasAtLeastOneMappingAdded; it becomes true once any
     * addMapPair call at this level or below returns true.
     */
    private boolean mappingAdded;
    
    public MappingTreeAutoMapper(TreeMapper treeMapper, Node sourceFolder, Node targetFolder) {
        this.treeMapper = treeMapper;
        this.sourceFolder = sourceFolder;
        this.targetFolder = targetFolder;
        NameFunction nameFunction = new NameFunction();
        this.worker = new AutoMapper<Node, Node>(nameFunction, nameFunction); 
    }
    
    public void run() {
        // Reset so that a second run on the same instance reports only its own additions.
        mappingAdded = false;
        // Leaf nodes have no children to match, so nothing is done and the result stays false.
        if (!sourceFolder.isFolder() || !targetFolder.isFolder()) {
            return;
        }
        
        expand();
        matchFields();
        matchFoldersAndRecurse();
    }
    
    private void expand() {
        // A recursive source folder is not expanded here, so its children are matched only if they
        // are already loaded.
        if (!sourceFolder.hasChildren() && !sourceFolder.isRecursive()) {
            sourceFolder.expandNode();
        }
        if (!targetFolder.hasChildren()) {
            targetFolder.expandNode();
        }
    }

    private void matchFields() {
        List<Node> sourceFields = getAvailableSourceFields();
        List<Node> targetFields = getAvailableTargetFields();
        for (AutoMapper.Match<Node, Node> match : worker.findMatches(sourceFields, targetFields)) {
            map(match);
        }
    }

    private List<Node> getAvailableSourceFields() {
        List<Node> sourceFields = Lists.newArrayList();
        for (Node node : sourceFolder.getChildren()) {
            if (!node.isFolder() && !node.isHidden()) {
                sourceFields.add(node);
            }
        }
        return sourceFields;
    }

    private List<Node> getAvailableTargetFields() {
        List<Node> targetFields = Lists.newArrayList();
        for (Node node : targetFolder.getChildren()) {
            if (!node.isHidden() && !node.isPrecondition() && MappableStatus.of(node).isMappable() && !node.isNonAutoMappableSfdcField() && !isAlreadyMapped(node)) {
                targetFields.add(node);
            }
        }
        return targetFields;
    }
    
    private boolean isAlreadyMapped(Node targetField) {
        String deName = targetField.m_deName;
        // A field with an empty m_deName is treated as already mapped and is therefore skipped.
        if (deName.isEmpty()) {
            return true;
        }
        return treeMapper.isMapped(deName);
    }

    private void map(AutoMapper.Match<Node, Node> match) {
        // addMapPair returns a boolean, and only pairs it accepts set the flag.
        if (treeMapper.addMapPair(match.source, match.target)) {
            mappingAdded = true;
        }
    }
    
    private void matchFoldersAndRecurse() {
        List<Node> sourceFolders = getFolders(sourceFolder);
        List<Node> targetFolders = getFolders(targetFolder);
        for (AutoMapper.Match<Node, Node> match : worker.findMatches(sourceFolders, targetFolders)) {
            recurse(match);
        }
    }
    
    private static List<Node> getFolders(Node parentNode) {
        List<Node> folders = Lists.newArrayList();
        for (Node node : parentNode.getChildren()) {
            if (node.isFolder() && !node.isHidden()) {
                folders.add(node);
            }
        }
        return folders;
    }
    
    /**
     * Each matched folder pair gets its own instance, so recursion goes as deep as folders keep
     * matching.
     */
    private void recurse(AutoMapper.Match<Node, Node> match) {
        MappingTreeAutoMapper recursion = new MappingTreeAutoMapper(treeMapper, match.source, match.target);
        recursion.run();
        if (recursion.wasAtLeastOneMappingAdded()) {
            mappingAdded = true;
        }
    }

    public boolean wasAtLeastOneMappingAdded() {
        return mappingAdded;
    }

    private static class NameFunction implements Function<Node, String> {
        @Override public String apply(Node node) {return node.getMappingName();}
    }
    
}
