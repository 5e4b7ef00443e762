/*
 * Shows the fields of the currently selected object in a selector table with a filter box and
 * Select All / Remove All buttons, and keeps the selected fields in step with the query builder
 * model. An outer binding on selectedObject reloads the table on each change and replaces the
 * inner field binding: root objects bind to the query's plain field set, child relationships to
 * that relationship's nested field set, and parent relationships to a set of child-to-parent
 * fields. Each inner binding listens to table selection and writes back only while UI-to-model
 * sync is enabled, and the previous one is disposed before the next is installed.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql.relational;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.alrania.integration.client.ui.sfdc.wizard.soql.ChildToParentField;
import com.alrania.integration.client.ui.sfdc.wizard.soql.QueryBuilderModel;
import com.alrania.integration.salesforce.ui.SchemaEntityNameFilterFunction;
import com.alrania.integration.salesforce.ui.renderer.Renderers;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.Action;

import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.Vertical;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.property.Binding;
import org.alrania.ui.selection.SelectionChangedEvent;
import org.alrania.ui.selection.SelectionListener;
import org.alrania.ui.widget.SelectorTable;
import org.alrania.ui.widget.SelectorTableFilterField;
import org.alrania.util.Property;

final class FieldSelector implements UiProvider
{
	private final RelationalFieldSelectorModel model;
	private final SelectorTable< Field > fieldList;
	private final SelectorTableFilterField< Field > filterField;
	/**
	 * Binding for the object now shown; absent until the first selection is bound and replaced on
	 * every selection change.
	 */
	private Optional< Binding > fieldBinding = Optional.absent();

	public FieldSelector( RelationalFieldSelectorModel model )
	{
		this.model = model;
		this.fieldList = createFieldList( model );
		this.filterField = createFilterField();
		bindToModel( model );
	}

	private SelectorTable< Field > createFieldList( RelationalFieldSelectorModel model )
	{
		SelectorTable< Field > fieldList = new SelectorTable<>( Collections.< Field> emptyList(), Field.class );
		fieldList.setVisibleRows( 6 );
		fieldList.setValueWidth( 200 );
		// Rendering and filtering both follow the model's field name display mode, so the filter
		// matches names as they appear in the table.
		fieldList.setObjectCellRenderer( Renderers.forTable( model.getFieldNameDisplayMode() ) );
		return fieldList;
	}

	private SelectorTableFilterField< Field > createFilterField()
	{
		SchemaEntityNameFilterFunction filterFunction = new SchemaEntityNameFilterFunction( model.getFieldNameDisplayMode() );
		return SelectorTableFilterField.forTable( fieldList, filterFunction ).withLabel( "&Filter: " );
	}

	private void bindToModel( RelationalFieldSelectorModel model )
	{
		new ObjectBinding( model ).syncUi();
	}

	public void decorate( UiCanvas canvas )
	{
		// The table fills the centre; the filter and the buttons sit below it with a gap of 5.
		new BorderLayoutBuilder( 0, 5 ).center( fieldList ).south( layoutFilterAndButtons() ).decorate( canvas );
	}

	private UiProvider layoutFilterAndButtons()
	{
		return Vertical.box().leftAligned().addAllWithSpace( 5, filterField, layoutButtons() );
	}

	private UiProvider layoutButtons()
	{
		Action selectAllAction = getSelectAllAction();
		Action removeAllAction = getRemoveAllAction();
		return Horizontal.Align.east( Horizontal.grid().of( selectAllAction, removeAllAction ).withHGap( 10 ) );
	}

	private Action getSelectAllAction()
	{
		Action selectAllAction = fieldList.getSelectAllAction();
		// Relabels the table's own actions so the buttons carry these captions and mnemonics.
		selectAllAction.putValue( Action.NAME, "Select &All" );
		return selectAllAction;
	}

	private Action getRemoveAllAction()
	{
		Action unselectAllAction = fieldList.getUnselectAllAction();
		unselectAllAction.putValue( Action.NAME, "&Remove All" );
		return unselectAllAction;
	}

	public void requestFocus()
	{
		fieldList.requestFocus();
	}

	private class ObjectBinding extends AbstractBinding< FieldOwner >
	{
		public ObjectBinding( RelationalFieldSelectorModel model )
		{
			super( model, "selectedObject" );
		}

		@Override
		protected void updateUiWithValue( FieldOwner fieldOwner )
		{
			updateFieldList( fieldOwner );
			installFieldBinding( fieldOwner );
		}

		private void updateFieldList( FieldOwner fieldOwner )
		{
			// Fields arrive from the owner in ORDER and are then re-sorted alphabetically by the
			// model before being shown.
			List< Field > fields = model.alphabeticalOrder( fieldOwner.getFields() );
			fieldList.replaceValues( fields );
		}

		private void installFieldBinding( FieldOwner fieldOwner )
		{
			// Disposing first stops the old binding's selection listener from writing the new
			// object's selection into the previous object's property.
			if( fieldBinding.isPresent() )
			{
				fieldBinding.get().dispose();
			}
			Binding fieldBinding = createNewFieldBinding( fieldOwner, model.getQueryBuilderModel() );
			if( fieldBinding != null )
			{
				// syncUi selects the rows already stored in the model for this object right away.
				fieldBinding.syncUi();
			}
			FieldSelector.this.fieldBinding = Optional.fromNullable( fieldBinding );
		}

		private Binding createNewFieldBinding( FieldOwner fieldOwner, QueryBuilderModel queryBuilderModel )
		{
			// The bound property depends on the concrete owner type; an owner that is neither root
			// nor child relationship is treated as a parent relationship.
			if( fieldOwner instanceof RootObject )
			{
				Property< Set< Field > > property = queryBuilderModel.getProperty( "fields" );
				return new FieldBinding( property );
			}
			if( fieldOwner instanceof ChildRelationship )
			{
				// Nested field sets are looked up by the child relationship's name.
				Property< Set< Field > > property = queryBuilderModel.getNestedFieldsProperty( fieldOwner.getName() );
				return new FieldBinding( property );
			}
			assert fieldOwner instanceof ParentRelationship;
			ParentRelationship parentRelationship = (ParentRelationship)fieldOwner;
			// This property can hold fields of other parent relationships, so the binding filters
			// by owner when showing and builds full name paths when saving.
			Property< Set< ChildToParentField > > property = queryBuilderModel.getChildToParentFieldsProperty( parentRelationship );
			return new ChildToParentFieldBinding( parentRelationship, property );
		}
	}

	private abstract class AbstractFieldBinding< T > extends AbstractBinding< Set< T > > implements SelectionListener
	{
		public AbstractFieldBinding( Property< Set< T > > property )
		{
			super( property );
			// Registration happens as soon as the binding is created; disposeUiListener removes
			// the same listener.
			fieldList.asSelectionSource().addSelectionListener( this );
		}

		public final void selectionChanged( SelectionChangedEvent event )
		{
			// Selection changes reach the model only while the base binding has UI-to-model sync
			// enabled.
			if( isUiToModelEnabled() )
			{
				syncModel();
			}
		}

		@Override
		protected final void disposeUiListener()
		{
			fieldList.asSelectionSource().removeSelectionListener( this );
		}
	}

	private class FieldBinding extends AbstractFieldBinding< Field >
	{
		public FieldBinding( Property< Set< Field > > property )
		{
			super( property );
		}

		@Override
		protected void updateUiWithValue( Set< Field > value )
		{
			fieldList.setSelectedObjects( value );
		}

		@Override
		protected Set< Field > getValueFromUi()
		{
			// The selected rows are copied into a new HashSet before being handed to the model.
			return Sets.newHashSet( fieldList.getSelectedObjects() );
		}
	}

	private class ChildToParentFieldBinding extends AbstractFieldBinding< ChildToParentField >
	{
		private final ParentRelationship parentRelationship;

		public ChildToParentFieldBinding( ParentRelationship parentRelationship, Property< Set< ChildToParentField > > property )
		{
			super( property );
			this.parentRelationship = parentRelationship;
		}

		@Override
		protected void updateUiWithValue( Set< ChildToParentField > value )
		{
			Set< Field > set = Sets.newHashSet();
			for( ChildToParentField childToParentField : value )
			{
				// Entries owned by other parent relationships are skipped, and an entry whose
				// field name is not in this schema is dropped without error.
				if( !parentRelationship.isOwnerOf( childToParentField ) )
				{
					continue;
				}
				else
				{
					String fieldName = childToParentField.getName();
					Optional< Field > fieldOption = parentRelationship.getField( fieldName );
					if( fieldOption.isPresent() )
					{
						set.add( fieldOption.get() );
					}
				}
			}
			fieldList.setSelectedObjects( set );
		}

		@Override
		protected Set< ChildToParentField > getValueFromUi()
		{
			Set< ChildToParentField > set = Sets.newHashSet();
			for( Field field : fieldList.getSelectedObjects() )
			{
				// Each selected field becomes a full name path; for Root→Owner→Manager (both
				// parent relationships) and field Email it is [Owner, Manager, Email].
				set.add( parentRelationship.getChildToParentField( field.getName() ) );
			}
			return set;
		}
	}
}
