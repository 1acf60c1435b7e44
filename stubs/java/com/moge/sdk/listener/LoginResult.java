// Stand-in for the Moge SDK's login result: the account name and its memkey token.
package com.moge.sdk.listener;

public class LoginResult {
    public String username;
    public String memkey;
}
