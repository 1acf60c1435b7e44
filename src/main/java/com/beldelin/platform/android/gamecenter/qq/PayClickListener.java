/*
 * Click handler for the stub's pay button: it shows a progress dialog on the stub's context, runs
 * the stub's pay step, then refreshes the stub's state.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.view.View;

import com.beldelin.platform.android.BeldelinToastUtil;

final class PayClickListener implements View.OnClickListener {
	final BeldelinProxyStubImpl4qq stub;

	PayClickListener(BeldelinProxyStubImpl4qq stub) {
		this.stub = stub;
	}

	@Override
	public final void onClick(View v) {
		BeldelinToastUtil.showProgressDialog(this.stub.context, "", "请稍后...");
		BeldelinProxyStubImpl4qq.onPayClicked(this.stub);
		BeldelinProxyStubImpl4qq.refreshState(this.stub);
	}
}
