/*
 * Receives the result of syncing role info to GameCat and writes the success flag and message to
 * the debug log under the KunlunProxyStubImpl4yxm tag.
 */
package com.beldelin.platform.android.gamecenter.yxm;

import com.beldelin.platform.android.BeldelinUtil;
import com.youximao.sdk.gamecatsdk.GameCatSDK;

/**
 * The role sync result is only logged; the game is not told.
 */
final class RoleInfoCallback implements GameCatSDK.RoleInfoListener {
    final BeldelinProxyStubImpl4yxm stub;

    RoleInfoCallback(BeldelinProxyStubImpl4yxm stub) {
        this.stub = stub;
    }

    @Override
    public final void onResult(boolean success, String msg) {
        BeldelinUtil.logd("KunlunProxyStubImpl4yxm", "SynSdkRoleInfo:" + success + "," + msg);
    }
}
