/*
 * Represents one callable function of an endpoint as a set of string properties guarded by the
 * base class's data lock. Typed accessors translate between stored strings and richer values: the
 * function type is stored as its enum constant name, and the category and API function are each
 * stored as a name and description pair. Setters read the old value and write the new one under
 * the lock, then fire a property change outside it only when the value differs. The API function's
 * name also feeds the XSD naming strategy.
 */
package org.alrania.integration.data.connector;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import org.alrania.application.VersionFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IdProperty;
import org.alrania.integration.data.entity.NameProperty;
import org.alrania.integration.data.entity.id.SapEndpointId;
import org.alrania.integration.data.entity.id.SapFunctionId;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.jitterbitconnector.SimpleConnectorObject;
import org.alrania.util.version.Version;

/**
 * Binds the function to its endpoint class and endpoint id class through the base class's type
 * parameters.
 */
public final class SapFunction extends AbstractConnectorCall<SapEndpoint, SapEndpointId> {

    @IdProperty
    public static final String SAP_FUNCTION_ID = "sapfunction_id";

    @NameProperty
    public static final String SAP_FUNCTION_NAME = "sapfunction_name";

    /**
     * Key under which the owning endpoint's id is stored; getEndpointIdPropertyName returns it and
     * getPropertyKeys lists it.
     */
    @VisibleForTesting
    static final String SAP_ENDPOINT_ID = "sapendpoint_id";

    /**
     * TYPE is both a storage key and an event name; CATEGORY and API_FUNCTION are used only as
     * event names, while their values live under the private name and description keys below.
     */
    public static final String TYPE          = "type";
    public static final String CATEGORY      = "category";
    public static final String API_FUNCTION  = "api_function";

    private static final String CATEGORY_NAME            = "category_name";
    private static final String CATEGORY_DESCRIPTION     = "category_description";
    private static final String API_FUNCTION_NAME        = "api_function_name";
    private static final String API_FUNCTION_DESCRIPTION = "api_function_description";

    /**
     * The enum constant names are what gets stored under TYPE, so renaming a constant makes
     * previously stored values fail in getFunctionType.
     */
    public enum FunctionType implements ConnectorObject
    {
        BAPI, RFC, IDOC;

        @Override
        public String getName()
        {
            return name();
        }

        @Override
        public String getDescription()
        {
            return "";
        }
    }

    /**
     * Creates a function that has no id yet.
     */
    public SapFunction(String name)
    {
        this(null, name);
    }

    public SapFunction(SapFunctionId id, String name)
    {
        super(EntityType.SapFunction, id, name, "SAP", SapEndpoint.class, SapEndpointId.class);
    }

    /**
     * Builds a new array on each call; besides the keys with typed accessors, it lists the input
     * and output XSD file name and root keys, which this class reads nowhere.
     */
    @Override public String[] getPropertyKeys()
    {
        return new String[] {
                SAP_FUNCTION_ID, SAP_FUNCTION_NAME, SAP_ENDPOINT_ID,
                TYPE, CATEGORY_NAME, CATEGORY_DESCRIPTION,
                API_FUNCTION_NAME, API_FUNCTION_DESCRIPTION,
                "input_xsd_filename", "input_xsd_root",
                "output_xsd_filename", "output_xsd_root"
        };
    }

    @Override protected String getEndpointIdPropertyName()
    {
        return SAP_ENDPOINT_ID;
    }

    @Override public Version getRequiredVersion()
    {
        return VersionFactory.newVersion(5, 0, 0, 300);
    }

    /**
     * Returns null when no type was stored; a stored string other than exactly BAPI, RFC or IDOC
     * makes Enum.valueOf throw IllegalArgumentException.
     */
    public FunctionType getFunctionType()
    {
        synchronized (getDataLock()) {
            String typeName = getProperty(TYPE);
            if (typeName == null) {
                return null;
            }
            return FunctionType.valueOf(typeName);
        }
    }

    /**
     * Rejects null, so this method cannot clear a type once it is set.
     */
    public void setFunctionType(FunctionType type)
    {
        Preconditions.checkNotNull(type);
        final FunctionType oldValue;
        synchronized (getDataLock()) {
            // Calling getFunctionType here re-enters the same monitor, which Java allows, and
            // keeps the read and the write atomic for every user of the data lock.
            oldValue = getFunctionType();
            setProperty(TYPE, type.name());
        }
        // Fired after the lock is released, so listeners do not run while holding it; setting the
        // same type again fires nothing.
        if (oldValue != type) {
            firePropertyChange(TYPE, oldValue, type);
        }
    }

    public ConnectorObject getCategory()
    {
        return getConnectorObject(CATEGORY_NAME, CATEGORY_DESCRIPTION);
    }

    /**
     * A missing or empty name means there is no object, whatever the description holds. Example:
     * name "" with description "x" returns null.
     */
    private ConnectorObject getConnectorObject(String nameProperty, String descriptionProperty)
    {
        synchronized (getDataLock()) {
            String category = getProperty(nameProperty);
            if (Strings.isNullOrEmpty(category)) {
                return null;
            }
            return new SimpleConnectorObject(category, getProperty(descriptionProperty));
        }
    }

    /**
     * Passing null clears both the category name and the description.
     */
    public void setCategory(ConnectorObject category)
    {
        setConnectorObject(category, CATEGORY, CATEGORY_NAME, CATEGORY_DESCRIPTION);
    }

    /**
     * Shared by the category and API function setters: objectProperty names the change event, and
     * the other two arguments are the storage keys.
     */
    private void setConnectorObject(ConnectorObject connectorObject, String objectProperty, String nameProperty, String descriptionProperty) {
        final String name;
        final String description;
        // A null object stores null under both keys, which getConnectorObject then reads back as
        // null.
        if (connectorObject == null) {
            name = null;
            description = null;
        } else {
            name = connectorObject.getName();
            description = connectorObject.getDescription();
        }
        final ConnectorObject oldValue;
        synchronized (getDataLock()) {
            oldValue = getConnectorObject(nameProperty, descriptionProperty);
            setProperty(nameProperty, name);
            setProperty(descriptionProperty, description);
        }
        // Compares the object rebuilt from storage with the argument, so whether rewriting an
        // equal value fires an event depends on the ConnectorObject implementations' equals.
        if (!Objects.equal(oldValue, connectorObject)) {
            firePropertyChange(objectProperty, oldValue, connectorObject);
        }
    }

    public ConnectorObject getApiFunction()
    {
        return getConnectorObject(API_FUNCTION_NAME, API_FUNCTION_DESCRIPTION);
    }

    /**
     * Unlike setCategory, this rejects null.
     */
    public void setApiFunction(ConnectorObject function)
    {
        Preconditions.checkNotNull(function);
        setConnectorObject(function, API_FUNCTION, API_FUNCTION_NAME, API_FUNCTION_DESCRIPTION);
    }

    @Override
    public SapFunction clone()
    {
        // Narrows the base clone's return type to SapFunction.
        return (SapFunction) super.clone();
    }

    /**
     * Without an API function, getApiFunction returns null and the name part stays empty.
     */
    @Override public XsdNamingStrategy getXsdNamingStrategy()
    {
        final ConnectorObject function = getApiFunction();
        // XsdNamingStrategy lowercases this connector id and cuts a function name longer than 30
        // characters.
        return new XsdNamingStrategy("SAP", function != null ? function.getName() : "");
    }

}
