/*
 * Payment result callbacks; each outcome carries the order id it concerns.
 */
package com.velririx.notifier;

public interface PayNotifier
{

    void onSuccess(String orderId, String apiErr, String errMg);

    void onCancel(String orderId);

    void onFailed(String orderId, String apiErr, String errMg);
}
