// Stand-in for the nubia game SDK's result callback (init, login screen, pay).
package cn.nubia.nbgame.sdk.interfaces;

public interface CallbackListener {
    int SUCCESS = 0;
    int CANCEL = 1;
    int FAIL = 2;

    void callback(int responseCode, String msg);
}
