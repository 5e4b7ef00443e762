/*
 * Sorts a flat collection of server files into folders, one folder for each FolderFactory. A file
 * goes to every listed factory whose accepts returns true for its path. When the optional standard
 * factory is enabled, it collects only the files that no listed factory took, and its folder comes
 * first. Every factory yields a folder, even when no file matched it.
 */
package org.alrania.integration.client.mapping.serverapi.xml;

import com.google.common.base.Preconditions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;

public final class ServerFileFolderOrganizer {
	
	public static ServerFileFolderOrganizer defaultOrganizer() {
		// StandardFolderFactory accepts every path, so all files land in its one folder.
		return new ServerFileFolderOrganizer(Collections.singletonList(new StandardFolderFactory()), false);
	}
	
	public static ServerFileFolderOrganizer standalone(final FolderFactory factory) {
		// There is no standard fallback here, so files this factory rejects appear in no folder.
		return new ServerFileFolderOrganizer(Collections.singletonList( Preconditions.checkNotNull(factory) ), false);
	}
	
	
	private final ImmutableList<FolderFactory> factories;
	private final StandardFolderFactory standardFolderFactory;
	
	public ServerFileFolderOrganizer(final List<? extends FolderFactory> factories, final boolean addStandardFolderFactory) {
		// The caller's list is copied, so later changes to it have no effect; copyOf rejects null
		// elements with NullPointerException.
		this.factories = ImmutableList.copyOf(factories);
		this.standardFolderFactory = (addStandardFolderFactory) ? new StandardFolderFactory() : null;
	}
	
	public Collection<ServerFileFolder> organizeFiles(final Collection<ServerFile> files) {
		final Multimap<FolderFactory, ServerFile> fileBins = sortFilesIntoBins(files);
		return createFolders(fileBins);
	}
	
	
	private Multimap<FolderFactory, ServerFile> sortFilesIntoBins(final Collection<ServerFile> files) {
		// HashMultimap keeps a set for each factory, so equal files collapse to one and the order
		// inside a bin is not the input order.
		final Multimap<FolderFactory, ServerFile> fileBins = HashMultimap.create();
		for (final ServerFile file : files) {
			boolean wasSorted = false;
			// The loop has no break, so a file accepted by several factories is placed in each of
			// their bins.
			for (final FolderFactory factory : factories) {
				if (factory.accepts(file.getFilePath())) {
					wasSorted = true;
					fileBins.put(factory, file);
				}
			}
			
			// files no factory accepted go to the standard folder, if there is one
			if (!wasSorted && standardFolderFactory != null) {
				fileBins.put(standardFolderFactory, file);
			}
		}
		return fileBins;
	}
	
	private List<ServerFileFolder> createFolders(final Multimap<FolderFactory, ServerFile> fileBins) {
		final List<ServerFileFolder> folders = Lists.newArrayList();
		for (final FolderFactory factory : getFolderOrder()) {
			// For a factory with no files, get returns an empty collection, so its folder is still
			// created, just empty. Example: with factories [JsonFolderFactory], the standard
			// fallback on, and files "alrania.json.a" and "x.xsd", the result is [standard folder
			// with x.xsd, JSON folder with the first file].
			folders.add( factory.createFolder(fileBins.get(factory)) );
		}
		return folders;
	}
	
	private List<FolderFactory> getFolderOrder() {
		final List<FolderFactory> orderedFactories = Lists.newArrayList();
		if (standardFolderFactory != null) {
			orderedFactories.add(standardFolderFactory);
		}
		orderedFactories.addAll(factories);
		return orderedFactories;
	}
	
}
