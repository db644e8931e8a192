/*
 * Callback contract reporting whether a logout succeeded or failed.
 */
package com.velririx.notifier;

public interface LogoutNotifier
{

    void onSuccess();

    void onFailed(String apiErr, String errMg);
}
