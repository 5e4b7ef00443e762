/*
 * Describes a server file by path, modification date and byte size.
 */
package com.alrania.integration.client.admin.server;

import java.util.Date;

public interface ServerFileLocator {

	String getPath();

	Date getModifiedDate();

	long getSizeInBytes();

}
