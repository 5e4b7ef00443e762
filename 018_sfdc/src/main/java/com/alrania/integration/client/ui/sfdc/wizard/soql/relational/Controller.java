/*
 * Turns a user's choice of a parent or child relationship into a new FieldOwner and makes it the
 * model's selected object. Each select method builds a Callable that fetches the target object's
 * schema, reusing one cached in the model when present, and runs it as a Computation on a Swing
 * worker under the current wait service. The receiver then stores the result as the selected
 * object, which drives the bound list and field views.
 */
package com.alrania.integration.client.ui.sfdc.wizard.soql.relational;

import static com.google.common.base.Preconditions.checkNotNull;

import java.util.concurrent.Callable;

import org.alrania.application.ui.job.Computation;
import org.alrania.integration.salesforce.SalesforceException;
import org.alrania.integration.salesforce.wsdl.ObjectSchemaLookup;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;

public final class Controller
{
	private final RelationalFieldSelectorModel model;
	private final ObjectSchemaLookup schemaLookup;
	/**
	 * Defaults to NONE so computations can run before setWaitService is called; the setter rejects
	 * null.
	 */
	private WaitService waitService = WaitService.NONE;

	public Controller( RelationalFieldSelectorModel model, ObjectSchemaLookup schemaLookup )
	{
		this.model = checkNotNull( model );
		this.schemaLookup = checkNotNull( schemaLookup );
	}

	public void setWaitService( WaitService waitService )
	{
		this.waitService = checkNotNull( waitService );
	}

	/**
	 * The new ParentRelationship hangs off the given child, so its path extends the child's path;
	 * the child may be a root object or either kind of relationship.
	 */
	public void selectParent( final FieldOwner child, final Relationship parent )
	{
		Callable< ParentRelationship > callable = new Callable< ParentRelationship >()
		{
			public ParentRelationship call() throws Exception
			{
				SObjectSchema parentSchema = describeObject( parent.getObjectType() );
				return new ParentRelationship( parent.getRelationshipName(), child, parentSchema );
			}
		};
		runComputation( callable );
	}

	private <T extends FieldOwner> void runComputation( Callable< T > callable )
	{
		Computation.create( callable, getSelectObjectConsumer() ).swingWorkerBuilder().withWaitService( waitService ).buildAndExecute();
	}

	/**
	 * Returns the schema cached in the model, looking it up and caching it if absent.
	 */
	private SObjectSchema describeObject( String objectType ) throws SalesforceException
	{
		SObjectSchema schema = model.getSchema( objectType );
		if( schema == null )
		{
			// The lookup runs inside the worker's call, so it may block, and a SalesforceException
			// propagates out of call(); only a successful lookup is cached.
			schema = schemaLookup.apply( objectType );
			model.storeSchema( schema );
		}
		return schema;
	}

	private Receiver< FieldOwner > getSelectObjectConsumer()
	{
		return new Receiver< FieldOwner >()
		{
			public void handle( FieldOwner result )
			{
				// Setting the selected object is what refreshes the views bound to the model's
				// selectedObject property.
				model.setSelectedObject( result );
			}
		};
	}

	/**
	 * Unlike selectParent, the source must be a RootObject, since child relationships are only
	 * offered at the root level.
	 */
	public void selectChild( final RootObject parent, final Relationship child )
	{
		Callable< ChildRelationship > callable = new Callable< ChildRelationship >()
		{
			public ChildRelationship call() throws Exception
			{
				SObjectSchema childSchema = describeObject( child.getObjectType() );
				return new ChildRelationship( child.getRelationshipName(), parent, childSchema );
			}
		};
		runComputation( callable );
	}
}
