/*
 * Holds the query parameter name that Command uses to carry the command.
 */
package com.dalviza.elevator_sale.common;

public class Params {
	public static final String PARAMS_CMD = "cmd";
}
