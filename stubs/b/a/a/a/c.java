// Stand-in for the crash kit registry (remote crash reporting, not served): it keeps the kits it is
// started with, by class, so that a kit's getInstance() finds the registered one.
package b.a.a.a;

import android.content.Context;
import android.os.Handler;

import b.a.a.a.a.b.o;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class c {
    private static c instance;
    private final Map<Class<?>, i> kits;

    public c(Context context, Map<Class<?>, i> kits, ExecutorService executor, Handler handler, b_2 logger,
             boolean debuggable, f setting, o idManager) {
        this.kits = kits;
    }

    /** The kits keyed by their class. */
    public static Map<Class<?>, i> a(Collection<? extends i> kits) {
        Map<Class<?>, i> map = new HashMap<>();
        for (i kit : kits) {
            map.put(kit.getClass(), kit);
        }
        return map;
    }

    /** Starts the registry: it becomes the shared instance. */
    public static c a(c registry) {
        instance = registry;
        return registry;
    }

    /** The registered kit of that class, or null. */
    public static <T extends i> T kit(Class<T> type) {
        return instance == null ? null : type.cast(instance.kits.get(type));
    }

    /** Builder fields, as ThemeApp sets them. */
    public static class a_2 {
        public Context a;
        public i[] b;
        public ExecutorService c;
        public Handler d;
        public b_2 e;
        public boolean f;
        public String g;
        public String h;
        public f i;

        public a_2(Context context) {
            a = context;
        }
    }
}
