/*
 * Chooses the zone dates show in: UTC or the JVM default.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.history;

import java.util.TimeZone;

enum TimeZoneMode {

	UTC,
	LOCAL;

	public TimeZone getTimeZone() {
		switch (this) {
		case UTC: return TimeZone.getTimeZone("UTC");
		case LOCAL: return TimeZone.getDefault();
		}
		// Java needs a return or throw after this switch.
		throw new RuntimeException(this + "?");
	}
}
