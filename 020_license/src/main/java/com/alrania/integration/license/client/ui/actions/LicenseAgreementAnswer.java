/*
 * Possible answers when the user is asked to accept the license agreement; ActivateLicenseCall
 * lets activation proceed only on AGREED.
 */
package com.alrania.integration.license.client.ui.actions;

public enum LicenseAgreementAnswer {
	AGREED, DID_NOT_AGREE, INVALID_CREDENTIALS, ERROR
}
