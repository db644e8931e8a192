/*
 * Gives the platform the Xiaomi channel's five adapters; each method returns that adapter's shared
 * getInstance() object, so repeated calls return the same instance rather than a new one.
 */
package com.velririx.apiadapter.xiaomi;

import com.velririx.apiadapter.IActivityAdapter;
import com.velririx.apiadapter.IAdapterFactory;
import com.velririx.apiadapter.IExtendAdapter;
import com.velririx.apiadapter.IPayAdapter;
import com.velririx.apiadapter.ISdkAdapter;
import com.velririx.apiadapter.IUserAdapter;

public class AdapterFactory implements IAdapterFactory {

	@Override
	public IActivityAdapter adtActivity() {
		return ActivityAdapter.getInstance();
	}

	@Override
	public IPayAdapter adtPay() {
		return PayAdapter.getInstance();
	}

	@Override
	public ISdkAdapter adtSdk() {
		return SdkAdapter.getInstance();
	}

	@Override
	public IUserAdapter adtUser() {
		return UserAdapter.getInstance();
	}

	@Override
	public IExtendAdapter adtExtend() {
		return ExtendAdapter.getInstance();
	}
}
