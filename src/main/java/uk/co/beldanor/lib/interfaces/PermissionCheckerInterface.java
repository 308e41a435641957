package uk.co.beldanor.lib.interfaces;

/**
 * Told the outcome of a phone call or location permission check.
 */
public interface PermissionCheckerInterface {

	void callPhoneGranted();

	void callPhoneDenied();

	void locationGranted();

	void locationDenied();
}
