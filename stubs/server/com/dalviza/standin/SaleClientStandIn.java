/*
 * Stands in for the customers and places of the sales service (:10030/service.json).
 */
package com.dalviza.standin;

public class SaleClientStandIn {

	static void register(StandInServer s) {
	}
}
