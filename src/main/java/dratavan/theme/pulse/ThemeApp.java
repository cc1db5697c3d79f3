package dratavan.theme.pulse;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import b.a.a.a.a.b.o;
import b.a.a.a.a.c.k;
import b.a.a.a.c;
import b.a.a.a.f;
import b.a.a.a.i;

import com.d.a.b.a.d;
import com.d.a.b.a.g;
import com.d.a.b.c_2;
import com.d.a.b.d_2;
import com.d.a.b.e_2;
import com.d.a.c.d$1;
import com.d.a.c.e;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import dratavan.theme.pulse.adapter.StringPair;
import dratavan.theme.pulse.core.icon.IconList;
import dratavan.theme.pulse.core.icon.IconLoadTask;
import dratavan.theme.pulse.core.icon.IconDatabase;
import dratavan.theme.pulse.core.wallpaper.WallpaperCache;
import dratavan.theme.pulse.core.wallpaper.WallpaperParser;
import dratavan.theme.pulse.util.ColumnPrefs;
import dratavan.theme.pulse.util.FontOverride;

/**
 * Process-wide setup in onCreate: registers kits, picks the image cache directory, overrides
 * fonts, starts the wallpaper manifest request and the icon load. appContext stays null until
 * onCreate assigns it.
 */
public class ThemeApp extends android.support.b.b_2 {

	private static Context appContext; 
	protected static d_2 imageLoader = d_2.a();
	private File cacheDirectory;
	private final String logTag;
	
	public ThemeApp() {
	    logTag = "ThemeApp";
	}
	
