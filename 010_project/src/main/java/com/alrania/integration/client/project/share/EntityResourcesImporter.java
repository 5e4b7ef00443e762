package com.alrania.integration.client.project.share;

import org.alrania.integration.client.project.ManagedProject;

/**
 * Handles the transfer of {@link IntegrationEntity} resources from the source
 * project to the target project.
 * 
 * <p>
 * By default the {@link DefaultEntityResourcesImporter} will be used when an
 * {@link IntegrationEntity} is added to the targeted project. Other
 * implementations may be loaded for specific {@link IntegrationEntity}s.
 * <p>
 * For example consider the {@link ConnectorCall} class, for which we may expect
 * the input and output {@link XsdBasedStructure}s to depend on files in the
 * project file store. We may load the {@link ConnectorCallResourcesImporter} by
 * marking it with the {@link ExtensionObjectConstructor} annotation, and ensure
 * that a {@link ConnectorCall} instance is used as the single argument in the
 * constructor.
 */
public interface EntityResourcesImporter {

	/**
	 * Called once for each entity newly inserted into the target project, after the insert.
	 */
	void transferResources(ManagedProject sourceProject, ManagedProject targetProject);
}
