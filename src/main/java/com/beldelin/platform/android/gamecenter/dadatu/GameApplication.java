/*
 * Application subclass that runs KLSDK's application setup and then installs MultiDex by
 * reflection. Looking the class up by name lets the app build without the support library, and if
 * the class is absent or install throws, the message is logged and startup goes on.
 */
package com.beldelin.platform.android.gamecenter.dadatu;

import android.content.Context;

import com.ddtsdk.common.KLApplication;
import com.beldelin.platform.android.BeldelinUtil;

import java.lang.reflect.Method;

public class GameApplication extends KLApplication {
	Context context;
	@Override
	public void onCreate() {
		super.onCreate();
		context=this;
	}

	//分包需要重写此方法，加入 MultiDex.install(base);
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
        this.context = base;
        try {
            Class<?> multidex = Class.forName("android.support.multidex.MultiDex");
            Method install = multidex.getDeclaredMethod("install", Context.class);
            install.invoke(multidex, base);
        } catch (Exception e) {
            BeldelinUtil.logd("GameApplication", e.getMessage());
        }
	}
	//分包功能结束
	
}
