/*
 * Stands in for the maintenance reports, statistics and password change (maintenance API :50020, sign-on :50021).
 */
package com.dalviza.standin;

public class ReportStandIn {

	static void register(StandInServer s) {
	}
}
