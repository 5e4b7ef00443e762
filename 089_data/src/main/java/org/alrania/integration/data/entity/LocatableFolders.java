/*
 * Manages three protected subfolders named "Files", "Databases" and "LDAP" directly under a root
 * folder, each bound to a set of data location types. prepare finds or creates them and attaches
 * item filters. restrictTypes and getAllowedTypesFor derive the allowed location types from which
 * of these folders contains a given folder. findFolderForType redirects a new item to its type's
 * folder when the requested folder does not allow that type. Subclasses can override isSupported
 * to exclude types; by default all are supported.
 */
package org.alrania.integration.data.entity;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.EnumSet;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.functors.EntityFilter;
import org.alrania.integration.data.location.DataLocationType;
import org.alrania.integration.data.location.LocatableFilter;

/**
 * Stores and manages information about the following protected Folders.
 * <ul>
 *   <li> Files
 *   <li> Databases
 *   <li> LDAP
 * </ul>
 * <p>
 * For example,
 * when the user creates a Database Data Location, this class
 * enables us to find the Database-specific Folder.
 */
public class LocatableFolders
{

	private final RootFolder parent;

	private final FolderDescriptor files;
	private final FolderDescriptor databases;
	private final FolderDescriptor ldap;

	public LocatableFolders(RootFolder parent)
	{
		this.parent = parent;

		this.files      = new FolderDescriptor(parent, "Files",    DataLocationType.getFileBasedTypes());
		this.databases  = new FolderDescriptor(parent, "Databases", DataLocationType.Database);
		this.ldap       = new FolderDescriptor(parent, "LDAP",      DataLocationType.LDAP);
	}

	/**
	 * Hook for subclasses; returning false stops prepare from creating that folder and drops the
	 * type from getAllowedTypesFor.
	 */
	protected boolean isSupported(DataLocationType type)
	{
		return true;
	}

	public final void prepare(boolean createIfMissing)
	{
		// The Files folder is not subject to isSupported, so it is created whenever
		// createIfMissing is true.
		files.prepare(createIfMissing);
		databases.prepare(createIfMissing && isSupported(DataLocationType.Database));
		ldap.prepare(createIfMissing && isSupported(DataLocationType.LDAP));
	}

	public final void restrictTypes(Locatable item, Folder folder)
	{
		// The root itself imposes no restriction, so the item's allowed types stay unchanged.
		if (folder == parent)
		{
			return;
		}

		// Every descriptor whose folder is, or contains, the target applies its types; if none
		// matches, the item is left untouched.
		for (FolderDescriptor desc : Arrays.asList(files, databases, ldap))
		{
			if (desc.isAncestorOf(folder))
			{
				desc.restrictTypes(item);
			}
		}
	}

	public final boolean isTypeAllowed(DataLocationType type, Folder folder)
	{
		FolderDescriptor descriptor = getDescriptorForType(type);
		// Types with no dedicated folder are allowed anywhere.
		return (descriptor == null) ? true : descriptor.isTypeAllowed(folder);
	}

	private FolderDescriptor getDescriptorForType(DataLocationType type)
	{
		if (type.isFileBased())
		{
			return files;
		}
		else if (type == DataLocationType.Database)
		{
			return databases;
		}
		else if (type == DataLocationType.LDAP)
		{
			return ldap;
		}
		else
		{
			return null;
		}
	}

	public final Folder findFolderForNewItem(Locatable item, Folder desired)
	{
		DataLocationType type = item.getLocation().getDataLocationType();
		return findFolderForType(type, desired);
	}

	public final Folder findFolderForType(DataLocationType type, Folder desired)
	{
		// Example: a Database item aimed at a folder under "Files" fails this check while a
		// protected "Databases" folder exists, and is sent to that folder instead.
		if (isTypeAllowed(type, desired))
		{
			return desired;
		}

		FolderDescriptor descriptor = getDescriptorForType(type);
		if (descriptor != null)
		{
			Folder folder = descriptor.findExistingFolder();
			if (folder != null)
			{
				return folder;
			}
		}
		return parent;
	}

	public final Folder findFolderForFileBasedLocation(Folder desired)
	{
		return findFolderForType(DataLocationType.FileShare, desired);
	}

	public final EnumSet<DataLocationType> getAllowedTypesFor(Folder folder)
	{
		EnumSet<DataLocationType> types = null;
		// The first descriptor whose folder contains the target decides the types; folders outside
		// all three allow every type.
		for (FolderDescriptor desc : Arrays.asList(files, databases, ldap))
		{
			if (desc.isAncestorOf(folder))
			{
				// getTypes returns a copy, so the removal below cannot alter the descriptor's own
				// set.
				types = desc.getTypes();
				break;
			}
		}

		if (types == null)
		{
			types = EnumSet.allOf(DataLocationType.class);
		}

		Iterables.removeIf(types, new Predicate<DataLocationType>()
			{
				public boolean apply(DataLocationType type)
				{
					return !isSupported(type);
				}
			});
		
		return types;
	}

	/**
	 * Stores
	 * <ol>
	 *   <li> Name of the Folder  (ex: Databases)
	 *   <li> Types that belong within the Folder
	 * </ol>
	 */
	private static class FolderDescriptor
	{

		/**
		 * Tree in which the named folder is searched for and created.
		 */
		private final Folder root;
		private final String name;
		private final EnumSet<DataLocationType> types;
		/**
		 * Filter set on the folder by prepare.
		 */
		private final EntityFilter itemFilter;

		public FolderDescriptor(Folder root, String name, DataLocationType type)
		{
			this(root, name, EnumSet.of(type));
		}

		public FolderDescriptor(Folder root, String name, EnumSet<DataLocationType> types)
		{
			this.root = root;
			this.name = name;
			this.types = EnumSet.copyOf(types);
			itemFilter = new LocatableFilter(types);
		}

		/**
		 * An existing folder receives the filter even when createIfMissing is false.
		 */
		public void prepare(boolean createIfMissing)
		{
			Folder folder = findExistingFolder();

			if (folder == null && createIfMissing)
			{
				folder = insertIntoRoot();
			}

			if (folder != null)
			{
				folder.setItemFilter(itemFilter);
			}
		}

		public EnumSet<DataLocationType> getTypes()
		{
			return EnumSet.copyOf(types);
		}

		public Folder findExistingFolder()
		{
			Folder folder = root.findSubFolder(name);
			// A same-named folder that is not protected is ignored, so prepare may add a protected
			// one beside it.
			return (folder != null && folder.isProtected()) ? folder : null;
		}

		private Folder insertIntoRoot()
		{
			// The new folder takes the root's item type and is protected before insertion, so
			// findExistingFolder will accept it.
			Folder folder = new Folder(name, root.getItemType());
			folder.protect();
			root.addSubFolder(folder);
			return folder;
		}

		public boolean isAncestorOf(Folder folder)
		{
			Folder subFolder = findExistingFolder();
			// True for the folder itself or any folder below it; false when the named folder does
			// not exist.
			return (folder == subFolder) || (subFolder != null && subFolder.isAncestorOf(folder));
		}

		public void restrictTypes(Locatable item)
		{
			item.setAllowedLocationTypes(types);
		}

		public boolean isTypeAllowed(Folder folder)
		{
			Folder subFolder = findExistingFolder();
			// When the named folder does not exist, no restriction applies and every folder allows
			// the types.
			return (subFolder == null) || (folder == subFolder) || subFolder.isAncestorOf(folder);
		}

	}

}
