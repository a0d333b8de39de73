/*
 * Callback taking a Dialog and a confirm flag; AXiaoXi acts only when confirm is true.
 */
package com.talsalia.mihutao.ui;

import android.app.Dialog;

public interface OnCloseListener
{
	public void onClick(Dialog dialog, boolean confirm);
}
