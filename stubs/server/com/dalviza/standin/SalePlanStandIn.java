/*
 * Stands in for the visit plans, codes, persons and projects of the sales service (:10030).
 */
package com.dalviza.standin;

public class SalePlanStandIn {

	static void register(StandInServer s) {
	}
}
