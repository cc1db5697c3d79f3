// Stand-in for the crash kit registry's executor source (remote crash reporting, not served).
package b.a.a.a.a.c;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class k {
    public static ExecutorService a() {
        return Executors.newSingleThreadExecutor();
    }
}
