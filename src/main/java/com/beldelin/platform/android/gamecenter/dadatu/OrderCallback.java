package com.beldelin.platform.android.gamecenter.dadatu;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinDataEntity;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderCallback implements Beldelin.GetOrderListener
{
	final BeldelinProxyStubImpl4dadatu proxy;
	final Activity activity;
	final String subject;
	final int amount;
	final Beldelin.PurchaseDialogListener listener;

	OrderCallback(BeldelinProxyStubImpl4dadatu proxy, Activity activity, String subject, int amount, Beldelin.PurchaseDialogListener listener)
	{
		this.proxy = proxy;
		this.activity = activity;
		this.subject = subject;
		this.amount = amount;
		this.listener = listener;
	}

	/**
	 * Runs after Beldelin.getOrder. order_id is stored on the proxy before payment is posted to the
	 * UI thread. Bad JSON or a missing order_id reports -1, and any other failure passes the
	 * server's code and message on.
	 */
	public final void onComplete(int resultCode, String resultMsg, BeldelinDataEntity dataEntity)
	{
		BeldelinToastUtil.hideProgressDialog();
		if (resultCode == 0)
		{
			String orderInfo = dataEntity.getData();
			try {
				JSONObject json = BeldelinUtil.parseJson(orderInfo);
				proxy.orderId = json.getString("order_id");
				activity.runOnUiThread(new PurchaseRunnable(this));
			} catch (JSONException e) {
				BeldelinToastUtil.showMessage(this.activity, "生成订单失败，请稍后再试");
				this.listener.onComplete(-1, "生成订单失败，请稍后再试");
			}
		}
		else
		{
			BeldelinToastUtil.showMessage(this.activity, resultMsg);
			listener.onComplete(resultCode, resultMsg);
		}
	}
}
