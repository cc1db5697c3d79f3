// Stand-in for the crash kit registry's executor source (remote crash reporting, not served).
package com.crash.report;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KitExecutors {
    public static ExecutorService newExecutor() {
        return Executors.newSingleThreadExecutor();
    }
}
