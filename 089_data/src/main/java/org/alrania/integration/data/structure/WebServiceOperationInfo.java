package org.alrania.integration.data.structure;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Set;

import org.alrania.collections.StringKeyValuePairs;

/**
 * Mapping of a WSDL loader repository 'JbOperation' table.
 * 
 *
 */
public final class WebServiceOperationInfo implements Cloneable {
    
    //------------- fields definition ---------------------
    
    public static final String WSDL_LOCATOR = "Identifier";

    public static final String WEB_SERVICE_URL = "WebService_Url";

    public static final String OPERATION_NAME = "Operation";

    public static final String SERVICE_NAME = "Service";
    
    public static final String PORT_NAME = "Port";

    public static final String BINDING_NAME = "Binding";

    public static final String TRANSPORT_TYPE = "Transport";

    public static final String SOAP_TRANSPORT = "Soap_Transport";

    public static final String HTTP_VERB = "http_verb";

    public static final String SOAP_VERSION = "SoapVersion";

    public static final String SOAP_ACTION = "SoapAction";

    public static final String SOAP_STYLE = "SoapStyle";

    public static final String SOAP_BODY_USE = "SoapBodyUse";

    public static final String DOCUMENTATION = "Documentation";

    public static final String INPUT_NAME = "InputName";

    public static final String OUTPUT_NAME = "OutputName";

    /**
     * A subset of ALL_KEYS, in this order.
     */
    public final static String[] DATABASE_KEYS = {
        OPERATION_NAME, 
        SERVICE_NAME, 
        PORT_NAME,
        BINDING_NAME, 
        SOAP_VERSION, 
        SOAP_ACTION,
        SOAP_STYLE, 
        SOAP_BODY_USE};
    
    private final StringKeyValuePairs data;
    
    /**
     * Constructs an empty instance.
     *
     */
    public WebServiceOperationInfo() {
        data = new StringKeyValuePairs();
    }
    
    /**
     * Clones data from a another instance.
     * 
     * @param other other instance to clone.
     */
    public WebServiceOperationInfo(WebServiceOperationInfo other) {
        data = new StringKeyValuePairs(other.data);
    }
    
    /**
     * Constructs a instance from key/pairs. 
     * 
     * @param dataPairs key/values pairs.
     */
    public WebServiceOperationInfo(StringKeyValuePairs dataPairs) {
        data = new StringKeyValuePairs();
        // getKeys returns a raw Set, hence the double cast. Keys are copied without checkKey, so
        // any key can enter this way.
        for (String key : (Set<String>) (Set) dataPairs.getKeys()) {
            data.putString(key, dataPairs.get(key));
        }
    }
    
    /**
     * Get a property value.
     * 
     * @param key key of the value to set.
     * @return associated value or <b>null</b> if key is not found.
     */
    public String getProperty(String key) {
        return data.get(key);
    }
    
    /**
     * Associate a property value for a known key.
     * 
     * @param key the key to associate the value.
     * @param value the new value.
     * @return previous value (may be <b>null</b>.
     * @exception IllegalArgumentException if key is unknown.
     */
    public String setProperty(String key, String value) {
        // Only keys listed in ALL_KEYS may be set. A null key throws NullPointerException inside
        // checkKey. getProperty accepts any key.
        checkKey(key);
        String oldValue = data.get(key);
        data.put(key, value);
        return oldValue;
    }

    /**
     * Compare with another object.
     * @param obj the object to compare with if null, then false is always returned.
     * @return <b>true</b> if objects are equal.
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
	public boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof WebServiceOperationInfo) {
            WebServiceOperationInfo other = (WebServiceOperationInfo) obj;
            // Equality and hash depend only on the stored key/value pairs.
            return data.equals(other.data);
        }
        return false;
    }

    /**
     * Return hash code for this object.
     * @return hash code for this object.
     * @see java.lang.Object#hashCode()
     */
    @Override
	public int hashCode() {
        return data.hashCode();
    }

    /**
     * String description.
     * @return string description.
     * @see java.lang.Object#toString()
     */
    @Override
	public String toString() {
        // This may return null when no operation name is set.
        return data.get(OPERATION_NAME);
    }
    
    /**
     * Checks if a supplied key is valid.
     * 
     * @param key
     * @exception IllegalArgumentException if supplied key is unknown.
     */
    private void checkKey(String key) {
        for (String k : ALL_KEYS) {
            if (key.equals(k)) return;
        }
        throw new IllegalArgumentException("invalid key: " + key);
    }

    /**
     * Declared after checkKey, but as a static field it is initialized before any instance exists.
     */
    private static final String[] ALL_KEYS = {
        WSDL_LOCATOR,
        WEB_SERVICE_URL,
        OPERATION_NAME,
        SERVICE_NAME,
        PORT_NAME,
        BINDING_NAME,
        TRANSPORT_TYPE,
        SOAP_TRANSPORT,
        HTTP_VERB,
        SOAP_VERSION,
        SOAP_ACTION,
        SOAP_STYLE,
        SOAP_BODY_USE,
        DOCUMENTATION,
        INPUT_NAME,
        OUTPUT_NAME
    };
    
    public static Comparator<WebServiceOperationInfo> getComparator(String key, boolean caseSens) {
    	return new ComparatorImpl(key, caseSens);
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WebServiceOperationInfo clone() {
		// Uses the pair-copying constructor, so the clone does not share the data with this
		// instance.
		return new WebServiceOperationInfo(this.data);
	}

	/**
	 * Get the operation name.
	 * @return the operationName.
	 */
	public String getOperationName() {
		return getProperty(OPERATION_NAME);
	}
	
	private static class ComparatorImpl implements Comparator<WebServiceOperationInfo>, Serializable {
		
		private final String key;
		private final boolean caseSens;

		public ComparatorImpl(String key, boolean caseSens) {
			this.key = key;
			this.caseSens = caseSens;
		}

		@Override
		public int compare(WebServiceOperationInfo obj1, WebServiceOperationInfo obj2) {
			String val1 = obj1.getProperty(key);
			String val2 = obj2.getProperty(key);
			// A missing value sorts as an empty string, so it comes before any non-empty value.
			if (val1 == null) val1 = "";
			if (val2 == null) val2 = "";
			return caseSens ? val1.compareTo(val2) : val1.compareToIgnoreCase(val2);
		}
		
	}

}
