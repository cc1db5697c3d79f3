// Stand-in for a setting handed to the crash kit registry (remote crash reporting, not served).
package com.crash.report;

public class KitSetting {
    public static final KitSetting DEFAULT = new KitSetting();
}
