package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import java.util.List;

/**
 * Gets the current source header.
 */
public interface SourceHeaderUpdater {

	/**
	 * Takes the header currently in use and returns the header to show from now on.
	 */
	public List<String> getSourceHeader(List<String> existingHeader);

}
