/*
 * Used as the Beldelin registration listener for the mohunhui channel; it holds the game's login
 * listener given at construction and passes code, message and entity through unchanged.
 */
package com.beldelin.platform.android.gamecenter.mohunhui;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;

/**
 * Forwards the Beldelin login result, closing the progress dialog opened before the login request.
 */
final class LoginRegistCallback implements Beldelin.RegistListener {
    final BeldelinProxyStubImpl4mohunhui stub;
    
    final Beldelin.LoginListener listener;

    LoginRegistCallback(BeldelinProxyStubImpl4mohunhui stub ,Beldelin.LoginListener listener) {
        this.stub = stub;
        
        this.listener=listener;
    }


    @Override
    public final void onComplete(int code, String msg, BeldelinEntity regist) {
    	// The dialog is dismissed before forwarding, for every code, including errors.
    	BeldelinToastUtil.hideProgressDialog();
      listener.onComplete(code, msg, regist);
    }

}
