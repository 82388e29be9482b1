/*
 * Lets an adapter report which swipe layout resource id it uses for the row at a given position.
 */
package com.dalviza.elevator_sale.swipe;

public interface SwipeAdapterInterface {

	public abstract int getSwipeLayoutResourceId(int position);

}
