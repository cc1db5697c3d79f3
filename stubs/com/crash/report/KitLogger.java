// Stand-in for the crash kit registry's logger (remote crash reporting, not served): a plain value.
package com.crash.report;

public class KitLogger {
    public KitLogger() {
    }

    public KitLogger(byte unused) {
    }
}
