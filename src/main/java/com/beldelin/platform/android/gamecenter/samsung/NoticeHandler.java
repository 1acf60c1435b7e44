/*
 * Main-looper handler that shows the Samsung login notice with the owner's current activity, appId
 * and sign each time it handles a message; the message content is not read.
 */
package com.beldelin.platform.android.gamecenter.samsung;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.sdk.notice.SamsungNoticeSdk;

final class NoticeHandler extends Handler{
	final BeldelinProxyStubImpl4samsung owner;
	NoticeHandler(BeldelinProxyStubImpl4samsung owner,Looper looper){
		super(looper);
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		SamsungNoticeSdk.showLoginNotice(owner.activity, owner.appId, owner.sign, new NoticeLoginCallback(this));
	}
}
