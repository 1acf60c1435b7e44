/*
 * Receives the login notice result for NoticeHandler; the result code and message are not acted
 * on.
 */
package com.beldelin.platform.android.gamecenter.samsung;

import com.samsung.sdk.notice.callback.SamsungNoticeLoginCallback;

final class NoticeLoginCallback implements SamsungNoticeLoginCallback {
	final NoticeHandler handler;
	NoticeLoginCallback(NoticeHandler handler){
		super();
		this.handler=handler;
	}
	@Override
	public void noticeLoginCallBack(int resultCode, String message) {

	}

}
