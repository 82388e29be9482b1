/*
 * Stands in for the visit plans, activity records, codes, persons, projects and pictures of the sales service (:10030).
 */
package com.dalviza.standin;

public class SalePlanStandIn {

	static void register(StandInServer s) {
	}
}
