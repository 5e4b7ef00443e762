/*
 * Defines a three-column table model of backup descriptors: creation date, user and tag.
 */
package com.alrania.integration.client.ui.admin.project.backup;

import java.util.Date;

import org.alrania.integration.common.server.project.backup.ProjectBackupDescriptor;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

public class ProjectBackupDescriptorTableModel extends TypedAbstractKongaTableModel<ProjectBackupDescriptor> {

	public static final TableColumnMetaData WHEN = new TableColumnMetaData("Created", Date.class, false, 2);
	public static final TableColumnMetaData WHO = new TableColumnMetaData("User", String.class, false, 2);
	public static final TableColumnMetaData TAG = new TableColumnMetaData("Tag", String.class, false, 5);

	/**
	 * Columns are listed in the same order as the values returned by getColumnDataForTypedObject,
	 * so changing one order requires changing the other.
	 */
	public ProjectBackupDescriptorTableModel(ProjectBackupDescriptor... descriptors) {
		super(
				ProjectBackupDescriptor.class,
				new TableColumnMetaData[] { WHEN, WHO, TAG },
				descriptors);
	}

	@Override
	protected Object[] getColumnDataForTypedObject(ProjectBackupDescriptor object) {
		// Values are placed in the order WHEN, WHO, TAG and must fit the column classes declared
		// above.
		return new Object[] {
				object.getDateOfBackup(),
				object.getCreatedBy(),
				object.getTag() };
	}

}
