package com.velririx.apiadapter;

/**
 * Hands out a channel's adapters.
 */
public interface IAdapterFactory {
    IActivityAdapter adtActivity();

    IPayAdapter adtPay();

    ISdkAdapter adtSdk();

    IUserAdapter adtUser();

    IExtendAdapter adtExtend();
}
