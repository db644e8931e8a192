/*
 * Account-switch callbacks; reuses the LoginNotifier contract without adding methods.
 */
package com.velririx.notifier;

public interface SwitchAccountNotifier extends LoginNotifier
{

}
