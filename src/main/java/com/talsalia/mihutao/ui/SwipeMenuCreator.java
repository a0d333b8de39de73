/*
 * Single-method callback that receives a SwipeMenu to add items to.
 */
package com.talsalia.mihutao.ui;

public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
