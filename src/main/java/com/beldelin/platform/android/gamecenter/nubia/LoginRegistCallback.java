/*
 * Finishes a nubia Beldelin login. It closes the progress dialog and passes the result to the
 * game's listener unchanged. It then checks the entity's third-party JSON for an indulge field
 * and, when its value is not "3", asks the proxy to set the indulge time for that entity.
 */
package com.beldelin.platform.android.gamecenter.nubia;

import android.text.TextUtils;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONObject;

final class LoginRegistCallback implements Beldelin.RegistListener {
    final BeldelinProxyStubImpl4nubia stub;
    
    final Beldelin.LoginListener listener;

    LoginRegistCallback(BeldelinProxyStubImpl4nubia stub ,Beldelin.LoginListener listener) {
        this.stub = stub;
        
        this.listener=listener;
    }


    @Override
    public final void onComplete(int code, String msg, BeldelinEntity entity) {
    	BeldelinToastUtil.hideProgressDialog();
        // The listener is told first, so nothing in the indulge check below can change or hold
        // back the reported result.
        listener.onComplete(code, msg, entity);
        try
        {
        	// Null or empty third-party data skips the indulge check entirely.
        	if (!TextUtils.isEmpty(entity.getThirdPartyData()))
			{
				JSONObject json = new JSONObject(entity.getThirdPartyData());
				
				if(json.has("indulge"))
				{
					// String.valueOf makes a numeric 3 and a string "3" compare the same.
					if("3".equals(String.valueOf(json.get("indulge"))))
					{
						BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "实名认证成功，成年人");
					}else
					{
						BeldelinUtil.logd("KunlunProxyStubImpl4nubia", "实名认证失败，成年人");
						stub.proxy.setIndulgeTime(entity);
					}
				}
			}
        }catch(Exception e)
        {
        	 // Any failure here, such as malformed JSON, is only logged.
        	 BeldelinUtil.logd("KunlunProxyStubImpl4nubia", e.getMessage());
        }
        
        
    }

}
