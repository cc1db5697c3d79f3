// Stand-in for the crash kit registry (remote crash reporting, not served): it keeps the kits it is
// started with, by class, so that a kit's getInstance() finds the registered one.
package com.crash.report;

import android.content.Context;
import android.os.Handler;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class KitRegistry {
    private static KitRegistry instance;
    private final Map<Class<?>, Kit> kits;

    public KitRegistry(Context context, Map<Class<?>, Kit> kits, ExecutorService executor, Handler handler,
                       KitLogger logger, boolean debuggable, KitSetting setting, IdManager idManager) {
        this.kits = kits;
    }

    /** The kits keyed by their class. */
    public static Map<Class<?>, Kit> kitsByClass(Collection<? extends Kit> kits) {
        Map<Class<?>, Kit> map = new HashMap<>();
        for (Kit kit : kits) {
            map.put(kit.getClass(), kit);
        }
        return map;
    }

    /** Starts the registry: it becomes the shared instance. */
    public static KitRegistry start(KitRegistry registry) {
        instance = registry;
        return registry;
    }

    /** The registered kit of that class, or null. */
    public static <T extends Kit> T kit(Class<T> type) {
        return instance == null ? null : type.cast(instance.kits.get(type));
    }

    /** Builder fields, as ThemeApp sets them. */
    public static class Builder {
        public Context context;
        public Kit[] kits;
        public ExecutorService executor;
        public Handler handler;
        public KitLogger logger;
        public boolean debuggable;
        public String installerName;
        public String packageName;
        public KitSetting setting;

        public Builder(Context context) {
            this.context = context;
        }
    }
}
