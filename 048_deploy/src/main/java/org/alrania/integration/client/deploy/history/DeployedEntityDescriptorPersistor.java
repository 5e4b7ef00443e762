/*
 * Writes a tree of deployed-entity descriptors into a Persistor and rebuilds it from there. Each
 * descriptor becomes an EntityDescriptor child node holding its type, id and name, with its
 * children's nodes nested inside it, so persist and restore mirror each other's recursion.
 * Restored descriptors are DescriptorImpl instances that compare and hash by id alone.
 */
package org.alrania.integration.client.deploy.history;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.deploy.DeployedEntityDescriptor;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.util.persist.Persistor;

/**
 * Persists and restores descriptors of deployed entities, including their
 * children.
 */
final class DeployedEntityDescriptorPersistor {

    private static final String DESCRIPTOR = "EntityDescriptor";
    private static final String ENTITY_TYPE = "EntityType";
    private static final String ENTITY_NAME = "EntityName";
    private static final String ENTITY_ID = "EntityId";

    /**
     * For A with children B and C this writes EntityDescriptor(A) containing EntityDescriptor(B)
     * and EntityDescriptor(C); the type stored is the id's type, written by enum name so that
     * restore can parse it back.
     */
    void persist(DeployedEntityDescriptor descriptor, Persistor persistor) {
        Persistor ourPersistor = persistor.createChild(DESCRIPTOR);

        IntegrationEntityId id = descriptor.getId();
        String typeName = id.getEntityType().name();
        ourPersistor.putString(ENTITY_TYPE, typeName);
        ourPersistor.putString(ENTITY_ID, id.toString());
        ourPersistor.putString(ENTITY_NAME, descriptor.getName());

        for (DeployedEntityDescriptor child : descriptor.getChildren()) {
            persist(child, ourPersistor);
        }
    }

    /**
     * Only the first EntityDescriptor node under the given persistor is read; if there is none,
     * IllegalArgumentException is thrown instead of returning null.
     */
    DeployedEntityDescriptor restore(Persistor persistor) {
        Persistor entityDescriptor = persistor.getFirstChild(DESCRIPTOR);

        if (entityDescriptor == null) {
            throw new IllegalArgumentException("Invalid persistor");
        }

        DescriptorImpl descriptor = new DescriptorImpl(entityDescriptor);
        restoreChildren(descriptor, entityDescriptor);

        return descriptor;
    }

    /**
     * Each child is attached to its parent before its own children are restored, keeping the order
     * in which getChildren yields the nodes.
     */
    private void restoreChildren(DescriptorImpl descriptor, Persistor persistor) {
        Iterable<Persistor> children = persistor.getChildren(DESCRIPTOR);

        for (Persistor child : children) {
            DescriptorImpl descriptorChild = new DescriptorImpl(child);
            descriptor.addChild(descriptorChild);
            restoreChildren(descriptorChild, child);
        }
    }

    private static class DescriptorImpl implements DeployedEntityDescriptor {

        private final IntegrationEntityId id;
        private final String name;

        private final List<DeployedEntityDescriptor> children;

        public DescriptorImpl(Persistor persistor) {
            EntityType type;
            String typeName = persistor.getString(ENTITY_TYPE);
            // The stored name InterchangeProject is read as EntityType.Project; any other name
            // must match an EntityType constant exactly, or valueOf throws
            // IllegalArgumentException.
            if (typeName.equals("InterchangeProject")) {
                type = EntityType.Project;
            } else {
                type = EntityType.valueOf(typeName);
            }
            id = type.getIntegrationId(persistor.getString(ENTITY_ID));
            name = persistor.getString(ENTITY_NAME);
            children = Lists.newArrayList();
        }

        @Override
        public Iterable<DeployedEntityDescriptor> getChildren() {
            return children;
        }

        /**
         * Derived from the id rather than stored separately.
         */
        @Override
        public EntityType getType() {
            return id.getEntityType();
        }

        @Override
        public IntegrationEntityId getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        public void addChild(DescriptorImpl descriptor) {
            children.add(descriptor);
        }

        /**
         * Equal to any DeployedEntityDescriptor with an equal id, whatever its name or children;
         * hashCode also uses the id, so the two stay consistent.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }

            if (obj instanceof DeployedEntityDescriptor) {
                DeployedEntityDescriptor other = (DeployedEntityDescriptor) obj;
                return id.equals(other.getId());
            }

            return false;
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }

    }

}
