package com.dataeye.account;

/** Switches of the analytics SDK. */
class SwitchConfig {

	/** 1: real accounts; anything else: one fixed in-memory default account. */
	static int accountSwitch = 1;

	/**
	 * The registration report that is due, for the reporting code: true, the device's (it is not
	 * active yet); false, the current account's (it is not bound).
	 */
	static boolean registration;

	/**
	 * Only sets the flag; the reporting code reads it.
	 */
	static void setRegistration(boolean registration) {
		SwitchConfig.registration = registration;
	}
}
