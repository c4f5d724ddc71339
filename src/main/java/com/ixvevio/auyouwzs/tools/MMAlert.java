/*
 * Shows a titled list dialog and passes the tapped row's 0-based index to the caller's
 * OnAlertSelectId. A non-null extraItem is appended as a last row, so its index equals
 * items.length; the items array itself is not changed.
 */
package com.ixvevio.auyouwzs.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class MMAlert {
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	/** 列表选择框：items 后面再加一项 extraItem(不为null时)，点击返回序号 */
	public static void showAlert(Context context, String title, String[] items, String extraItem,
			final OnAlertSelectId alertDo) {
		String[] tmp_items = items;
		if (extraItem != null) {
			tmp_items = new String[items.length + 1];
			System.arraycopy(items, 0, tmp_items, 0, items.length);
			tmp_items[items.length] = extraItem;
		}
		new AlertDialog.Builder(context).setTitle(title)
				.setItems(tmp_items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDo.onClick(which);
					}
				}).show();
	}
}
