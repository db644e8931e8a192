/*
 * Supplies the test channel's adapters. The activity, pay, SDK and extend adapters are created
 * along with each factory, so two factories hold different instances of those four. adtUser
 * returns whatever UserAdapter.getInstance() gives.
 */
package com.velririx.apiadapter.undefined;

import com.velririx.apiadapter.IActivityAdapter;
import com.velririx.apiadapter.IAdapterFactory;
import com.velririx.apiadapter.IExtendAdapter;
import com.velririx.apiadapter.IPayAdapter;
import com.velririx.apiadapter.ISdkAdapter;
import com.velririx.apiadapter.IUserAdapter;

/**
 * The test channel's adapters, each built once; the user adapter is the shared getInstance one.
 */
public class AdapterFactory implements IAdapterFactory {
    private final IActivityAdapter activityAdapter = new ActivityAdapter();
    private final IPayAdapter payAdapter = new PayAdapter();
    private final ISdkAdapter sdkAdapter = new SdkAdapter();
    private final IExtendAdapter extendAdapter = new ExtendAdapter();

    @Override
    public IActivityAdapter adtActivity() {
        return activityAdapter;
    }

    @Override
    public IPayAdapter adtPay() {
        return payAdapter;
    }

    @Override
    public ISdkAdapter adtSdk() {
        return sdkAdapter;
    }

    @Override
    public IUserAdapter adtUser() {
        // Looked up on every call rather than stored, so the result always follows
        // UserAdapter.getInstance().
        return UserAdapter.getInstance();
    }

    @Override
    public IExtendAdapter adtExtend() {
        return extendAdapter;
    }
}
