/*
 * Lists cached login names and removes one name at a time.
 */
package org.alrania.integration.client.datalocation.cache;

public interface LoginNameCache {

    String[] getLoginNames();

    boolean removeLoginName(String value);
}
