/*
 * Two-method callback signalling that a task finished (onDone) or was aborted (onAbort).
 */
package com.velririx.notifier;

public interface TaskCallback
{

    void onDone();

    void onAbort();
}
