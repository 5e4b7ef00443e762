/*
 * Accepts only directories whose names match the pattern "Data Loader", optionally followed by a
 * space and digits (for example "Data Loader 2").
 */
package org.alrania.integration.client.dl.migration;

import com.google.common.annotations.VisibleForTesting;

import java.io.File;
import java.io.FileFilter;

import org.alrania.string.RegExPredicate;

/**
 * File filter matching names of folders containing Data Loader projects.
 */
final class ProjectFolderFilter implements FileFilter {
	@Override
	public boolean accept(File folder) {
		return folder.isDirectory() && isNameMatch(folder.getName());
	}

	@VisibleForTesting
	boolean isNameMatch(String name) {
		return nameFilter.apply(name);
	}
	
	/**
	 * A space without digits, such as "Data Loader ", does not match.
	 */
	private final RegExPredicate nameFilter = new RegExPredicate("Data Loader(?: \\d+)?");
}
