/*
 * Login callback contract: success delivers a UserInfo; cancellation and failure carry none.
 */
package com.velririx.notifier;

import com.velririx.entity.UserInfo;

public interface LoginNotifier
{

    void onSuccess(UserInfo userInfo);

    void onCancel();

    void onFailed(String apiErr, String errMg);
}
