/*
 * Silently logs the stored user in again and, when the parsed reply's return code is 0, replaces
 * the shared Utility.user and Utility.amount with the fresh user while keeping the old kind,
 * username and password.
 */
package com.telvivex.sdk.data;

import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.util.Utility;

public class AppDataHandler {

    private static ApiHandler apiHandler = new ProtectedUserHandler();

    public static void doUserReLoginAction() {
        // Only a user kind equal to "51" triggers the request; any other kind sends nothing.
        if (Utility.user.getUserKind().equals("51")) {
            ApiClient.getInstance().doLoginAction(apiHandler, Utility.user.getUsername(), Utility.user.getPassword());
        }
    }

}

class ProtectedUserHandler extends ApiHandler {
    @Override
    public void onSuccess(String content) {
        // called when response HTTP status is "200 OK"
        User newUser = ApiData.getInstance().doParseUser(content);
        if (newUser.getReturnCode() == 0) {
            // Kind and credentials are copied over from the current user so a later re-login can
            // reuse them.
            newUser.setUserKind(Utility.user.getUserKind());
            newUser.setUsername(Utility.user.getUsername());
            newUser.setPassword(Utility.user.getPassword());
            Utility.user = newUser;
            Utility.amount = newUser.getAmount();
        }
    }

    @Override
    public void onFailure(Throwable error, String content) {
        // failures of the silent re-login are ignored
    }
}
