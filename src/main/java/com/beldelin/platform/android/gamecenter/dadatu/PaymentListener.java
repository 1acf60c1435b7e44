package com.beldelin.platform.android.gamecenter.dadatu;

import com.ddtsdk.common.ApiListenerInfo;
import com.beldelin.platform.android.Beldelin;

final class PaymentListener extends ApiListenerInfo
{
	final BeldelinProxyStubImpl4dadatu proxy;
    final String billNo;
    final Beldelin.PurchaseDialogListener listener;

	PaymentListener(BeldelinProxyStubImpl4dadatu proxy, String BillNo, Beldelin.PurchaseDialogListener callback)
	{
		this.proxy = proxy;
        this.billNo = BillNo;
        this.listener = callback;
	}

	/**
	 * Only success is handled here. The BeldelinProxy purchase listener, if set, gets the bill
	 * number, then this purchase's listener gets a fixed message; both get code 0.
	 */
	public final void onSuccess(Object obj)
	{
		super.onSuccess(obj);
        if(this.proxy.proxy.purchaseListener!=null){
            this.proxy.proxy.purchaseListener.onComplete(0, this.billNo);
        }
        this.listener.onComplete(0, "dadatu onPaymentCompleted");
	}
}
