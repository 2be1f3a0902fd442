// Stand-in for the mediation SDK's logger (the host, which is not to be had here): writes to Android's log,
// each line tagged with the logger and the calling method.
package com.ironsource.mediationsdk.logger;

import android.util.Log;

public enum IronLog {
    ADAPTER_API,
    ADAPTER_CALLBACK,
    INTERNAL;

    public void verbose() {
        verbose("");
    }

    public void verbose(String message) {
        Log.v(name(), caller() + message);
    }

    public void error(String message) {
        Log.e(name(), caller() + message);
    }

    private static String caller() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            String className = element.getClassName();
            if (!className.equals(IronLog.class.getName()) && !className.equals(Thread.class.getName())) {
                return className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName() + ": ";
            }
        }
        return "";
    }
}
