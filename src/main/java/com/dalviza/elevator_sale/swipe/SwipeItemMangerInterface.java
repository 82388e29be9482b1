/*
 * Declares how open swipe rows are tracked, both by list position and by SwipeLayout instance.
 * Implementations open and close items by position, list the open positions and layouts, close
 * every layout but one, and get or set a SwipeItemMangerImpl.Mode.
 */
package com.dalviza.elevator_sale.swipe;

import java.util.List;

public interface SwipeItemMangerInterface {

    public void openItem(int position);

    public void closeItem(int position);

    public List<Integer> getOpenItems();

    public List<SwipeLayout> getOpenLayouts();

    public void removeShownLayouts(SwipeLayout slayout);

    public void closeAllExcept(SwipeLayout slayout);

    public boolean isOpen(int position);

    public SwipeItemMangerImpl.Mode getMode();

    public void setMode(SwipeItemMangerImpl.Mode mode);
}
