/*
 * Handles the reply to the Beldelin order request made in purchase. It first hides the progress
 * dialog. On code 0 it reads order_id, sign1 and extends_info_data from the reply data and posts a
 * StartPayRunnable to the UI thread. On any other code, or on a JSON parse error, it shows a toast
 * and reports failure to the purchase listener.
 */
package com.beldelin.platform.android.gamecenter.xiao7;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the Beldelin order and starts SDK payment. price is the whole-unit amount computed in
 * purchase.
 */
final class OrderListener implements Beldelin.GetOrderListener {
	final BeldelinProxyStubImpl4xiao7 stub;
	final Activity activity;
	final int price;
	final String subject;
	final Beldelin.PurchaseDialogListener listener; 
	
	OrderListener(BeldelinProxyStubImpl4xiao7 stub,Activity activity,int price,String subject,Beldelin.PurchaseDialogListener dialogListener) {
		this.stub = stub;
		this.activity = activity;
		this.price = price;
		this.subject = subject;
		this.listener = dialogListener;
	}

	@Override
	public final void onComplete(final int retCode, String retMsg,BeldelinDataEntity beldelinDataEntity) {
		BeldelinUtil.logd("KunlunProxyStubImpl4xiao7", "getOrder:"+"retCode:"+retCode+";retMsg:"+retMsg);
		BeldelinToastUtil.hideProgressDialog();
		if(retCode == 0) {
			String data = beldelinDataEntity.getData();
			try {
				JSONObject jsonObject = BeldelinUtil.parseJson(data);
				final String order_id = jsonObject.getString("order_id");
				final String order_sign = jsonObject.getString("sign1");
				final String extendsInfo = jsonObject.getString("extends_info_data");
				// Posting to the UI thread lets the SDK pay screen start there, whichever thread
				// delivers this reply.
				activity.runOnUiThread(new StartPayRunnable(this,order_id,order_sign,extendsInfo));
			} catch (JSONException e) {				
				BeldelinToastUtil.showMessage(activity,"生成订单失败，请稍后再试");
				// A missing field or bad JSON is reported as -1 with the same text the toast
				// shows.
				listener.onComplete(-1,"生成订单失败，请稍后再试");
			}
		}else {
			BeldelinToastUtil.showMessage(activity,retMsg);
			// The server's own code and message are passed through unchanged.
			listener.onComplete(retCode, retMsg);
		}
	}
}
