package com.beldelin.test;

import android.app.Activity;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;

import java.util.ArrayList;
import java.util.List;

/** Base of channel adapter tests: the adapter reached through BeldelinProxy, and what the game heard, in order. */
public abstract class ChannelTest {
    protected final List<String> got = new ArrayList<>();
    protected Activity activity;
    protected BeldelinProxy proxy;

    /** An activity with this meta-data, the game's logout and purchase listeners, then init. */
    protected void start(String... meta) {
        activity = Host.activity(meta);
        proxy = BeldelinProxy.getInstance();
        proxy.setLogoutListener(msg -> got.add("logout " + msg));
        proxy.setPurchaseSuccessListener((code, msg) -> got.add("proxy " + code + " " + msg));
        proxy.setBeldelinServerId("3");
        proxy.init(activity, (code, msg) -> got.add("init " + code));
        Host.await(() -> true);
    }

    protected Beldelin.LoginListener login(String name) {
        return (code, msg, entity) -> got.add(name + " " + code + " " + (entity == null ? null : entity.getUname()));
    }

    protected void doLogin() {
        proxy.doLogin(activity, login("login"));
        await("login");
    }

    /** A purchase of 6.50 through the five-argument call; "pay <code>" when it ends. */
    protected void purchase(String product) {
        proxy.purchase(activity, product, 650, 1, "cp1", (code, msg) -> got.add("pay " + code));
        await("pay");
    }

    protected void exit() {
        proxy.exit(activity, new Beldelin.ExitCallback() {
            public void onComplete() {
                got.add("exit");
            }

            public void onNodialog() {
                got.add("nodialog");
            }
        });
    }

    protected void await(String prefix) {
        Host.await(() -> got.stream().anyMatch(s -> s.startsWith(prefix)));
    }

    protected String last() {
        return got.get(got.size() - 1);
    }
}
