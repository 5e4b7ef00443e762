/*
 * Creates deploy results for one project, server and user. failure records the exception with no
 * warnings. success records no cause and copies the warning lists into immutable sets, which drops
 * duplicates. Each result gets a new id and its creation time, and builds its descriptor tree from
 * the project when constructed.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.impl;

import com.google.common.collect.ImmutableSet;

import java.util.Date;
import java.util.List;

import org.alrania.integration.client.deploy.DeployedEntityDescriptor;
import org.alrania.integration.client.deploy.serverapi.DeployResult;
import org.alrania.integration.client.deploy.serverapi.EntityWarning;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.id.KongaGuid;

final class DeployResultFactory {

	
	private final IntegrationProject project;

	private final ServerInfo server;
	private final String user;

	public DeployResultFactory(IntegrationProject project, ServerInfo server, String user) {
		this.project = project;
		this.server = server;
		this.user = user;
	}
	
	public DeployResult failure(Exception cause) {
		return new DeployResultImpl(project, server, user, cause, ImmutableSet.<String>of(), ImmutableSet.<EntityWarning>of());
	}
	
	public DeployResult success(List<String> globalWarnings, List<EntityWarning> entityWarnings) {
		// ImmutableSet.copyOf throws NullPointerException on a null list or null element, and
		// keeps the first of each group of equal warnings.
		return new DeployResultImpl(project, server, user, null, ImmutableSet.copyOf(globalWarnings), ImmutableSet.copyOf(entityWarnings));
	}
	
	private static final class DeployResultImpl implements DeployResult {

		/**
		 * Set per instance, so two results for the same project still differ in id and timestamp.
		 */
		private final String id = KongaGuid.createGuid().toString();
		private final long timestamp = System.currentTimeMillis();
		private final ServerInfo server;
		private final String user;
		private final DeployedEntityDescriptor dataRoot;
		private final Exception cause;
		private final ImmutableSet<String> globalWarnings;
		private final ImmutableSet<EntityWarning> entityWarnings;
		
		public DeployResultImpl(IntegrationProject project, ServerInfo server, String user, Exception cause,
								ImmutableSet<String> globalWarnings, ImmutableSet<EntityWarning> entityWarnings) {
			this.server = server;
			this.user = user;
			this.dataRoot = new DeployedEntityDescriptorFactory().create(project);
			this.cause = cause;
			this.globalWarnings = globalWarnings;
			this.entityWarnings = entityWarnings;
		}
		
		@Override
		public String getId() {
			return id;
		}
		
		@Override
		public final ServerInfo getServer() {
			return server;
		}
		
		@Override
		public final String getUser() {
			return user;
		}
		
		@Override
		public final Date getTimestamp() {
			// Returns a new Date on each call, so changing the returned Date does not alter the
			// stored time.
			return new Date(timestamp);
		}
		
		@Override
		public DeployedEntityDescriptor getDeployedDataRoot() {
			return dataRoot;
		}

		@Override
		public Exception getCause() {
			// Null for results made by success; set for results made by failure.
			return cause;
		}

		@Override
		public ImmutableSet<String> getGlobalWarnings() {
			return globalWarnings;
		}

		@Override
		public ImmutableSet<EntityWarning> getEntityWarnings() {
			return entityWarnings;
		}
	}
}
