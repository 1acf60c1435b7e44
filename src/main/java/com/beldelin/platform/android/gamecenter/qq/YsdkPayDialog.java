/*
 * Shows a full-screen purchase dialog with the product name, the price in yuan, the account
 * balance with a refresh link, and a buy button, and drives YSDK recharge from it. Work is split
 * across helper classes: a handler on the main looper receives the dialog's messages, while
 * balance queries and pay tasks run on ThreadPool. recharge calls YSDKApi.recharge with a Bundle
 * built by the subclass's getParam. onCreate sends message 0 once the views exist, and dismiss
 * clears pending messages. The listener receives 2 for a back-press cancel and 1 when no context
 * is set.
 */
package com.beldelin.platform.android.gamecenter.qq;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinToastUtil;
import com.beldelin.platform.android.BeldelinUtil;
import com.beldelin.platform.android.common.ThreadPool;
import com.tencent.ysdk.api.YSDKApi;

/**
 * Full-screen YSDK purchase dialog; subclasses supply the recharge parameters for each balance
 * through getParam.
 */
public abstract class YsdkPayDialog extends Dialog {

    /**
     * An empty or null name makes onCreate abort view setup.
     */
    private String productName;

    TextView buyButton = null;
    TextView balanceView = null;
    private TextView titleView = null;

    /**
     * Price in fen; it is shown as priceFen/100 yuan, and zero or negative values also abort
     * onCreate.
     */
    int priceFen;
    int payType;
    /**
     * Starts at 0; the static recharge and startPayTask take the balance as an argument instead of
     * reading this field.
     */
    int lastBalance = 0;

    String title;

    /**
     * A null context makes recharge dismiss the dialog and fail with code 1.
     */
    Context context;

    Beldelin.PurchaseDialogListener listener;

