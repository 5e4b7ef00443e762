/*
 * Lets an option ask its host to load that option's project.
 */
package org.alrania.integration.client.ui.interchange.component.launcher;

public interface LaunchOptionContainer {

	void launchProject(LaunchOption launchOption);
}
