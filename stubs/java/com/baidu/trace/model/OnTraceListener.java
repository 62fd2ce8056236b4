/*
 * Stand-in for the Baidu trace SDK's OnTraceListener: told how starting and stopping the trace and
 * the gathering went. Status 0 is success; the others are the SDK's codes for "already started"
 * (10003, 12003), "trace not started" (12002) and "not started" (11004, 13003).
 */
package com.baidu.trace.model;

public interface OnTraceListener {

    void onBindServiceCallback(int status, String message);

    void onStartTraceCallback(int status, String message);

    void onStopTraceCallback(int status, String message);

    void onStartGatherCallback(int status, String message);

    void onStopGatherCallback(int status, String message);
}
