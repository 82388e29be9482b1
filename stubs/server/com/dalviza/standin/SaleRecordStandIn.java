/*
 * Stands in for the activity records and their pictures of the sales service (:10030).
 */
package com.dalviza.standin;

public class SaleRecordStandIn {

	static void register(StandInServer s) {
	}
}
