// Stand-in for the crash kit registry's id manager (remote crash reporting, not served): nothing is sent.
package com.crash.report;

import android.content.Context;

import java.util.Collection;

public class IdManager {
    public IdManager(Context context, String packageName, String installerName, Collection kits) {
    }
}
