package org.alrania.integration.data.script.de;

import org.alrania.integration.data.entity.ProcessFilter;

/**
 * A listener interface that is notified whenever the collection of
 * GlobalDataElements changes or is rebuilt, or its process filter changes.
 * 
 * The structure is rebuilt by calling
 * {@link GlobalDataElements#scanProject(org.alrania.integration.data.project.IntegrationProject)}.
 * 
 *
 */
public interface GlobalDataElementsListener {
	/**
	 * Incremental change; dataElementStoreRebuilt signals a full scanProject rebuild, and
	 * processFilterChanged carries the new filter.
	 */
	void dataElementStoreChanged();
	void dataElementStoreRebuilt();
	void processFilterChanged(ProcessFilter filter);
}
