/*
 * On a tap, passes the phone text shown in the row to the holder's callbacks, without checking it.
 */
package com.brirorix.cam.adapter;

import android.view.View;

final class CallStoreClickListener implements View.OnClickListener {

	private StoreRowHolder holder;

	CallStoreClickListener(StoreRowHolder holder) {
		this.holder = holder;
	}

	@Override
	public final void onClick(View v) {
			// The number passed on is the text of the holder's phoneView.
			holder.callbacks.onCallStore(holder.phoneView.getText().toString());
	}

}
