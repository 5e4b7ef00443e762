/*
 * Builds a tree of deployed-entity descriptors that mirrors a project's entity hierarchy, with the
 * project itself as root. buildTree walks children depth-first, adding each included child to its
 * parent descriptor before descending into it. Descriptors read id, type and name from the wrapped
 * entity on each call.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.deploy.DeployedEntityDescriptor;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.project.IntegrationProject;

class DeployedEntityDescriptorFactory {
	DeployedEntityDescriptor create(IntegrationProject entity) {
		final DescriptorImpl dataRoot = new DescriptorImpl(entity);
		buildTree(entity, dataRoot);
		return dataRoot;
	}
	
	private void buildTree(IntegrationEntity parentEntity, DescriptorImpl intoDescriptor) {
		for (IntegrationEntity entity : parentEntity.getAllChildren()) {
			if (includeBranch(entity)) {
				DescriptorImpl descriptor = new DescriptorImpl(entity);
				intoDescriptor.addChild(descriptor);
				buildTree(entity, descriptor);
			}
		}
	}
	
	/**
	 * Leaves out root folders that have no children; every other entity is kept, even if it has no
	 * children.
	 */
	private boolean includeBranch(IntegrationEntity entity) {
		final boolean include;
		if (entity.getEntityType() == EntityType.RootFolder) {
			include = entity.getNumberOfChildren() > 0;
		} else {
			include = true;
		}
		return include;
	}

	private static class DescriptorImpl implements DeployedEntityDescriptor {
		private final IntegrationEntity entity;
		private final List<DeployedEntityDescriptor> children;
		
		public DescriptorImpl(IntegrationEntity entity) {
			this.entity = entity;
			this.children = Lists.newArrayList();
		}
		
		@Override
		public Iterable<DeployedEntityDescriptor> getChildren() {
			return children;
		}
		
		@Override
		public EntityType getType() {
			return getId().getEntityType();
		}
		
		@Override
		public IntegrationEntityId getId() {
			return entity.getID();
		}
		
		@Override
		public String getName() {
			return entity.getName();
		}
		
		public void addChild(DeployedEntityDescriptor desc) {
			children.add(desc);
		}
		
		/**
		 * Equality and hash use only the entity id, so two descriptors for the same entity are
		 * equal even when their children differ. equals also accepts other
		 * DeployedEntityDescriptor implementations.
		 */
		@Override
		public boolean equals(Object obj) {
			if (obj == this) {
				return true;
			} else if (obj instanceof DeployedEntityDescriptor) {
				DeployedEntityDescriptor that = (DeployedEntityDescriptor) obj;
				return getId().equals(that.getId());
			} else {
				return false;
			}
		}
		
		@Override
		public int hashCode() {
			return getId().hashCode();
		}
	}
}