	@Override
	public void onCreate() {
	    super.onCreate();
	    Context context = this;
	    i[] iKitArr = new i[1];
	   
	    com.a.a.a_2 crashReporter = new com.a.a.a_2();
	    iKitArr[0] = crashReporter;

	    // Build the kit registry and install it as the shared instance
	    c.a_2 builder = new c.a_2(context);
	    if (builder.b != null) {
	        throw new IllegalStateException("Kits already set.");
	    }
	    builder.b = iKitArr;
	    // f is false here, so the check below always takes the constructor with the byte argument.
	    builder.f = false;
	    if (builder.c == null) {
	        builder.c = k.a();
	    }
	    if (builder.d == null) {
	        builder.d = new Handler(Looper.getMainLooper());
	    }
	    if (builder.e == null) {
	        if (builder.f) {
	            builder.e = new b.a.a.a.b_2();
	        } else {
	            builder.e = new b.a.a.a.b_2((byte) 0);
	        }
	    }
	    if (builder.h == null) {
	        builder.h = builder.a.getPackageName();
	    }
	    if (builder.i == null) {
	        builder.i = f.d;
	    }
	    Map map;
	    // b was assigned just above, so the map always comes from the kit array.
	    if (builder.b == null) {
	        map = new HashMap<>();
	    } else {
	        map = c.a(Arrays.asList(builder.b));
	    }
	    o idManager = new o(builder.a, builder.h, builder.g, map.values());
	    c.a(new c(builder.a, map, builder.c, builder.d, builder.e, builder.f, builder.i, idManager));
	    
	    // Must come before the storage lookup, loadWallpaperManifest, getIconDatabase and
	    // IconLoadTask, which all read appContext statically.
	    ThemeApp.appContext = getApplicationContext();
	    
	    Context context1 = ThemeApp.appContext;
	    File file = null;
	    String s =  ThemeApp.appContext.getResources().getString(R.string.main_external_storage_folder) + "/" 
	    		+ ThemeApp.appContext.getResources().getString(R.string.theme_external_storage_folder)+"/" 
	            + ThemeApp.appContext.getResources().getString(R.string.cache_external_storage_folder);
	    // External storage is used only when it is mounted and e.a passes; otherwise the app's
	    // internal cache directory is used.
	    if ("mounted".equals(Environment.getExternalStorageState()) && e.a(context1)) {
	        file = new File(Environment.getExternalStorageDirectory(), s);
	    }
	    // If the folder can't be created, fall back to the internal cache so cacheDirectory is
	    // never left null.
	    if (file != null && !file.exists() && !file.mkdirs())
	        file = null;
	    cacheDirectory = file == null ? context1.getCacheDir() : file;
	    
	    // DEFAULT_BOLD maps to the Regular file, not a bold one; every other field maps to Light.
	    FontOverride.overrideTypefaceField(this, "DEFAULT", "Roboto-Light.ttf");
	    FontOverride.overrideTypefaceField(this, "DEFAULT_BOLD", "Roboto-Regular.ttf");
	    FontOverride.overrideTypefaceField(this, "MONOSPACE", "Roboto-Light.ttf");
	    FontOverride.overrideTypefaceField(this, "SANS_SERIF", "Roboto-Light.ttf");
	    FontOverride.overrideTypefaceField(this, "SERIF", "Roboto-Light.ttf");
	    
	    Analytics.init(this);
	    
	    // Load wallpaper manifest into memory
	    loadWallpaperManifest();
	    
	    // Load icon data
	    if(!ColumnPrefs.isLoaded(appContext))
	    	getIconDatabase();
	    
	    Context context2 = getApplicationContext();
	    File cdir = cacheDirectory;
	    // Init Android-Universal-Image-Loader
	    if(!(imageLoader.b != null ? true : false)) {
	        c_2.a_2 optionsBuilder = new c_2.a_2();
	        optionsBuilder.g = true;
	        optionsBuilder.h = true;
	        optionsBuilder.i = true;
	        optionsBuilder.j = d.a;
	        Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	        // ARGB_8888 is a constant, so this check never throws.
	        if (bitmapConfig == null) {
	            throw new IllegalArgumentException("bitmapConfig can't be null");
	        }
	        optionsBuilder.k.inPreferredConfig = bitmapConfig;
	        optionsBuilder.b = R.drawable.app_ic_wallpaper_placeholder;
	        optionsBuilder.c = R.drawable.app_ic_wallpaper_placeholder;

	        e_2.a_2 configBuilder = new e_2.a_2(context2);
	        if (configBuilder.c != null || configBuilder.d != null) {
	            com.d.a.c.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
	        }
	        // g_3, h and j feed a_2.a when the executors are defaulted below, so they must be set
	        // before that step.
	        configBuilder.g_3 = 3;
	        if (configBuilder.c != null || configBuilder.d != null) {
	            com.d.a.c.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
	        }
	        configBuilder.h = 3;
	        com.d.a.a.a.a.b_2 diskCache = new com.d.a.a.a.a.b_2(cdir);
	        if (configBuilder.l > 0L || configBuilder.m > 0) {
	            com.d.a.c.c.c("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
	        }
	        if (configBuilder.p != null) {
	            com.d.a.c.c.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
	        }
	        configBuilder.o = diskCache;
	        com.d.a.a.a.b.c fileNameGenerator = new com.d.a.a.a.b.c();
	        if (configBuilder.o != null) {
	            com.d.a.c.c.c("diskCache() and diskCacheFileNameGenerator() calls overlap each other");
	        }
	        configBuilder.p = fileNameGenerator;
	        int processingType = g.a;
	        if (configBuilder.c != null || configBuilder.d != null) {
	            com.d.a.c.c.c("threadPoolSize(), threadPriority() and tasksProcessingOrder() calls can overlap taskExecutor() and taskExecutorForCachedImages() calls.");
	        }
	        configBuilder.j = processingType;
	        configBuilder.t = true;
	        configBuilder.s = optionsBuilder.a();
	        d_2 loader = d_2.a();

	        // Fill in defaults for everything not configured above
	        if (configBuilder.c == null) {
	            configBuilder.c = com.d.a.b.a_2.a(configBuilder.g_3, configBuilder.h, configBuilder.j);
	        } else {
	            configBuilder.e = true;
	        }
	        if (configBuilder.d == null) {
	            configBuilder.d = com.d.a.b.a_2.a(configBuilder.g_3, configBuilder.h, configBuilder.j);
	        } else {
	            configBuilder.f = true;
	        }
	        if (configBuilder.o == null) {
	            if (configBuilder.p == null) {
	                configBuilder.p = new com.d.a.a.a.b.b_2();
	            }
	            configBuilder.o = com.d.a.b.a_2.a(configBuilder.b, configBuilder.p, configBuilder.l, configBuilder.m);
	        }
	        if (configBuilder.n == null) {
	            Context builderContext = configBuilder.b;
	            int memoryCacheSize = configBuilder.k;
	            // Zero means no size was given. Example: memory class 64 gives 64 * 1048576 / 8 =
	            // 8388608 bytes. The product is int arithmetic, so it stays in range only for
	            // classes below 2048.
	            if (memoryCacheSize == 0) {
	                // "activity" is the ActivityManager service name.
	                ActivityManager activityManager = (ActivityManager) builderContext.getSystemService("activity");
	                int memoryClass = activityManager.getMemoryClass();
	                // An eighth of the app's memory class, using the large heap size when it is enabled
	                memoryCacheSize = (Build.VERSION.SDK_INT >= 11
	                        && (builderContext.getApplicationInfo().flags & 0x100000) != 0
	                        ? activityManager.getLargeMemoryClass() : memoryClass) * 1048576 / 8;
	            }
	            configBuilder.n = new com.d.a.a.b.a.b_2(memoryCacheSize);
	        }
	        if (configBuilder.i) {
	            configBuilder.n = new com.d.a.a.b.a.a_2(configBuilder.n, new d$1());
	        }
	        if (configBuilder.q == null) {
	            Context builderContext = configBuilder.b;
	            configBuilder.q = new com.d.a.b.d.a_2(builderContext);
	        }
	        if (configBuilder.r == null) {
	            boolean writeLogs = configBuilder.t;
	            configBuilder.r = new com.d.a.b.b.a_2(writeLogs);
	        }
	        if (configBuilder.s == null) {
	            configBuilder.s = new c_2.a_2().a();
	        }

	        // Initialize ImageLoader with configuration.	    
	        loader.a(new e_2(configBuilder, (byte) 0));
	    }
	    
	    Context context3 = appContext;
	    IconList.loadTask = new IconLoadTask();
	    // The context must be set before execute so the task can use it.
	    IconList.loadTask.context = context3;
	    IconList.loadTask.execute();
	}
	
	public static void loadWallpaperManifest() {
    	
    	 // The xxhdpi manifest URL is used on every screen density.
    	 String wallpaperManifestUrl = appContext.getResources().getString(R.string.config_wallpaper_manifest_url_xxhdpi);
			
		 com.b.a.a.a_2 client = new com.b.a.a.a_2();
         com.b.a.a.k handler = new com.b.a.a.f() {
			
			@Override
			public void a(Throwable error) {
				/**
				 * in case error occurs....
				 */
			}
			
			@Override
			public void a(JSONObject response) {
				WallpaperParser wp = new WallpaperParser();
				// Replaces the cached list; both lists are rebuilt from this response only.
				WallpaperCache.wallpapers = wp.parse(response);
				  
				  WallpaperCache.wallpaperPairs = new ArrayList<StringPair>();
				  for (int i = 0; i < WallpaperCache.wallpapers.size(); i++) {
					  
					  // Every wallpaper must have at least one image, or get(0) throws and the
					  // pair list stops part-way.
					  StringPair pair =new StringPair(WallpaperCache.wallpapers.get(i).name, WallpaperCache.wallpapers.get(i).images.get(0).url);
				      WallpaperCache.wallpaperPairs.add(pair);
				      	
				      WallpaperCache.wallpapers.get(i);
					  WallpaperCache.wallpapers.get(i).images.get(0);
				  }
			}
			
			@Override
			public void a(int value) {
			}
		};
        
        // Send the GET request for the manifest on the client's thread pool
        a.a.a.a.i.b.k httpClient = client.b;
        a.a.a.a.n.e httpContext = client.c_3;
        a.a.a.a.b.c.i request = new com.b.a.a.e(com.b.a.a.a_2.a(client.e_3, wallpaperManifestUrl));
        // The handler is built inside onCreate on the main thread, which satisfies this check for
        // an asynchronous handler.
        if (handler.a() && !handler.b()) {
            throw new IllegalArgumentException("Synchronous ResponseHandler used in AsyncHttpClient. You should create your response handler in a looper thread or use SyncHttpClient instead.");
        }
        handler.a(request.e());
        handler.a(request.j());
        com.b.a.a.b_2 asyncRequest = new com.b.a.a.b_2(httpClient, httpContext, request, handler);
        // Submission returns at once; WallpaperCache stays empty until the response arrives on the
        // handler.
        client.d.submit(asyncRequest);
        new com.b.a.a.j(asyncRequest);
    }
	
	public static SQLiteDatabase getIconDatabase() {
		IconDatabase hdb = IconDatabase.getInstance(appContext);
		return hdb.getReadableDatabase();
	}
	
	/**
	 * Returns null if called before onCreate has assigned appContext.
	 */
	public static Context getAppContext() {
		return appContext;
	}
}
