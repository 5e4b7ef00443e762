/*
 * Builds Swing undoable edits for changes to a tree mapper's mapping strings and renamed target
 * nodes. setTreeMapper takes a baseline snapshot; each getEdit call takes a fresh snapshot,
 * compares it with the baseline and, when it differs, wraps both in an edit and makes the fresh
 * snapshot the new baseline. Undo and redo push the stored snapshot back into the mapper with the
 * panel's undo and input-change events switched off, reset the baseline to that snapshot, and
 * replay a precomputed diff of the mappings against the transformation's variables. Mapping lists
 * are compared by content and diffed by target path, not by order.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoableEdit;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapperException;
import org.alrania.integration.data.entity.Transformation;
import org.alrania.integration.data.entity.transformation.TransformationVariables;
import org.alrania.integration.structure.mapping.MapStringFormat;
import org.alrania.integration.structure.mapping.Mapping;
import org.alrania.integration.structure.mapping.MappingFactory;
import org.alrania.integration.structure.mapping.NodePath;

final class TreeMapperEditFactory {

    private final TransformationPanel tfPanel;

    /**
     * Null until setTreeMapper runs; getEdit returns null before then.
     */
    private TreeMapper treeMapper;
    /**
     * Baseline snapshot, shared between this factory and every edit it creates: getEdit compares
     * against it and both getEdit and the edits' undo and redo overwrite it.
     */
    private List<String> currentMappings;
    private Map<String, String> currentRenamedNodes;

    public TreeMapperEditFactory(TransformationPanel tfPanel) {
        this.tfPanel = tfPanel;
    }
    
    /**
     * Must be called before any edit can be produced; taking the mapper's current state as the
     * baseline means the state present at this point never becomes an edit of its own.
     */
    public void setTreeMapper(TreeMapper treeMapper) {
        this.treeMapper = treeMapper;
        currentMappings = treeMapper.getCurrentMappings();
        currentRenamedNodes = treeMapper.getRenamedTargetNodes();
    }

    /**
     * Creates an edit (if any) and updates the current view state.
     * 
     * @return the edit; <tt>null</tt> if no new edit was created.
     */
    public UndoableEdit getEdit() {
        if (treeMapper == null) {
            return null;
        }
        
        List<String> newMappings = treeMapper.getCurrentMappings();
        Map<String, String> newRenamedNodes = treeMapper.getRenamedTargetNodes();
        
        MappingUndoableEdit edit = null;
        // A different set of mapping strings or any difference in the renamed-node map yields one
        // edit carrying both old and new snapshots of both, even when only one of them changed.
        if (isChange(newMappings) || isChange(newRenamedNodes)) {
            edit = new MappingUndoableEdit(currentMappings, newMappings, currentRenamedNodes, newRenamedNodes);
            
            // Moving the baseline forward means a second getEdit with no further change returns
            // null instead of a duplicate edit.
            currentMappings = newMappings;
            currentRenamedNodes = newRenamedNodes;
        }
        return edit;
    }

    /**
     * Duplicates and order are dropped before comparing: [a, b] against [b, a, a] counts as no
     * change, while [a, b] against [a, c] is a change.
     */
    private boolean isChange(List<String> newMappings) {
        // compared as sets, ignoring order
        return !Sets.newHashSet(currentMappings).equals(Sets.newHashSet(newMappings));
    }

    /**
     * Uses Map.equals, so two maps with the same key-to-value entries match regardless of
     * iteration order.
     */
    private boolean isChange(Map<String, String> newRenamedNodes) {
        return !newRenamedNodes.equals(currentRenamedNodes);
    }
    
    /**
     * Holds both snapshots so the same edit can move the mapper back and forth; the mapping diff
     * is computed once here rather than on every undo or redo.
     */
    private class MappingUndoableEdit extends AbstractUndoableEdit {

        private final List<String> previousMappings;
        private final List<String> newMappings;
        private final Map<String, String> previousRenamedNodes;
        private final Map<String, String> newRenamedNodes;

        private final MappingDiff mappingDiff;
        
        public MappingUndoableEdit(List<String> previousMappings, List<String> newMappings, Map<String, String> previousRenamedNodes, Map<String, String> newRenamedNodes) {
            this.previousMappings = previousMappings;
            this.newMappings = newMappings;
            this.previousRenamedNodes = previousRenamedNodes;
            this.newRenamedNodes = newRenamedNodes;
            
            mappingDiff = new MappingDiff(previousMappings, newMappings);
        }

        @Override
        public void redo() throws CannotRedoException {
            // The superclass call throws CannotRedoException when the edit is not in a redoable
            // state, which stops the rest of the method from running.
            super.redo();
            
            // The new snapshot is pushed into the mapper before the variables are updated from the
            // diff.
            updateTreeMapper(newMappings, newRenamedNodes);
            
            Transformation currentTransformation = treeMapper.getTransformation();
            TransformationVariables transformationVariables = treeMapper.getDataElements();
            mappingDiff.redo(currentTransformation, transformationVariables);
        }

        @Override
        public void undo() throws CannotUndoException {
            // As in redo, this throws CannotUndoException when the edit cannot be undone, before
            // anything is changed.
            super.undo();
            
            // Restores the state before the edit; the diff then runs in reverse, removing what was
            // added and rescanning what was removed or changed.
            updateTreeMapper(previousMappings, previousRenamedNodes);
            
            Transformation currentTransformation = treeMapper.getTransformation();
            TransformationVariables transformationVariables = treeMapper.getDataElements();
            mappingDiff.undo(currentTransformation, transformationVariables);
        }

        @Override
        public String getPresentationName() {
            return Strings.get("TreeMapper.Mapping.Edit");
        }

        /**
         * Undo and input-change events are switched off while the snapshot is applied and switched
         * back on in the finally block, even if applying throws.
         */
        private void updateTreeMapper(List<String> mappings, Map<String, String> renamedNodes) {
            // disable
            tfPanel.setSendUndoEvents(false);
            tfPanel.setSendInputChangeEvents(false);
            
            try {
                applyMappings(mappings);
                setRenamedTargetNodes(renamedNodes);
            } finally {
                // enable
                tfPanel.setSendUndoEvents(true);
                tfPanel.setSendInputChangeEvents(true);

                // remember
                currentMappings = mappings;
                currentRenamedNodes = renamedNodes;
            }
        }

        private void applyMappings(List<String> mappings) {
            try {
                // The mapping area table is cleared before the manager is reset with the
                // snapshot's strings; the flag update and both tree refreshes then run on the
                // rebuilt state.
                treeMapper.m_mapAreaTable.clear();
                
                treeMapper.getMappingManager().reset(mappings);
                
                treeMapper.updateMappingFlag();
                treeMapper.m_sourceTreeComponent.refresh();
                treeMapper.m_targetTreeComponent.refresh();
            } catch (TreeMapperException e) {
                // ignored
            }
        }

        private void setRenamedTargetNodes(Map<String, String> renamedNodes) {
            // Goes through the panel's current tree mapper rather than the factory's treeMapper
            // field.
            tfPanel.getTreeMapper().setRenamedTargetNodes(renamedNodes);
        }
        
    }

    /**
     * Diff of two mapping lists keyed by target path: targets only in the new list, targets only
     * in the old list, and targets in both whose expression differs. For example, old targets {A,
     * B} and new targets {B, C} with B's expression changed give added {C}, removed {A} and
     * changed {B}.
     */
    private static final class MappingDiff {

        private final Map<NodePath, Mapping> addedTargetNodes;
        private final Map<NodePath, Mapping> removedTargetNodes;
        private final Map<NodePath, ExpressionChange> changedMappings;

        public MappingDiff(List<String> previousMappings, List<String> newMappings) {
            List<Mapping> previousMappingList = parseMapStrings(previousMappings);
            List<Mapping> newMappingList = parseMapStrings(newMappings);
            
            addedTargetNodes = createTargetNodeDiff(newMappingList, previousMappingList);
            removedTargetNodes = createTargetNodeDiff(previousMappingList, newMappingList);
            changedMappings = createExpressionDiff(previousMappingList, newMappingList);
        }

        private static List<Mapping> parseMapStrings(List<String> mapStrings) {
            // Each map string is parsed into a Mapping through MapStringFormat.STRING_TO_MAPPING,
            // so the diff works on target paths and expressions rather than raw strings.
            return KongaListUtils.transform(mapStrings, MapStringFormat.STRING_TO_MAPPING);
        }

        /**
         * Gets the source target nodes minus the target nodes.
         */
        private Map<NodePath, Mapping> createTargetNodeDiff(List<Mapping> sourceMappings, List<Mapping> targetMappings) {
            // Works on a fresh map from mapify, so the input lists are left untouched; removing
            // every target path of targetMappings leaves the entries whose path appears only in
            // sourceMappings.
            Map<NodePath, Mapping> sourceMap = mapify(sourceMappings);

            for (Mapping m : targetMappings) {
                sourceMap.remove(m.getTargetPath());
            }
            return sourceMap;
        }

        /**
         * When two mappings share a target path, the later one in the list replaces the earlier,
         * so each target path appears once.
         */
        private static Map<NodePath, Mapping> mapify(List<Mapping> mappings) {
            Map<NodePath, Mapping> sourceMap = Maps.newHashMap();
            for (Mapping m : mappings) {
                sourceMap.put(m.getTargetPath(), m);
            }
            return sourceMap;
        }

        private Map<NodePath, ExpressionChange> createExpressionDiff(List<Mapping> previousMappings, List<Mapping> newMappings) {
            Map<NodePath, ExpressionChange> expressionDiff = Maps.newHashMap();

            Map<NodePath, Mapping> previousMappingMap = mapify(previousMappings);
            for (Mapping newM : newMappings) {
                Mapping previousM = previousMappingMap.get(newM.getTargetPath());
                
                if (previousM != null) {
                    // Targets present on only one side are skipped here; they are covered by the
                    // added and removed maps instead.
                    if (!previousM.getExpression().equals(newM.getExpression())) {
                        expressionDiff.put(newM.getTargetPath(), new ExpressionChange(previousM.getExpression(), newM.getExpression()));
                    }
                }
            }
            return expressionDiff;
        }

        /**
         * Reverses the edit: mappings the edit added are removed from the variables, removed ones
         * are scanned again, and changed targets are rescanned with a new Mapping built from the
         * old expression.
         */
        public void undo(Transformation transformation, TransformationVariables variables) {
            for (Mapping addedMapping : addedTargetNodes.values()) {
                variables.removeMapping(transformation, addedMapping);
            }
            
            for (Mapping removedMapping : removedTargetNodes.values()) {
                variables.scanMapping(transformation, removedMapping);
            }
            
            for (Map.Entry<NodePath, ExpressionChange> changedMapping : changedMappings.entrySet()) {
                variables.scanMapping(transformation, MappingFactory.newMapping(changedMapping.getKey(), changedMapping.getValue().oldExpression));
            }
        }

        /**
         * Mirror of undo: removed mappings are taken out first, then added ones are scanned, then
         * changed targets are rescanned with a new Mapping built from the new expression.
         */
        public void redo(Transformation transformation, TransformationVariables variables) {
            for (Mapping removedMapping : removedTargetNodes.values()) {
                variables.removeMapping(transformation, removedMapping);
            }
            
            for (Mapping addedMapping : addedTargetNodes.values()) {
                variables.scanMapping(transformation, addedMapping);
            }
            
            for (Map.Entry<NodePath, ExpressionChange> changedMapping : changedMappings.entrySet()) {
                variables.scanMapping(transformation, MappingFactory.newMapping(changedMapping.getKey(), changedMapping.getValue().newExpression));
            }
        }

        /**
         * Old and new expression for one target path; the path itself is the key in
         * changedMappings.
         */
        private static final class ExpressionChange {

            public final String oldExpression;
            public final String newExpression;

            private ExpressionChange(String oldExpression, String newExpression) {
                this.oldExpression = oldExpression;
                this.newExpression = newExpression;
            }
            
        }
    }

}
