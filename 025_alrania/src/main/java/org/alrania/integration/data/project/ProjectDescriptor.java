/*
 * Holds a project's ID, name and disk location as a value, and moves it to and from a Persistor
 * under the keys guid, name and location. writeTo and restore use the same keys, so restore
 * rebuilds what writeTo stored.
 */
package org.alrania.integration.data.project;

import java.io.File;

import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.util.persist.Persistor;

/**
 * A descriptor of an integration project consisting of its unique ID, project 
 * name, and location on disk.
 */
public final class ProjectDescriptor {

	/**
	 * Returns null when any key is absent or building the ID fails; the exception is printed, not
	 * rethrown.
	 */
	public static ProjectDescriptor restore(Persistor persistor) {
		String guid = persistor.getString("guid");
		if (guid == null) {
			return null;
		}
		String name = persistor.getString("name");
		if (name == null) {
			return null;
		}
		String path = persistor.getString("location");
		if (path == null) {
			return null;
		}
		try {
			return new ProjectDescriptor(new IntegrationProjectId(guid), name, new File(path));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private final IntegrationProjectId id;
	private final String name;
	private final File location;

	public ProjectDescriptor(IntegrationProject project) {
		this(project.getID(), project.getName(), project.getLocationOnDisk());
	}

	/**
	 * All three fields are required, which lets hashCode and equals dereference them without null
	 * checks.
	 */
	private ProjectDescriptor(IntegrationProjectId id, String name, File location) {
		if (id == null) {
			throw new NullPointerException("id");
		}
		if (name == null) {
			throw new NullPointerException("name");
		}
		if (location == null) {
			throw new NullPointerException("location");
		}
		this.id = id;
		this.name = name;
		this.location = location;
	}

	public final IntegrationProjectId getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final File getLocation() {
		return location;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same three fields that equals compares, so equal descriptors hash alike.
		result = prime * result + id.hashCode();
		result = prime * result + location.hashCode();
		result = prime * result + name.hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj instanceof ProjectDescriptor) {
			ProjectDescriptor desc = (ProjectDescriptor) obj;
			return id.equals(desc.id) &&
				   name.equals(desc.name) &&
				   location.equals(desc.location);
		}
		return false;
	}

	public void writeTo(Persistor persistor) {
		persistor.putString("guid", id.toString());
		persistor.putString("name", name);
		// The absolute path is stored, so a relative location reads back as absolute and, by
		// File.equals, may not equal the descriptor that wrote it.
		persistor.putString("location", location.getAbsolutePath());
	}
}
