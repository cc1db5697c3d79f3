// Stand-in for the crash kit registry's kit base type (remote crash reporting, not served).
package com.crash.report;

public abstract class Kit {
}
