/*
 * Turns an LDAP structure entry node into a CROM tree. Each entry becomes a class node with a
 * "Distinguished name" node, followed by one node per attribute that passes the filter. The
 * converter is built in SOURCE or TARGET mode, and both inner factories get that mode. In TARGET
 * mode a class node also gets an "Entry command" node, and a loop attribute node gets an "Old
 * value" node. A comparator set through setAttributeOrder sorts attributes before they are
 * filtered and added.
 */
package org.alrania.integration.ldap.structure;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CromType;

final class LdapToCromConverterImpl implements LdapToCromConverter {

    /**
     * Hooks that run after a node's standard parts are built. SOURCE keeps both hooks empty.
     * TARGET overrides only addToClassNode, and addToAttributeNode is empty in both.
     */
    private enum Mode {

        SOURCE,
        TARGET {
            @Override
            public void addToClassNode(CROM classNode) {
                addCommandNode(classNode, "Entry command");
            }
        };

        public void addToClassNode(CROM classNode) {
        }

        public void addToAttributeNode(CROM attributeNode) {
        }
    }

    private final ClassNodeFactory classNodeFactory;
    private final AttributeNodeFactory attributeNodeFactory;

    /**
     * Optional. While null, attributes keep the order getAttributes returns. It is read on every
     * conversion, so setting it changes later toCrom calls.
     */
    private Comparator<LdapStructureAttribute> attributeOrder;

    private LdapToCromConverterImpl(final Mode mode) {
        classNodeFactory = new ClassNodeFactory(mode);
        attributeNodeFactory = new AttributeNodeFactory(mode);
    }

    static LdapToCromConverterImpl newSourceStructureConverter() {
        return new LdapToCromConverterImpl(Mode.SOURCE);
    }

    static LdapToCromConverterImpl newTargetStructureConverter() {
        return new LdapToCromConverterImpl(Mode.TARGET);
    }

    @Override
    public CROM toCrom(final LdapStructureEntryNode entryNode, final AttributeFilter attributeFilter) {
        // A null filter becomes ACCEPTS_ALL, so addLdapAttributes can call test without a null
        // check.
        final AttributeFilter filter = attributeFilter == null ? AttributeFilter.ACCEPTS_ALL : attributeFilter;
        return toCromImpl(entryNode, filter, null);
    }

    @Override
    public void setAttributeOrder(final Comparator<LdapStructureAttribute> order) {
        attributeOrder = order;
    }

    private CROM toCromImpl(final LdapStructureEntryNode entryNode, final AttributeFilter filter, final CROM parent) {
        final CROM classNode = createClassNode(entryNode);
        addLdapAttributes(entryNode, filter, classNode);
        // toCrom passes null, so the class node comes back unattached as the root.
        if (parent != null) {
            parent.addChild(classNode);
        }
        return classNode;
    }

    private CROM createClassNode(final LdapStructureEntryNode entryNode) {
        String nodeName = entryNode.getName();
        // A null or empty name falls back to the entry's OID text, the same rule as
        // LdapUtils.getRepresentation.
        if (nodeName == null || nodeName.length() == 0) {
            nodeName = entryNode.getEntry().getOid().toString();
        }
        return classNodeFactory.createCrom(nodeName);
    }

    private void addLdapAttributes(final LdapStructureEntryNode entryNode, final AttributeFilter filter, final CROM classNode) {
        final LdapStructureEntry entry = entryNode.getEntry();
        // The filter sees the entry as well as the attribute, so it can reject per entry. Accepted
        // attributes are added in list order, after any sorting.
        for (final LdapStructureAttribute attribute : getLdapAttributes(entryNode)) {
            if (filter.test(entry, attribute)) {
                classNode.addChild(createLdapAttributeCrom(attribute));
            }
        }
    }

    private List<LdapStructureAttribute> getLdapAttributes(final LdapStructureEntryNode entryNode) {
        final List<LdapStructureAttribute> attributes = entryNode.getAttributes();
        if (attributeOrder != null) {
            // Collections.sort sorts the returned list in place, so that list must be modifiable
            // or it throws UnsupportedOperationException.
            Collections.sort(attributes, attributeOrder);
        }
        return attributes;
    }

