/*
 * Callback contract reporting a charge's success, cancellation or failure, with error strings.
 */
package com.velririx.notifier;

public interface ChargeNotifier
{

    void onSuccess();

    void onCancel();

    void onFailed(String apiErr, String errMg);
}
