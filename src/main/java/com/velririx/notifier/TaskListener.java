/*
 * Declares the same two callbacks as TaskCallback, in the opposite order.
 */
package com.velririx.notifier;

public interface TaskListener
{

    void onAbort();

    void onDone();
}