    private CROM createLdapAttributeCrom(final LdapStructureAttribute attribute) {
        return attributeNodeFactory.createCrom(attribute);
    }

    private static final class ClassNodeFactory {

        private final Mode mode;

        public ClassNodeFactory(final Mode mode) {
            this.mode = mode;
        }

        public CROM createCrom(final String objectClassName) {
            // Class nodes are built with a null parent and always get type flag 9.
            final CROM classNode = new CROM(null, true, objectClassName, 0, CromType.CROM_t_Ldap);
            classNode.addType(9L);
            // The DN node is made before the mode hook, so in TARGET mode it comes before the
            // "Entry command" node.
            addDistinguishedNameNode(classNode);
            mode.addToClassNode(classNode);
            return classNode;
        }

        private void addDistinguishedNameNode(final CROM classNode) {
            final CROM dnNode = new CROM(classNode, false, "Distinguished name", 0, CromType.CROM_t_Ldap);
            dnNode.setValueType("String");
        }
    }

    private static final class AttributeNodeFactory {

        private final Mode mode;

        public AttributeNodeFactory(final Mode mode) {
            this.mode = mode;
        }

        public CROM createCrom(final LdapStructureAttribute attribute) {
            final CROM attributeNode = new CROM(null, true, attribute.getName(), 0, CromType.CROM_t_Ldap);
            setNodeType(attribute, attributeNode);
            insertValueNode(attribute, attributeNode);
            mode.addToAttributeNode(attributeNode);
            // "Old value" is added only in TARGET mode, and only when isLoopNode is true after the
            // type flags and value node are set.
            if (attributeNode.isLoopNode() && mode == Mode.TARGET) {
                insertOldValueNode(attribute, attributeNode);
            }
            return attributeNode;
        }

        private void setNodeType(final LdapStructureAttribute attribute, final CROM attributeNode) {
            attributeNode.addType(1L);
            setCardinalityType(attribute, attributeNode);
            // Read-only attributes get flag 1073741824 on the attribute node and on its value
            // node, but not on the "Old value" node.
            if (attribute.isReadOnly()) {
                attributeNode.addType(1073741824L);
            }
        }

        private void setCardinalityType(final LdapStructureAttribute attribute, final CROM attributeNode) {
            // Optional and MANY adds 8, optional and single adds 32, any other use with MANY adds
            // 64. A non-optional single attribute gets no cardinality flag.
            if (attribute.getUse() == AttributeUse.OPTIONAL) {
                if (attribute.getCardinality() == AttributeCardinality.MANY) {
                    attributeNode.addType(8L);
                } else {
                    attributeNode.addType(32L);
                }
            } else if (attribute.getCardinality() == AttributeCardinality.MANY) {
                attributeNode.addType(64L);
            }
        }

        private void insertValueNode(final LdapStructureAttribute attribute, final CROM parent) {
            // The value node has an empty name and 0 as the fourth argument. The "Old value" and
            // command nodes pass 1.
            final CROM valueNode = new CROM(parent, false, "", 0, CromType.CROM_t_Ldap);
            valueNode.addType(34L);
            if (attribute.isReadOnly()) {
                valueNode.addType(1073741824L);
            }
            // The value type is the text of the syntax info's data type. The "Old value" node uses
            // the same text.
            valueNode.setValueType(attribute.getSyntaxInfo().getDataType().toString());
        }

        private void insertOldValueNode(final LdapStructureAttribute attribute, final CROM parent) {
            final CROM valueNode = new CROM(parent, false, "Old value", 1, CromType.CROM_t_Ldap);
            valueNode.addType(36L);
            valueNode.setValueType(attribute.getSyntaxInfo().getDataType().toString());
        }
    }

    /**
     * Static so the TARGET enum constant can call it without a converter instance. The command
     * node is string-typed with flag 36.
     */
    private static void addCommandNode(final CROM parent, final String name) {
        final CROM commandNode = new CROM(parent, false, name, 1, CromType.CROM_t_Ldap);
        commandNode.addType(36L);
        commandNode.setValueType("String");
    }

}
