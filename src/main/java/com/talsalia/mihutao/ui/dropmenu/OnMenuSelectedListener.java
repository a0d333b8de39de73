/*
 * Single-method callback receiving the view, checked id and position of a selection.
 */
package com.talsalia.mihutao.ui.dropmenu;

import android.view.View;

/**
 * 下拉菜单监听器
 */
public interface OnMenuSelectedListener {

    void onSelected(View v, int checkedId, int position);

}
