// Stands in for the SuperSDK aggregator SDK's event listener: an action code and its JSON data.
package com.hutong.libsupersdk.isdk;

public interface ISDKListener {
    void onCallback(int action, String data);
}
