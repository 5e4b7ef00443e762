/*
 * Shows the applied pipeline plugins of an AppliedPipelinePluginsModel in a sorted, normally
 * styled table wrapped in a row table. Plugin names and pipeline positions get their own
 * renderers, registered by value class. Callers attach a default action and any selection actions,
 * all of which use this row table as their selection source. Decoration and focus requests are
 * forwarded to the wrapped table.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import org.alrania.application.ui.look.TableStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.client.plugin.ui.pipeline.applied.AppliedPipelinePluginsModel;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.widget.table.KongaRowTable;
import org.alrania.ui.widget.table.KongaTable;

/**
 * The table to display applied pipeline plugins.
 */
public final class AppliedPipelinePluginsTable implements UiProvider
	{
	private final KongaRowTable table;
	
	public AppliedPipelinePluginsTable( AppliedPipelinePluginsModel tableModel )
		{
		table = createTable( PluginTableModel.newAppliedPluginsModel( tableModel ) );
		}

	private KongaRowTable createTable( PluginTableModel model )
		{
		KongaTable table = ComponentFactories.tableFactory().newSortedTable(
				model, 5 );
		customizeTable( table );
		
		return new KongaRowTable( table );
		}
	
	private void customizeTable( KongaTable table )
		{
		TableStyles.normal().makeOver( table );
		table.setDefaultRenderer( PluginNameTableEntry.class, new PluginNameTableEntryRenderer() );
		table.setDefaultRenderer( PipelinePosition.class, new PositionRenderer() );
		}

	public void setDefaultAction( SelectionAction action )
		{
		table.setDefaultAction( action );
		}
	
	/**
	 * Every action is pointed at the same row table. Passing no actions does nothing.
	 */
	public void bindSelectionActions( SelectionAction... actions )
		{
		for( SelectionAction action : actions )
			{
			action.setSelectionSource( table );
			}
		}
	
	@Override
	public void decorate( UiCanvas canvas )
		{
		table.decorate( canvas );
		}

	public void requestFocus()
		{
		table.requestFocus();
		}
	}
