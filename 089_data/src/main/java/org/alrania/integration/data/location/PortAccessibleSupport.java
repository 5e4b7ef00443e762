/*
 * Stores a port as a number under one property name of a DataLocation and reads it back as a Port.
 * A missing entry, 0 or -1 maps to Port.DEFAULT, and text that does not parse maps to
 * Port.INVALID.
 */
package org.alrania.integration.data.location;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import org.alrania.util.net.Port;

/**
 * An implementation of the PortAccessible methods that can easily be added to 
 * a DataLocation.
 */
public final class PortAccessibleSupport {

	private final DataLocation data;
	private final String propertyName;
	
	public PortAccessibleSupport(DataLocation data, String propertyName) {
		Preconditions.checkNotNull(data, "data");
		Preconditions.checkNotNull(propertyName, "propertyName");
		this.data = data;
		this.propertyName = propertyName;
	}
	
	/**
	 * Returns the previous port; when old and new are equal, the argument is returned, which
	 * equals the old one. Null clears the entry.
	 */
	public Port setPort(Port port) {
		final Port old = getPort();
		if (Objects.equal(old, port)) {
			return port;
		}
		else {
			if (port != null) {
				data.setProperty(propertyName, Integer.valueOf(port.getPort()));
			}
			else {
				data.setProperty(propertyName, null);
			}
			return old;
		}
	}
	
	public Port getPort() {
		final String value = data.getProperty(propertyName);
		if (value == null) {
			return Port.DEFAULT;
		}
		
		try {
			// For example, 8080 becomes Port.valueOf(8080).
			final int port = Integer.valueOf(value);
			// 0 and -1 both mean "use the default port"
			return port != 0 && port != -1 ? Port.valueOf(port) : Port.DEFAULT;
		}
		catch (final NumberFormatException ex) {
			// Non-numeric text such as 80x lands here.
			return Port.INVALID;
		}
	}

}
