/*
 * Callback interface with one method that takes no arguments and returns nothing.
 */
package com.talsalia.mihutao.listener;

public interface FragmentListener {
    void flash();

}
