/*
 * Models an HTTP endpoint entity. Its URL, request and response variable names and response type
 * live in the inherited property store. The operations it triggers are held in a separate
 * TriggeredOperations field, which is read and replaced under the entity's data lock. That field
 * is rebuilt as a new instance on set, clone and import, so those paths never leave two endpoints
 * pointing to one object. It is persisted as an "Operations" child of the entity's persistor.
 */
package org.alrania.integration.data.entity;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.httpendpoint.HttpEndpointOperationLink;
import org.alrania.integration.data.entity.httpendpoint.HttpEndpointReferenceReplacer;
import org.alrania.integration.data.entity.httpendpoint.HttpEndpointValidator;
import org.alrania.integration.data.entity.httpendpoint.ResponseType;
import org.alrania.integration.data.entity.httpendpoint.TriggeredOperations;
import org.alrania.integration.data.entity.id.HttpEndpointId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.link.EntityLink;
import org.alrania.integration.data.validation.ValidationMessageCollector;
import org.alrania.integration.http.HttpVerb;
import org.alrania.system.EnumWithIdLookup;
import org.alrania.util.persist.Persistor;
import org.alrania.util.version.Version;

/**
 * An HTTP endpoint.
 */
public final class HttpEndpoint extends IntegrationEntity
{

	@IdProperty public static final String HTTP_ENDPOINT_ID   = "httpendpoint_id";
	@NameProperty public static final String HTTP_ENDPOINT_NAME = "httpendpoint_name";
	public static final String    URL               = "endpoint_url";
	public static final String    REQUEST_VARIABLE  = "request_variable";
	public static final String    RESPONSE_VARIABLE = "response_variable";
	public static final String    RESPONSE_TYPE     = "response_type";
	public static final String    OPERATIONS        = "operations";

	private static final Version VERSION_INTRODUCED = VersionFactory.newVersion(3, 0, 0, 32);

	private TriggeredOperations operations = new TriggeredOperations();

	/**
	 * Keys in display order; "Description" is a literal key, not a constant of this class.
	 */
	public String[] getPropertyKeys()
	{
		return new String[]
		{
			HTTP_ENDPOINT_ID,
			HTTP_ENDPOINT_NAME,
			"Description",
			URL,
			RESPONSE_TYPE,
			REQUEST_VARIABLE,
			RESPONSE_VARIABLE
		};
	}

	public HttpEndpoint(String name)
	{
		this(null, name);
	}

	public HttpEndpoint(HttpEndpointId id, String name)
	{
		super(EntityType.HttpEndpoint, id, name);
	}

	public HttpEndpointId getID()
	{
		return (HttpEndpointId)super.getID();
	}

	public String getUrl()
	{
		synchronized (getDataLock())
		{
			// An endpoint without a stored URL reports the empty string.
			return getProperty(URL, "");
		}
	}

	public void setUrl(String url)
	{
		setStringProperty(URL, url);
	}

	public String getRequestVariable()
	{
		synchronized (getDataLock())
		{
			return getProperty(REQUEST_VARIABLE);
		}
	}

	public void setRequestVariable(String variableName)
	{
		setStringProperty(REQUEST_VARIABLE, variableName);
	}

	public String getResponseVariable()
	{
		synchronized (getDataLock())
		{
			return getProperty(RESPONSE_VARIABLE);
		}
	}

	public void setResponseVariable(String variableName)
	{
		setStringProperty(RESPONSE_VARIABLE, variableName);
	}

	public ResponseType getResponseType()
	{
		synchronized (getDataLock())
		{
			// -1 is passed when nothing is stored, and the lookup falls back to NONE for it or for
			// any unknown id.
			int id = getIntProperty(RESPONSE_TYPE, -1);
			return EnumWithIdLookup.lookupOr(id, ResponseType.NONE);
		}
	}

	public void setResponseType(ResponseType type)
	{
		setIntProperty(RESPONSE_TYPE, type.getId());
	}

