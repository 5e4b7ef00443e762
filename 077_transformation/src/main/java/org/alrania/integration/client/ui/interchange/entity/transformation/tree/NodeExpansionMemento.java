/*
 * Captures which nodes of the source and target trees are expanded, as two sets of strings, and
 * can reapply them or store them in a Persistor. One constructor reads the current trees; the
 * other loads sets written earlier by persist, falling back to empty sets when the child or a key
 * is absent. Each set is stored as Java-serialized bytes encoded as Base64 text under a child
 * element, and persist replaces any earlier child of that name. restore reapplies both sets and
 * then refreshes both tree components.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

import com.google.common.collect.Sets;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.util.HashSet;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.SerializationUtils;
import org.alrania.util.persist.Persistor;

public final class NodeExpansionMemento {
    
    private static final String PERSISTOR = "MappingTreeExpansion";
    private static final String SOURCE = "Source";
    private static final String TARGET = "Target";
    
    private final TreeMapper treeMapper;
    
    private final HashSet<String> expandedSourceNodes;
    private final HashSet<String> expandedTargetNodes;
    
    public NodeExpansionMemento(TreeMapper treeMapper) {
        this.treeMapper = treeMapper;
        expandedSourceNodes = Sets.newHashSet();
        expandedTargetNodes = Sets.newHashSet();
        treeMapper.m_sourceTreeComponent.m_root.addExpandedNodes(expandedSourceNodes);
        treeMapper.m_targetTreeComponent.m_root.addExpandedNodes(expandedTargetNodes);
    }
    
    public NodeExpansionMemento(TreeMapper treeMapper, Persistor persistor) throws Exception {
        this.treeMapper = treeMapper;
        
        Persistor expansionPersistor = persistor.getFirstChild(PERSISTOR);
        expandedSourceNodes = readExpansionFromPersistor(expansionPersistor, SOURCE);
        expandedTargetNodes = readExpansionFromPersistor(expansionPersistor, TARGET);
    }
    
    public void restore() {
        treeMapper.m_sourceTreeComponent.m_root.restoreExpandedNodes(expandedSourceNodes, 0);
        treeMapper.m_targetTreeComponent.m_root.restoreExpandedNodes(expandedTargetNodes, 0);

        // The refresh follows the restore so that the components show the new expansion.
        treeMapper.m_sourceTreeComponent.refresh();
        treeMapper.m_targetTreeComponent.refresh();
    }
    
    public void persist(Persistor persistor) {
        // Removing old children first keeps a single expansion child, so a later read through
        // getFirstChild sees this state.
        persistor.removeChildren(PERSISTOR);
        Persistor expansionChild = persistor.createChild(PERSISTOR);
        expansionChild.putText(SOURCE, serializeToBase64String(expandedSourceNodes));
        expansionChild.putText(TARGET, serializeToBase64String(expandedTargetNodes));
    }
    
    private String serializeToBase64String(HashSet<String> hashSet) {
        byte[] serialized = SerializationUtils.serialize(hashSet);
        // Base64 turns the binary serialized form into text that putText can store.
        return new String(Base64.encodeBase64(serialized));
    }
    
    @SuppressWarnings("unchecked")
    private HashSet<String> deserializeFromBase64String(String base64String) throws Exception {
        byte[] serialized = Base64.decodeBase64(base64String.getBytes());
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(serialized)) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!name.equals(HashSet.class.getName()) && !name.equals(String.class.getName())) {
                    throw new InvalidClassException(name, "Unexpected class in node expansion state");
                }
                return super.resolveClass(desc);
            }
        };
        try {
            return (HashSet<String>) in.readObject();
        } finally {
            in.close();
        }
    }
    
    private HashSet<String> readExpansionFromPersistor(Persistor expansionPersistor, String key) throws Exception {
        // A missing child or key yields an empty set, so a fresh Persistor restores nothing.
        String base64String = expansionPersistor != null ? expansionPersistor.getText(key) : null;
        return base64String != null ? deserializeFromBase64String(base64String) : new HashSet<String>();
    }
    
}
