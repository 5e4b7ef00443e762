/*
 * A table model that turns each LastUpdateInfo into a row holding the item's entity, the editing
 * user's name and the edit time.
 */
package com.alrania.integration.client.deploy.ui;

import com.alrania.integration.client.deploy.api.LastUpdateInfo;

import java.util.Date;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.ui.widget.table.TableColumnMetaData;
import org.alrania.ui.widget.table.TypedAbstractKongaTableModel;

class LastUpdateInfoTableModel extends TypedAbstractKongaTableModel<LastUpdateInfo> {
	/**
	 * LastUpdateInfoTable also uses these column descriptors to attach renderers and sorting, so
	 * replacing one affects both classes.
	 */
	public final static TableColumnMetaData ITEM = new TableColumnMetaData("Item", IntegrationEntity.class, false, 300);
	public final static TableColumnMetaData USER = new TableColumnMetaData("User", String.class, false, 150);
	public final static TableColumnMetaData WHEN = new TableColumnMetaData("When", Date.class, false, 150);
	
	private final IntegrationEntityLookup lookup;
	
	
	public LastUpdateInfoTableModel(IntegrationEntityLookup lookup) {
		super(LastUpdateInfo.class, new TableColumnMetaData[]{ITEM, USER, WHEN});
		this.lookup = lookup;
	}
	
	
	protected Object[] getColumnDataForTypedObject(LastUpdateInfo object) {
		IntegrationEntity entity = lookup.getEntity(object.getId());
		// If the id is missing from the project's lookup, the row data is null.
		if (entity == null) {
			return null;
		}
		String userName = object.getUserName();
		// A null user name is shown as placeholder text.
		if (userName == null) {
			userName = "[The user no longer exists]";
		}
		return new Object[]{
				entity,
				userName,
				object.when()
		};
	}
}
