/*
 * Builds a host Activity whose meta-data names a channel adapter under Beldelin.gamecenter, then
 * initialises BeldelinProxy on it with listeners that each append one line to got. login, role,
 * buy and exit go through the proxy; tests wait with await and read new lines with since, so a
 * test notes got.size() before a call to see only that call's lines.
 */
package com.beldelin.test;

import android.app.Activity;
import android.os.Bundle;

import com.beldelin.platform.android.Beldelin;
import com.beldelin.platform.android.BeldelinProxy;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A channel adapter (meta-data Beldelin.gamecenter) initialised through BeldelinProxy, and what the game's listeners heard. */
public class Game {
    public final List<String> got = new ArrayList<>();
    public final Activity activity;
    public final BeldelinProxy proxy;

    public Game(String name, String... keyValues) {
        // The gamecenter pair comes first, so a caller pair with the same key overrides it.
        List<String> meta = new ArrayList<>(Arrays.asList("Beldelin.gamecenter", name));
        meta.addAll(Arrays.asList(keyValues));
        activity = Host.activity(meta.toArray(new String[0]));
        // Host.activity has just cleared the proxy's instance field before this call.
        proxy = BeldelinProxy.getInstance();
        proxy.setLogoutListener(msg -> got.add("logout " + msg));
        proxy.setPurchaseSuccessListener((code, msg) -> got.add("proxy " + code + " " + msg));
        proxy.init(activity, (code, msg) -> got.add("init " + code + " " + msg));
    }

    /** Records "name code uname", or "name code msg" without an entity. */
    public Beldelin.LoginListener listener(String name) {
        // An entity gives its uname, otherwise msg is recorded.
        return (code, msg, entity) -> got.add(name + " " + code + " " + (entity == null ? msg : entity.getUname()));
    }

    public Game login() {
        proxy.doLogin(activity, listener("login"));
        // Waits for any line starting with login, whatever its code.
        return await("login");
    }

    /** Reports role r1 "Ann" level 9. */
    public void role() {
        Bundle role = new Bundle();
        role.putString("roleId", "r1");
        role.putString("roleName", "Ann");
        role.putString("roleLevel", "9");
        proxy.submitRoleInfo(activity, role);
    }

    /** Buys goods for price; the game's listener records "pay code msg". */
    public void buy(String goods, int price) {
        proxy.purchase(activity, goods, price, 1, "cp1", (code, msg) -> got.add("pay " + code + " " + msg));
    }

    public Beldelin.ExitCallback exit() {
        return new Beldelin.ExitCallback() {
            public void onComplete() {
                got.add("exit");
            }

            public void onNodialog() {
                got.add("exit nodialog");
            }
        };
    }

    /** Waits until got has n lines. */
    public Game await(int n) {
        // Counts all lines, not only new ones; fails after Host.await's 10 s.
        Host.await(() -> got.size() >= n);
        return this;
    }

    public Game await(String prefix) {
        Host.await(() -> got.stream().anyMatch(s -> s.startsWith(prefix)));
        return this;
    }

    /** What was heard from line i on, joined by "|". */
    public String since(int i) {
        // An i beyond got's size throws IndexOutOfBoundsException.
        return String.join("|", got.subList(i, got.size()));
    }
}
