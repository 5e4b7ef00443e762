package org.alrania.integration.data.entity.transformation;

/**
 * Determines which nodes to hide in a data entity.
 *
 */
public interface MappingTreeNodePathFilter {

    /**
     * Shared filter that never hides any node.
     */
    MappingTreeNodePathFilter TRANSPARENT = new MappingTreeNodePathFilter() {

        @Override
        public boolean isHidden(String nodePath) {
            return false;
        }
    };

    /**
     * Determines whether the node down the specified path should be hidden.
     *
     * @param path Node path
     * @return {@code true} if the node down the specified node path should be hidden,
     *         {@code false} otherwise
     */
    boolean isHidden(String path);

    /**
     * Declared here so equality is part of this interface's contract.
     */
    @Override
    boolean equals(Object object);

    @Override
    int hashCode();
}
