// Stand-in for Facebook login's result (see LoginManager): never made, as nobody signs in.
package com.facebook.login;

public class LoginResult {
    private LoginResult() {
    }
}
