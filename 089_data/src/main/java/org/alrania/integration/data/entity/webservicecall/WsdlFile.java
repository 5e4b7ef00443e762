/*
 * A string key-value record describing a WSDL source, stored under fixed keys: the locator
 * "wsdl_id", name, URL, status, application message and user comment. It can be copied, and it is
 * written to and restored from a Persistor through StringKeyValuePairsPersistor. LOCATOR_ORDER
 * sorts files by locator, ignoring case.
 */
package org.alrania.integration.data.entity.webservicecall;

import java.util.Comparator;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.util.StringKeyValuePairsPersistor;
import org.alrania.util.persist.Persistor;

public final class WsdlFile extends StringKeyValuePairs {

    public static final Comparator<WsdlFile> LOCATOR_ORDER = new Comparator<WsdlFile>() {
        @Override
        public int compare(WsdlFile o1, WsdlFile o2) {
            // Both files need a locator, because a null locator on the left side throws
            // NullPointerException.
            return o1.getLocator().compareToIgnoreCase(o2.getLocator());
        }
    };

    /** WSDL locator or file path. */
    public static final String WSDL_LOCATOR = "wsdl_id";
    /** WSDL status values */
    public static final int STATUS_VALID = 0;
    public static final int STATUS_VALID_WITH_WARNINGS = 1;

    public static final String WSDL_URL = "wsdlurl";
    public static final String WSDL_NAME = "wsdlname";
    public static final String WSDL_STATUS = "status";
    public static final String APPLICATION_MESSAGE = "applicationmessage";
    public static final String USER_COMMENT = "usercomment";

    private static final String[] PROPERTIES = {
            WSDL_LOCATOR, WSDL_NAME, WSDL_URL, WSDL_STATUS, APPLICATION_MESSAGE, USER_COMMENT };

    public static final String[] getPropertyKeys() {
        // Returns a clone so callers cannot change the shared key array.
        return PROPERTIES.clone();
    }

    public final String[] getPropertyValues() {
        // The values come back in the same order as getPropertyKeys, so the two arrays can be
        // paired by index.
        String[] keys = getPropertyKeys();
        int len = keys.length;
        String[] values = new String[len];
        for (int i = 0; i < len; i++) {
            values[i] = get(keys[i]);
        }
        return values;
    }

    public WsdlFile() {
    }

    public WsdlFile(String locator) {
        setLocator(locator);
    }

    public WsdlFile(StringKeyValuePairs hash) {
        super(hash);
    }

    public String getLocator() {
        return get(WSDL_LOCATOR);
    }

    public void setLocator(String locator) {
        put(WSDL_LOCATOR, locator);
    }

    /**
     * Tests if the locator is remote URL.
     *
     * @return true if the locator is a remote URL
     */
    public boolean isRemote() {
        String url = getLocator();
        if (url == null) {
            return false;
        }
        return url.indexOf("://") >= 0;
    }

    public WsdlFile getCopy() {
        return new WsdlFile(this);
    }

    public void writeTo(Persistor persistor) {
        StringKeyValuePairsPersistor.save(this, persistor);
    }

    public static WsdlFile fromPersistor(Persistor persistor) {
        // The restored pairs are wrapped through the copying constructor into a new WsdlFile.
        StringKeyValuePairs props = StringKeyValuePairsPersistor.restoreFrom(persistor);
        return new WsdlFile(props);
    }
}
