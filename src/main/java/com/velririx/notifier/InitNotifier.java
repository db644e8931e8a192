/*
 * Callback contract reporting whether initialization succeeded or failed, with error strings.
 */
package com.velririx.notifier;

public interface InitNotifier
{

    void onSuccess();

    void onFailed(String apiErr, String errMg);
}
