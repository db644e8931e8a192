/*
 * Callback contract reporting whether an exit request succeeded or failed.
 */
package com.velririx.notifier;

public interface ExitNotifier
{

    void onSuccess();

    void onFailed(String apiErr, String errMg);
}
