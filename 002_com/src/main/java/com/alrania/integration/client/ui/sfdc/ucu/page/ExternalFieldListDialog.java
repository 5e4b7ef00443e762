/*
 * Shows a modal dialog listing Salesforce object fields so the user can pick one as the external
 * ID field. open starts the supplied Callable on a background Swing worker, whose result replaces
 * the model of the single-selection list through ListModelConsumer. It then shows the dialog,
 * which blocks until the dialog is closed. Afterwards the background task is cancelled, and the
 * selected field is returned if OK was pressed; otherwise the result is null.
 */
package com.alrania.integration.client.ui.sfdc.ucu.page;

import com.alrania.integration.client.ui.sfdc.AttentionErrorHandler;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import javax.swing.DefaultListModel;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.job.Computation;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.selection.DialogSelectionSupport;
import org.alrania.ui.selection.IndexedSelection;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.ui.widget.list.ListUtils;

final class ExternalFieldListDialog
{
	private final Callable<List<SObjectSchema.Field>> source;
	private final KongaList list;
	private final KongaDialog dialog;
	
	
	
	public ExternalFieldListDialog(
		Callable<List<SObjectSchema.Field>> fetchExternalFields )
	{
		this.source = fetchExternalFields;
		this.list = createList();
		// The list must exist before createDialog runs, because the dialog layout wraps it.
		this.dialog = createDialog();
	}
	
	
	
	private KongaList createList()
	{
		KongaListFactory listFactory = ComponentFactories.newKongaListFactory();
		listFactory.setSelectionMode( ListSelectionMode.SINGLE_SELECTION );
		listFactory.setVisibleRowCount( 6 );
		return listFactory.newList();
	}
	
	
	
	private KongaDialog createDialog()
	{
		CaptionLayout main = CaptionLayout.of( "Select the external ID field:", list );
		
		KongaDialog result = new KongaDialog( ApplicationUi.getAppWinFrame(),
			"Select External ID Field", true );
		
		result.standardLayout( main, KongaDialog.OK_CANCEL );
		// Passing null to setLocationRelativeTo centres the dialog on the screen.
		result.setLocationRelativeTo( null );
		result.setOkButtonAsDefault();
		new DialogSelectionSupport( list, result );
		
		return result;
	}
	
	
	
	public SObjectSchema.Field open()
	{
		// The fetch starts before setVisible because setVisible(true) on a modal dialog does not
		// return until the dialog is closed.
		Future<?> populateTask = startListPopulator(); // non-blocking
		
		dialog.setVisible( true ); // modal
		
		// Cancelling after the dialog closes stops a fetch that is still running; it has no effect
		// on a task that has already finished.
		populateTask.cancel( true );
		
		if ( dialog.wasOkPressed() )
		{
			IndexedSelection selection = list.getSelection();
			
			// instanceof is false for a null head, so an empty selection returns null instead of
			// failing the cast.
			if ( selection.head() instanceof SObjectSchema.Field )
				return (SObjectSchema.Field) selection.head();
		}
		
		return null;
	}
	
	
	
	private Future<?> startListPopulator()
	{
		Receiver<List<SObjectSchema.Field>> consumer = new ListModelConsumer( list );
		
		// Fetch errors go to an AttentionErrorHandler instead of the receiver.
		return Computation.create( source, consumer )
			.swingWorkerBuilder()
			.withErrorHandler( new AttentionErrorHandler( getClass() ) )
			.withWaitService( dialog )
			.buildAndExecute();
	}
	
	
	
	private static class ListModelConsumer implements Receiver<List<SObjectSchema.Field>>
	{
		private final KongaList list;
		
		public ListModelConsumer( KongaList list )
		{
			this.list = list;
		}
		
		
		@Override
		public void handle( List<SObjectSchema.Field> fields )
		{
			// Replaces the list's whole model, so whatever it showed before is discarded.
			DefaultListModel model = ListUtils.createModel( fields );
			list.setModel( model );
		}
	}
}
