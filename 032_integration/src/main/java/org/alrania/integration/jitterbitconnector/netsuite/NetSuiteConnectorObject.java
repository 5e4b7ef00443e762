package org.alrania.integration.jitterbitconnector.netsuite;

import com.google.common.base.Objects;
import com.google.common.base.Strings;

import javax.annotation.Nullable;

import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.system.ArgCheck;
import org.alrania.util.string.StringLimiter;

public final class NetSuiteConnectorObject implements ConnectorObject {
	private final NetSuiteConnectorObjectCategory objectCategory;
	private final String name;
    private final String key;
    private final String description;
    
    public NetSuiteConnectorObject(final String key) {
    	this(key, null);
    }

    public NetSuiteConnectorObject(final String key, @Nullable final String description) {
        // The key must not be empty. A null description is stored as "", so equals and hashCode
        // never see null.
        this.key = ArgCheck.checkNotEmpty(key);
        this.description = Strings.nullToEmpty(description);
        // Category and name both come from the key; "(custom)Foo" gives CustomObject and name
        // "Foo".
        this.objectCategory = NetSuiteConnectorObjectCategory.fromKey(this.key);
        this.name = NetSuiteConnectorObjectCategory.getName(this.key);
    }
    
    /**
     * Null passes through as null; any other ConnectorObject implementation throws rather than
     * returning null.
     */
    public static NetSuiteConnectorObject castAsNetSuiteConnectorObject(ConnectorObject object) {
    	if (object == null) {
    		return null;
    	} else if (object instanceof NetSuiteConnectorObject) {
    		return (NetSuiteConnectorObject)object;
    	}
    	throw new RuntimeException(object+" cannot be casted as a netsuite object");
    }

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public NetSuiteConnectorObjectCategory getCategory() {
		return objectCategory;
	}
	
	public boolean isCustomObject() {
		return objectCategory == NetSuiteConnectorObjectCategory.CustomObject;
	}
	
	public boolean isCustomSearch() {
		// Only item and transaction search keys count as custom searches. Custom objects do not.
		return objectCategory == NetSuiteConnectorObjectCategory.ItemSearchObject ||
				objectCategory == NetSuiteConnectorObjectCategory.TranSearchObject;
	}

    /**
     * Returns a hash code value for this object. This method is supported for
     * the benefit of hash tables such as those provided by
     * {@link java.util.HashMap HashMap}.
     *
     * @return a hash code value for this object
     */
    @Override
    public int hashCode() {
        // Identity is key plus description. Name and category are derived from the key, so they
        // add nothing here.
        return Objects.hashCode(key, description);
    }

    /**
     * Returns {@code true} if the specified object is the same as this
     * object.
     *
     * @param object the object to compare this object against
     *
     * @return <tt>true</tt> if the given object is the same as this
     * object, <tt>false</tt> otherwise
     */
    @Override
    public boolean equals(final Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof NetSuiteConnectorObject)) {
            return false;
        }
        NetSuiteConnectorObject connectorObject = (NetSuiteConnectorObject) object;
        return key.equals(connectorObject.key) && description.equals(connectorObject.description);
    }

	/**
	 * Returns a string representation of this object.
	 *
	 * @return a string representation of this object
	 */
	@Override
	public String toString() {
		// Shows the derived name rather than the key, and passes the description through
		// StringLimiter with a limit of 100.
		return Objects.toStringHelper(this)
				.add("name", name)
				.add("description", StringLimiter.limit(description, 100))
				.add("category", objectCategory).toString();
	}
}
