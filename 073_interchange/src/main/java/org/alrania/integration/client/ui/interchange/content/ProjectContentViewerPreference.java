/*
 * Holds the enum preference that selects the viewer type, stored under "Project" with key
 * "ProjectContentViewer" and defaulting to MULTI_TREE. get reads its current value. The manager
 * listens on INSTANCE for changes.
 */
package org.alrania.integration.client.ui.interchange.content;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.application.prefs.EnumPreference;

public final class ProjectContentViewerPreference {
	
	public static final EnumPreference<ProjectContentViewerType> INSTANCE = createPref();
	
	public static ProjectContentViewerType get() {
		return INSTANCE.get();
	}
	
	private static EnumPreference<ProjectContentViewerType> createPref() {
		return ApplicationConfiguration.getPreferenceFactory().newEnumPreference(
				new String[] { "Project" },
				"ProjectContentViewer",
				ProjectContentViewerType.MULTI_TREE,
				ProjectContentViewerType.class);
	}
	
	private ProjectContentViewerPreference() {}
}
