/*
 * Builds the hover tooltip for a project. The base tooltip is set up first, then a
 * location-on-disk entry and a last-modified entry are added. Each entry appears only when the
 * project returns a non-null value, so missing data drops the row instead of showing an empty one.
 */
package org.alrania.integration.client.ui.interchange.entity.project;

import java.io.File;
import java.util.Date;

import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class IntegrationProjectToolTip extends IntegrationEntityToolTip {

	public IntegrationProjectToolTip(IntegrationProject entity) {
		super(entity, false);
		addProperties(entity);
	}

	private void addProperties(IntegrationProject project) {
		addLocation(project);
		addModifiedAt(project);
	}

	private void addLocation(IntegrationProject project) {
		File locationOnDisk = project.getLocationOnDisk();
		if (null != locationOnDisk) {
			addEntry("Location on disk:", locationOnDisk);
		}
	}

	private void addModifiedAt(IntegrationProject project) {
		Date modifiedAt = project.getModifiedAt();
		if (null != modifiedAt) {
			addEntry("Last modified:", modifiedAt);
		}
	}
}
