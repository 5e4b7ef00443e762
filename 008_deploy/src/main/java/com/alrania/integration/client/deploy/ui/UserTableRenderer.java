/*
 * A table cell renderer that shows each value as its default text beside the ClientIcons.USER_16
 * user icon.
 */
package com.alrania.integration.client.deploy.ui;

import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.integration.client.ui.icons.ClientIcons;

class UserTableRenderer extends DefaultTableCellRenderer {
	@Override
	protected void setValue(Object value) {
		super.setValue(value);
		setIcon(ClientIcons.USER_16);
	}
}
