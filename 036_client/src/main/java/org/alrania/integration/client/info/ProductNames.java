/*
 * Product and company names are read once from configuration when the class is initialized, so
 * later configuration changes are not seen. The server name shows !Product.Name.Server! when its
 * key is missing.
 */
package org.alrania.integration.client.info;

import org.alrania.application.config.ApplicationConfiguration;

public final class ProductNames {
    
    public static final String COMPANY = ApplicationConfiguration.getCompanyName();
    
    public static final String CLIENT = ApplicationConfiguration.getProductName();
    
    public static final String SERVER = ApplicationConfiguration.getString("Product.Name.Server", "!Product.Name.Server!");

    private ProductNames() {
        throw new UnsupportedOperationException();
    }
}
