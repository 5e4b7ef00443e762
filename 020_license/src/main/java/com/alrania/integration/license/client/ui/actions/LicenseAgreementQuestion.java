/*
 * Asks whether the user accepts a given agreement text, returning true on acceptance.
 */
package com.alrania.integration.license.client.ui.actions;

interface LicenseAgreementQuestion {

	boolean doYouAgree(String text);
}
