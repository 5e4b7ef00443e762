/*
 * Static factory for Swing cell renderers that draw schema entities by display mode. The list and
 * table renderers take one mode, and the tree renderer takes a pair so objects and fields can be
 * named differently. Each call returns a new renderer.
 */
package com.alrania.integration.salesforce.ui.renderer;

import com.alrania.integration.salesforce.ui.NameDisplayMode;
import com.alrania.integration.salesforce.ui.NameDisplayModes;

import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public final class Renderers {
	
	public static ListCellRenderer forList(NameDisplayMode nameDisplayMode) {
		return new SchemaEntityListRenderer(nameDisplayMode);
	}
	
	public static TableCellRenderer forTable(NameDisplayMode nameDisplayMode) {
		return new SchemaEntityTableRenderer(nameDisplayMode);
	}
	
	public static TreeCellRenderer forTree(NameDisplayModes nameDisplayModes) {
		return new SchemaEntityTreeRenderer(nameDisplayModes);
	}
	
	private Renderers() {
	}
	
}
