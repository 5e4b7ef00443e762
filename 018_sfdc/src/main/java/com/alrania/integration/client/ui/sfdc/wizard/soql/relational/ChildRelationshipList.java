/*
 * Shows the child relationships of the currently selected object in a single-selection list and
 * lets the user open one with the list's default action. A binding on the model's selectedObject
 * property refills the list on every change and tells the action which root object is current. Any
 * selection that is not a RootObject shows an italic placeholder entry instead. Running the action
 * asks the Controller to select the chosen child, which in turn sets the model's selected object
 * and so refreshes this list through the same binding.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql.relational;

import java.awt.event.ActionEvent;

import javax.swing.DefaultListModel;

import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.list.ItalicTextListDecorator;
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.ui.widget.list.ListUtils;

final class ChildRelationshipList implements UiProvider
{
	private final Controller controller;
	private final KongaList list;
	private final SelectChildAction selectChildAction = new SelectChildAction();

	public ChildRelationshipList( RelationalFieldSelectorModel model, Controller controller )
	{
		this.controller = controller;
		list = createEmptyList();
		list.setDefaultAction( selectChildAction );
		// syncUi fills the list from the model's current selection at construction instead of
		// waiting for the first change.
		new SelectedObjectBinding( model ).syncUi();
	}

	private KongaList createEmptyList()
	{
		KongaListFactory listFactory = ComponentFactories.newKongaListFactory();
		listFactory.setVisibleRowCount( 4 );
		listFactory.setLabel( KongaLabel.withMnemonic( "&Child relationships - double click to view fields" ) );
		listFactory.setSelectionMode( ListSelectionMode.SINGLE_SELECTION );
		return listFactory.newList();
	}

	public void decorate( UiCanvas canvas )
	{
		list.decorate( canvas );
	}

	public void requestFocus()
	{
		list.requestFocus();
	}

	private class SelectedObjectBinding extends AbstractBinding< FieldOwner >
	{
		public SelectedObjectBinding( RelationalFieldSelectorModel model )
		{
			super( model, "selectedObject" );
		}

		@Override
		protected void updateUiWithValue( FieldOwner fieldOwner )
		{
			updateList( fieldOwner );
			// Only a RootObject can have its children opened; any other selection clears the
			// parent, which disables the action.
			selectChildAction.setParent( fieldOwner instanceof RootObject ? (RootObject)fieldOwner : null );
		}

		@SuppressWarnings( "unchecked" )
		private void updateList( FieldOwner fieldOwner )
		{
			if( fieldOwner instanceof RootObject )
			{
				RootObject rootObject = (RootObject)fieldOwner;
				DefaultListModel listModel = ListUtils.createModel( rootObject.getChildRelationships() );
				list.setModel( listModel );
			}
			else
			{
				// Child and parent relationship levels get one placeholder item instead of an
				// empty list.
				list.setModel( ListUtils.createModel( new ItalicTextListDecorator( "[Not supported on this level]" ) ) );
			}
		}
	}

	private class SelectChildAction extends AbstractSingleObjectSelectionAction< Relationship >
	{
		private RootObject parent;

		public SelectChildAction()
		{
			super( Relationship.class );
		}

		@Override
		protected void run( Relationship relationship, ActionEvent e )
		{
			controller.selectChild( parent, relationship );
		}

		@Override
		protected boolean isEnabledFor( Relationship object )
		{
			// Every selected relationship is accepted as long as a root object is current.
			return parent != null;
		}

		public void setParent( RootObject parent )
		{
			this.parent = parent;
			// Enablement is recomputed here because it depends on the parent as well as on the
			// selected row; both must be non-null.
			setEnabled( parent != null && getSelectedObject() != null );
		}
	}
}