    public YsdkPayDialog(Context context, String productName, int priceFen, int payType,
            Beldelin.PurchaseDialogListener listener) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.productName = productName;
        this.priceFen = priceFen;
        this.payType = payType;
        this.listener = listener;
        lastBalance = 0;
    }


    /**
     * Bound to the main looper, so its messages are handled on the UI thread whichever thread
     * sends them. It is created during field initialisation, before the constructor body runs.
     */
    Handler handler = new PayDialogHandler(this, Looper.getMainLooper());

    /**
     * getParam(lastBalance) supplies zoneId, saveValue, isCanChange, resData and ext, and
     * RechargeListener receives the outcome. A Bundle without isCanChange yields false, and
     * missing string keys yield null.
     */
    static void recharge(YsdkPayDialog dialog, int lastBalance) {
        if (dialog.context == null) {
            dialog.dismiss();
            dialog.listener.onComplete(1, "系统错误");
        } else {
            Bundle param = dialog.getParam(lastBalance);
            BeldelinUtil.logd("beldelin.QQPayDialog", "doPay param:" + param);
            String zoneId = param.getString("zoneId");
            byte[] resData = param.getByteArray("resData");
            boolean isCanChange = param.getBoolean("isCanChange");
            YSDKApi.recharge(zoneId, param.getString("saveValue"), isCanChange, resData, param.getString("ext"), new RechargeListener(dialog));
        }
    }

    /**
     * Queues the query on ThreadPool, off the caller's thread; successWhat and failWhat are passed
     * to BalanceQueryTask unchanged.
     */
    static void queryBalance(YsdkPayDialog dialog, int successWhat, int failWhat) {
        ThreadPool.INSTANCE.addTask(new BalanceQueryTask(dialog, successWhat, failWhat));
    }

    static void startPayTask(YsdkPayDialog dialog, int lastBalance) {
        // The progress dialog is shown on the calling thread before PayTask is queued.
        BeldelinToastUtil.showProgressDialog(dialog.context, "", "请稍后...");
        ThreadPool.INSTANCE.addTask(new PayTask(dialog, lastBalance));
    }


    @Override
    public void dismiss() {
        // Removes pending messages with what codes 0 through 7 so they cannot run against a closed
        // dialog; messages with other codes stay queued.
        for (int i = 0; i < 8; i++) {
            handler.removeMessages(i);
        }

        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Dialog's default back handling closes the dialog first, then the user is told and the
        // listener gets code 2.
        super.onBackPressed();
        BeldelinToastUtil.showMessage(getContext(), "取消购买");
        listener.onComplete(2, "取消购买");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // For an invalid product, super.onCreate and all view setup are skipped, and
        // InvalidProductRunnable runs on the handler after 50 ms.
        if(TextUtils.isEmpty(productName) || priceFen <= 0) {
            handler.postDelayed(new InvalidProductRunnable(this), 50);

            return;
        }
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Window features must be requested before content is set, which setContentView below
        // does.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        RelativeLayout displayView = new RelativeLayout(getContext());
        displayView.setGravity(Gravity.CENTER);
        displayView.setBackgroundColor(android.graphics.Color.BLACK);
        // Alpha 50 out of 255 on the black background gives a light dim behind the panel.
        displayView.getBackground().setAlpha(50);
        setContentView(displayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        displayView.removeAllViews();

        LinearLayout disPlay = new LinearLayout(getContext());
        disPlay.setOrientation(LinearLayout.VERTICAL);
        // The panel is 290dp wide, padded on three sides, with a white 3dp-rounded background.
        disPlay.setLayoutParams(new LinearLayout.LayoutParams(dp(290),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        disPlay.setPadding(dp(15), dp(15), dp(15), 0);
        disPlay.setBackgroundDrawable(createRoundDrawable(dp(3), Color.WHITE));
        displayView.addView(disPlay);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // This one LayoutParams object is shared by every row and the buy button, so all get the
        // 12dp bottom margin, and editing it changes them all.
        layoutParams.bottomMargin = dp(12);

        // title
        LinearLayout titleLayout = new LinearLayout(getContext());
        disPlay.addView(titleLayout);
        titleLayout.setLayoutParams(layoutParams);
        titleLayout.setGravity(Gravity.CENTER);
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleView = new TextView(getContext());
        titleView.setText("购买商品");
        titleView.setTextColor(Color.parseColor("#567ea8"));
        titleView.setTextSize(24);
        titleLayout.addView(titleView);

        // product name
        LinearLayout productNameLayout = new LinearLayout(getContext());
        disPlay.addView(productNameLayout);
        productNameLayout.setLayoutParams(layoutParams);
        productNameLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView productNameLabel = new TextView(getContext());
        productNameLabel.setTextSize(18);
        productNameLabel.setTextColor(Color.parseColor("#b8b8b8"));
        productNameLabel.setText("商品名称：");
        productNameLayout.addView(productNameLabel);

        TextView productNameTextView = new TextView(getContext());
        productNameTextView.setTextSize(18);
        productNameTextView.setTextColor(Color.parseColor("#313131"));
        productNameTextView.setText("" + productName);
        productNameLayout.addView(productNameTextView);

        // price fen
        LinearLayout priceFenLayout = new LinearLayout(getContext());
        disPlay.addView(priceFenLayout);
        priceFenLayout.setLayoutParams(layoutParams);
        priceFenLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView priceFenLabel = new TextView(getContext());
        priceFenLabel.setTextSize(18);
        priceFenLabel.setTextColor(Color.parseColor("#b8b8b8"));
        priceFenLabel.setText("商品价格：");
        priceFenLayout.addView(priceFenLabel);

        TextView priceFenTextView = new TextView(getContext());
        priceFenTextView.setTextSize(18);
        priceFenTextView.setTextColor(Color.parseColor("#313131"));
        // Float division: 650 fen shows "6.5 元" and 1 fen shows "0.01 元".
        priceFenTextView.setText((priceFen/100f) + " 元");
        priceFenLayout.addView(priceFenTextView);

        // balance
        LinearLayout diamonBalanceLayout = new LinearLayout(getContext());
        disPlay.addView(diamonBalanceLayout);
        diamonBalanceLayout.setLayoutParams(layoutParams);
        diamonBalanceLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView diamonBalanceLabel = new TextView(getContext());
        diamonBalanceLabel.setTextSize(18);
        diamonBalanceLabel.setTextColor(Color.parseColor("#b8b8b8"));
        diamonBalanceLabel.setText("账号余额：");
        diamonBalanceLayout.addView(diamonBalanceLabel);


        balanceView = new TextView(getContext());
        balanceView.setTextSize(18);
        balanceView.setTextColor(Color.parseColor("#313131"));
        // The fixed 80dp width keeps the refresh link in place as the balance text changes.
        balanceView.setWidth(dp(80));
        // Shows 0 元 until something writes to balanceView.
        balanceView.setText("0 元");
        diamonBalanceLayout.addView(balanceView);

        TextView diamonRefreshButton = new TextView(getContext());
        diamonRefreshButton.setTextSize(18);
        diamonRefreshButton.setTextColor(Color.parseColor("#0000FF"));
        diamonRefreshButton.setText("刷新余额");
        // The listener receives the link view itself as well as the dialog.
        diamonRefreshButton.setOnClickListener(new RefreshBalanceClickListener(this, diamonRefreshButton));
        diamonBalanceLayout.addView(diamonRefreshButton);

        // buy button
        buyButton = new TextView(getContext());
        buyButton.setLayoutParams(layoutParams);
        buyButton.setGravity(Gravity.CENTER);
        buyButton.setHeight(dp(42));
        buyButton.setTextColor(Color.WHITE);
        buyButton.setTextSize(22);
        buyButton.setBackgroundDrawable(createRoundDrawable(dp(2), android.graphics.Color.parseColor("#5d86b1")));
        buyButton.setText("购买道具");
        buyButton.setOnClickListener(new BuyClickListener(this));
        disPlay.addView(buyButton);

        // Sent last, so the handler's first message arrives after every view field is assigned;
        // the invalid-product path returns earlier and never sends it.
        handler.sendEmptyMessage(0);
    }

    /**
     * Must return a non-null Bundle, because recharge reads its keys without a null check.
     */
    abstract protected Bundle getParam(int lastBalance);

    private int dp(int dpValue) {
        // Converts dp to pixels and rounds to the nearest pixel: 15dp at density 1.5 gives 22.5 +
        // 0.5 = 23.
        return (int) (dpValue * getContext().getResources().getDisplayMetrics().density + 0.5F);
    }

    private static GradientDrawable createRoundDrawable(int round, int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        // A zero or negative radius leaves square corners.
        if (round > 0) {
            gradientDrawable.setCornerRadius(round);
        }
        return gradientDrawable;
    }
}
