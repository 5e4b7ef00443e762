/*
 * Unchecked exception reporting that a data location type cannot be used, either in general or for
 * a given source/target kind. Each constructor builds its message through a matching static helper
 * before calling super.
 */
package org.alrania.integration.data.location;

import org.alrania.integration.data.SourceTarget;

public class UnsupportedDataLocationException extends RuntimeException {

	public UnsupportedDataLocationException(SourceTarget type, DataLocationType locType) {
		super(getErrorMessage(type, locType));
	}

	public UnsupportedDataLocationException(DataLocationType locType) {
		super(getErrorMessage(locType));
	}

	private static String getErrorMessage(SourceTarget type, DataLocationType locType) {
		StringBuilder buf = new StringBuilder();
		buf.append("The data location type '"); //$NON-NLS-1$
		buf.append(locType.toString());
		buf.append("' is not supported for "); //$NON-NLS-1$
		// The location type is rendered with toString but the source/target with name(), and "s."
		// is appended to make a plural, so a constant named X reads "...not supported for Xs.".
		buf.append(type.name());
		buf.append("s."); //$NON-NLS-1$
		return buf.toString();
	}

	private static String getErrorMessage(DataLocationType locType) {
		StringBuilder buf = new StringBuilder();
		buf.append("The data location type '"); //$NON-NLS-1$
		buf.append(locType.toString());
		buf.append("' is not supported."); //$NON-NLS-1$
		return buf.toString();
	}
}
