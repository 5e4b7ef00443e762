/*
 * Wraps an array of plugin data element templates in a sorted table and offers it as a UI provider
 * for plugin dialogs, forwarding decoration and focus requests to the wrapped row table. The model
 * and table are built once, in the constructor. After that, the documentation column gets a
 * text-area renderer, and the default String and DataElementType renderers are wrapped so their
 * cells align to the top.
 */
package org.alrania.integration.client.plugin.ui;

import javax.swing.table.TableCellRenderer;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.dataelement.DataElementType;
import org.alrania.integration.plugin.PluginDataElementTemplate;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;
import org.alrania.ui.widget.table.renderer.TextAreaTableRenderer;
import org.alrania.ui.widget.table.renderer.TopAlignedTableRenderer;

/**
 * A data element plugin table for use within plugin dialogs.
 */
public class PluginDataElementTable implements UiProvider
	{
	private KongaRowTable table;
	
	public PluginDataElementTable( PluginDataElementTemplate[] data )
		{
		table = new KongaRowTable( createTableDelegate( data ) );
		}

	public void decorate( UiCanvas canvas )
		{
		table.decorate( canvas );
		}

	public void requestFocus()
		{
		table.requestFocus();
		}

	private KongaTable createTableDelegate( PluginDataElementTemplate[] data )
		{
		PluginDataElementTableModel model = new PluginDataElementTableModel( data );
		KongaTable table = ComponentFactories.tableFactory().newSortedTable(
				model, 6 );

		customizeTableDelegate( table );
		return table;
		}

	private void customizeTableDelegate( KongaTable table )
		{
		setRenderers( table );
		}

	private void setRenderers( KongaTable table )
		{
		table.setCellRendererFor( PluginDataElementTableModel.DOCUMENTATION, new TextAreaTableRenderer() );

		topAlignRenderer( table, String.class );
		topAlignRenderer( table, DataElementType.class );
		}

	/**
	 * Wraps whatever renderer the table currently holds for the type, so top alignment is layered
	 * over the existing rendering. Calling this twice for the same type would wrap it twice.
	 */
	private void topAlignRenderer( KongaTable table, Class<?> type )
		{
		TableCellRenderer originalRenderer = table.getDefaultRenderer( type );
		table.setDefaultRenderer( type, new TopAlignedTableRenderer( originalRenderer ) );
		}
	}
