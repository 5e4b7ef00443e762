/*
 * Root element names shared by single and multiple schema results.
 */
package org.alrania.integration.client.connector.serverapi;

public interface Schemas {

    String getRequestRootName();

    String getResponseRootName();

}
