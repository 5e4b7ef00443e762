/*
 * License kinds matched, after upper-casing, against the server's type value.
 */
package com.alrania.integration.license;

public enum LicenseType {
	TRIAL, TIME_LIMITED, PERPETUAL
}
