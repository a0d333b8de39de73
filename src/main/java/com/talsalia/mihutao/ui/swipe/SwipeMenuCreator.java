package com.talsalia.mihutao.ui.swipe;

import com.talsalia.mihutao.ui.SwipeMenu;

/**
 * Builds the items of a swipe menu.
 */
public interface SwipeMenuCreator {

    /**
     * Adds items to the given menu in place, since nothing is returned.
     */
    void create(SwipeMenu menu);

}