	public boolean isSynchronous(HttpVerb verb)
	{
		synchronized (getDataLock())
		{
			return operations.isSynchronous(verb);
		}
	}

	public TriggeredOperations getTriggeredOperations()
	{
		synchronized (getDataLock())
		{
			// Callers get a separate instance, so changing it does not alter this endpoint; use
			// setTriggeredOperations to apply changes.
			return new TriggeredOperations(operations);
		}
	}

	public void setTriggeredOperations(TriggeredOperations newOperations)
	{
		TriggeredOperations oldOperations;
		// Only the swap is locked; the event below is fired after the lock is released.
		synchronized (getDataLock())
		{
			oldOperations = operations;
			operations = new TriggeredOperations(newOperations);
		}

		// Compares with the caller's object rather than the stored instance, and fires nothing
		// when the sets are equal.
		if (!oldOperations.equals(newOperations))
		{
			firePropertyChange(OPERATIONS, oldOperations, newOperations);
		}
	}

	/**
	 * Returns true if this endpoint triggers the execution of <code>operation</code>.
	 */
	public boolean isTriggering(Operation operation)
	{
		synchronized (getDataLock())
		{
			return operations.contains(operation);
		}
	}

	public OperationId getResponseGeneratingOperationId(HttpVerb verb)
	{
		synchronized (getDataLock())
		{
			return operations.getResponseGeneratingOperationId(verb);
		}
	}

	public List<? extends EntityLink> getLinks(IntegrationEntityLookup lookup)
	{
		List<EntityLink> list = Lists.newArrayList();

		synchronized (getDataLock())
		{
			// Operation IDs that the lookup cannot resolve to an Operation are skipped, so the
			// list can be shorter than the triggered set.
			for (OperationId operationId : operations.getOperationIds())
			{
				Operation operation = lookup.getEntity(operationId, Operation.class);
				if (operation != null)
				{
					list.add(new HttpEndpointOperationLink(operation, this));
				}
			}
		}

		return list;
	}

	@Override
	public void replaceReferences(ReferenceReplacementService service)
	{
		synchronized (getDataLock())
		{
			new HttpEndpointReferenceReplacer(this, service).replaceReferences();
		}
	}

	@Override
	protected void validateOtherPropertiesThanTheName(ValidationMessageCollector messageCollector)
	{
		// Runs without taking the data lock, unlike the other readers.
		new HttpEndpointValidator(this, messageCollector).run();
	}

	@Override
	public void importAdditionalDataFrom(IntegrationEntity entity)
	{
		// The entity must be an HttpEndpoint, otherwise the cast throws ClassCastException; no
		// lock is taken here.
		operations = new TriggeredOperations(((HttpEndpoint)entity).operations);
	}

	@Override
	public HttpEndpoint clone()
	{
		synchronized (getDataLock())
		{
			HttpEndpoint copy = (HttpEndpoint)super.clone();

			// super.clone would otherwise leave the copy sharing this endpoint's operations field.
			copy.operations = new TriggeredOperations(operations);

			return copy;
		}
	}

	@Override
	protected void writeAdditionalData(Persistor persistor)
	{
		writeOperations(persistor);
	}

	@Override
	protected void restoreAdditionalData(Persistor persistor)
	{
		restoreOperations(persistor);
	}

	private void writeOperations(Persistor persistor)
	{
		// The child name must match the one restoreOperations looks for.
		operations.writeTo(persistor.createChild("Operations"));
	}

	private void restoreOperations(Persistor persistor)
	{
		// Reset first, so a persistor without an "Operations" child yields an empty set instead of
		// keeping the previous operations.
		operations = new TriggeredOperations();
		Persistor child = persistor.getFirstChild("Operations");
		if (child != null)
		{
			operations.restoreFrom(child);
		}
	}

	public Version getRequiredVersion()
	{
		// Fixed version in which this entity type was introduced, independent of the endpoint's
		// data.
		return VERSION_INTRODUCED;
	}

}
