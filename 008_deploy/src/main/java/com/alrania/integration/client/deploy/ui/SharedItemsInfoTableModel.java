/*
 * A table model that turns each SharedItemInfo into a row holding the item's entity, the other
 * project's name and that project owner's user name.
 */
package com.alrania.integration.client.deploy.ui;

import com.alrania.integration.client.deploy.api.SharedItemInfo;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.ui.widget.table.AbstractKongaTableModel;
import org.alrania.ui.widget.table.TableColumnMetaData;

class SharedItemsInfoTableModel extends AbstractKongaTableModel {
	public final static TableColumnMetaData ITEM = new TableColumnMetaData("Item", IntegrationEntity.class, false, 300);
	public final static TableColumnMetaData PROJECT = new TableColumnMetaData("Project", String.class, false, 200);
	public final static TableColumnMetaData OWNER = new TableColumnMetaData("Project Owner", String.class, false, 125);
	
	private final IntegrationEntityLookup lookup;
	
	
	public SharedItemsInfoTableModel(IntegrationEntityLookup lookup) {
		super(new TableColumnMetaData[]{ITEM, PROJECT, OWNER});
		this.lookup = lookup;
	}

	
	@Override
	protected Object[] getColumnDataFromObject(Object rowObject) {
		// Rows are untyped here, so each one is type-checked; any other type goes to
		// throwIllegalRowObject.
		if (rowObject instanceof SharedItemInfo) {
			SharedItemInfo object = (SharedItemInfo) rowObject;
			IntegrationEntity entity = lookup.getEntity(object.getId());
			// An id missing from this project's lookup yields null row data.
			if (entity == null) {
				return null;
			}
			String owner = object.getProjectOwnerUserName();
			// A null owner name is shown as placeholder text.
			if (owner == null) {
				owner = "[The user no longer exists]";
			}
			return new Object[]{
					entity,
					object.getProjectName(),
					owner
			};
		}
		throwIllegalRowObject(rowObject, SharedItemInfo.class);
		// This is reached only if throwIllegalRowObject returns without throwing; the method still
		// needs a return statement.
		return null;
	}
}
