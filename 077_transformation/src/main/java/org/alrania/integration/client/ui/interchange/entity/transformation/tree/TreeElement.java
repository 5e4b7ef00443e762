/*
 * Branch node of the mapper tree that builds its own subtree: each add method creates a child
 * under this element and returns it, and ROOT_FACTORY makes roots that have no parent.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.tree;

public interface TreeElement extends TreeMapperNode {

    public TreeElement addElement(String name, ElementCardinality cardinality);

    public TreeAttribute addAttribute(String name, String dataType, int sqlDataType,
                                      String defaultValue, boolean isNullable);

    public ElementCardinality cardinality();

    public interface RootFactory {
        public TreeElement newRoot(String name);
    }

    static final RootFactory ROOT_FACTORY = new RootFactory() {

        @Override
        public TreeElement newRoot(String name) {
            // Roots are TreeElementImpl instances with a null parent.
            return new TreeElementImpl(name);
        }

    };


}
