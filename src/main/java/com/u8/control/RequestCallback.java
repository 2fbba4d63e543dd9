/*
 * ControlModel calls exactly one of these methods per request, on the main thread.
 */
package com.u8.control;

public interface RequestCallback {
    void onSuccess(String result);

    void onFail(String errorInfo);
}
