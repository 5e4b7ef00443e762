/*
 * Lists the parent relationships of whatever object is currently selected and lets the user open
 * one through the list's default action. A binding on selectedObject refills the list on every
 * change and hands the new object to the action as the child to navigate from. Unlike the child
 * list it works at every level, since root objects and both kinds of relationship carry parent
 * relationships. Running the action asks the Controller to build and select the parent, which
 * feeds back into this binding.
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
import org.alrania.ui.widget.list.KongaList;
import org.alrania.ui.widget.list.KongaListFactory;
import org.alrania.ui.widget.list.ListSelectionMode;
import org.alrania.ui.widget.list.ListUtils;

final class ParentRelationshipList implements UiProvider
{
	private final Controller controller;
	private final KongaList list;
	private final SelectParentAction selectParentAction = new SelectParentAction();

	public ParentRelationshipList( RelationalFieldSelectorModel model, Controller controller )
	{
		this.controller = controller;
		list = createEmptyList();
		list.setDefaultAction( selectParentAction );
		// Fills the list from the current selection at construction instead of waiting for the
		// first change.
		new SelectedObjectBinding( model ).syncUi();
	}

	private KongaList createEmptyList()
	{
		KongaListFactory listFactory = ComponentFactories.newKongaListFactory();
		listFactory.setVisibleRowCount( 4 );
		listFactory.setLabel( KongaLabel.withMnemonic( "&Parent relationships - double click to view fields" ) );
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
		protected void updateUiWithValue( FieldOwner value )
		{
			updateList( value );
			selectParentAction.setChild( value );
		}

		@SuppressWarnings( "unchecked" )
		private void updateList( FieldOwner child )
		{
			// The selected object must be non-null here; its relationships already come sorted by
			// name from the owner.
			DefaultListModel listModel = ListUtils.createModel( child.getParentRelationships() );
			list.setModel( listModel );
		}
	}

	private class SelectParentAction extends AbstractSingleObjectSelectionAction< Relationship >
	{
		private FieldOwner child;

		public SelectParentAction()
		{
			super( Relationship.class );
		}

		@Override
		protected void run( Relationship relationship, ActionEvent e )
		{
			controller.selectParent( child, relationship );
		}

		@Override
		protected boolean isEnabledFor( Relationship object )
		{
			// Every selected relationship is accepted once a child object is set.
			return child != null;
		}

		public void setChild( FieldOwner child )
		{
			this.child = child;
			// Enablement is recomputed here because it depends on the child as well as on the
			// selected row; both must be non-null.
			setEnabled( child != null && getSelectedObject() != null );
		}
	}
}
