/*
 * Names the login key-value entries LicenseInfo reads for type, expiration date, remaining seconds
 * and options; the private constructor blocks instantiation.
 */
package com.alrania.integration.license;

public final class LicenseInfoKeys {

    public static final String TYPE = "LicenseType";
    public static final String EXPIRATION_DATE = "ExpirationDate";
    public static final String REMAINING_SECONDS = "RemainingSeconds";
    public static final String OPTIONS = "LicenseOptions";



    private LicenseInfoKeys() {
        // do not instantiate
    }

}
