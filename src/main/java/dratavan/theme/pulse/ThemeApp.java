/*
 * Sets up process-wide services when the application starts. onCreate runs these steps in order:
 * it registers a crash-reporting kit, stores the static application context and resolves an image
 * cache folder. It then swaps the default typefaces, starts analytics and requests the wallpaper
 * manifest. It opens the icon database when column preferences aren't loaded, configures the
 * shared image loader and launches the icon load task. The static appContext is shared by
 * loadWallpaperManifest, getIconDatabase and getAppContext, so none of them may run before
 * onCreate assigns it; wallpaper results arrive later in WallpaperCache's static lists.
 */
package dratavan.theme.pulse;

import android.app.ActivityManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.crash.report.CrashReporter;
import com.crash.report.IdManager;
import com.crash.report.Kit;
import com.crash.report.KitExecutors;
import com.crash.report.KitLogger;
import com.crash.report.KitRegistry;
import com.crash.report.KitSetting;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;

import cz.msebera.android.httpclient.Header;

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

public class ThemeApp extends android.support.multidex.MultiDexApplication {

	/**
	 * Set once in onCreate from getApplicationContext and null until then, so every static method
	 * here depends on onCreate having run.
	 */
	private static Context appContext; 
	/**
	 * ImageLoader.getInstance returns the library's process-wide singleton, so this is the same
	 * object that onCreate configures later.
	 */
	protected static ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Disk-cache folder for the image loader; it is resolved in onCreate before the loader
	 * configuration reads it.
	 */
	private File cacheDirectory;
	private final String logTag;
	
	public ThemeApp() {
	    logTag = "ThemeApp";
	}
	
	@Override
	public void onCreate() {
	    super.onCreate();
	    // One-slot array holding the only kit registered, the crash reporter.
	    Kit[] kits = new Kit[1];
	   
	    CrashReporter crashReporter = new CrashReporter();
	    kits[0] = crashReporter;

	    // Build the kit registry and install it as the shared instance
	    KitRegistry.Builder builder = new KitRegistry.Builder(this);
	    // Refuses to overwrite a kit array that the builder already holds.
	    if (builder.kits != null) {
	        throw new IllegalStateException("Kits already set.");
	    }
	    builder.kits = kits;
	    // debuggable is false here, so the check below always takes the constructor with the byte argument.
	    builder.debuggable = false;
	    // Each builder field still null gets a default here: an executor, a handler on the main
	    // looper, a logger, the app's package name and the default setting.
	    if (builder.executor == null) {
	        builder.executor = KitExecutors.newExecutor();
	    }
	    if (builder.handler == null) {
	        builder.handler = new Handler(Looper.getMainLooper());
	    }
	    if (builder.logger == null) {
	        if (builder.debuggable) {
	            builder.logger = new KitLogger();
	        } else {
	            builder.logger = new KitLogger((byte) 0);
	        }
	    }
	    if (builder.packageName == null) {
	        builder.packageName = builder.context.getPackageName();
	    }
	    if (builder.setting == null) {
	        builder.setting = KitSetting.DEFAULT;
	    }
	    Map map;
	    // kits was assigned just above, so the map always comes from the kit array.
	    if (builder.kits == null) {
	        map = new HashMap<>();
	    } else {
	        map = KitRegistry.kitsByClass(Arrays.asList(builder.kits));
	    }
	    // The id manager receives the registered kit instances, which are the map's values, along
	    // with the package name and the installer name the builder currently holds.
	    IdManager idManager = new IdManager(builder.context, builder.packageName, builder.installerName, map.values());
	    KitRegistry.start(new KitRegistry(builder.context, map, builder.executor, builder.handler, builder.logger,
	            builder.debuggable, builder.setting, idManager));
	    
	    // Assigned after the registry starts and before every later step in onCreate that reads
	    // appContext, including loadWallpaperManifest and getIconDatabase.
	    ThemeApp.appContext = getApplicationContext();
	    
	    // Three string resources are joined with slashes into nested main, theme and cache folder
	    // levels, and the call below resolves them against storage.
	    String s =  ThemeApp.appContext.getResources().getString(R.string.main_external_storage_folder) + "/" 
	    		+ ThemeApp.appContext.getResources().getString(R.string.theme_external_storage_folder)+"/" 
	            + ThemeApp.appContext.getResources().getString(R.string.cache_external_storage_folder);
	    // External storage is used only when it is mounted and writable by this app; otherwise, or
	    // if the folder can't be created, the app's internal cache directory is used.
	    cacheDirectory = StorageUtils.getOwnCacheDirectory(appContext, s);
	    
	    // DEFAULT_BOLD gets the regular-weight font while the other four names get the light one,
	    // so bold text stays one weight heavier than body text.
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
	    
	    // Init Android-Universal-Image-Loader
	    if(!imageLoader.isInited()) {
	        // Full-size decoding (NONE) in ARGB_8888 costs 4 bytes per pixel, so a 1080 by 1920
	        // wallpaper takes 1080 × 1920 × 4 = 8,294,400 bytes in the memory cache. Empty URIs
	        // and failed loads both show the placeholder.
	        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder()
	                .resetViewBeforeLoading(true)
	                .cacheInMemory(true)
	                .cacheOnDisk(true)
	                .imageScaleType(ImageScaleType.NONE)
	                .bitmapConfig(Bitmap.Config.ARGB_8888)
	                .showImageForEmptyUri(R.drawable.app_ic_wallpaper_placeholder)
	                .showImageOnFail(R.drawable.app_ic_wallpaper_placeholder);

	        // Three worker threads take tasks in arrival order. UnlimitedDiskCache never evicts by
	        // size, and Md5FileNameGenerator names each file by the MD5 hash of its URI, so one
	        // URI always maps to one cached file.
	        ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(getApplicationContext())
	                .threadPoolSize(3)
	                .threadPriority(3)
	                .diskCache(new UnlimitedDiskCache(cacheDirectory))
	                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
	                .tasksProcessingOrder(QueueProcessingType.FIFO)
	                .writeDebugLogs()
	                .defaultDisplayImageOptions(optionsBuilder.build());
	        ImageLoader loader = ImageLoader.getInstance();

	        // Initialize ImageLoader with configuration; build() fills in the defaults (executors,
	        // memory cache of an eighth of the app's memory class, downloader, decoder).
	        loader.init(configBuilder.build());
	    }
	    
	    // A fresh task replaces any earlier one in the static field, and its context is set before
	    // execute so the task has it when it runs.
	    IconList.loadTask = new IconLoadTask();
	    IconList.loadTask.context = appContext;
	    IconList.loadTask.execute();
	}
	
	public static void loadWallpaperManifest() {
    	
    	 // The manifest URL always comes from the xxhdpi resource, whatever the device density.
    	 String wallpaperManifestUrl = appContext.getResources().getString(R.string.config_wallpaper_manifest_url_xxhdpi);
			
		 AsyncHttpClient client = new AsyncHttpClient();
         ResponseHandlerInterface handler = new JsonHttpResponseHandler() {
			
			// A failure only reports the exception, and WallpaperCache keeps whatever it held
			// before.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
				/**
				 * in case error occurs....
				 */
				CrashReporter.logException(error);
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				// Each success replaces both static lists. Every parsed wallpaper yields a pair of
				// its name and its first entry's download URL, so each wallpaper needs at least
				// one entry; three wallpapers give three pairs in parse order.
				WallpaperParser wp = new WallpaperParser();
				WallpaperCache.wallpapers = wp.parse(response);
				  
				  WallpaperCache.wallpaperPairs = new ArrayList<StringPair>();
				  for (int i = 0; i < WallpaperCache.wallpapers.size(); i++) {
					  
					  StringPair pair =new StringPair(WallpaperCache.wallpapers.get(i).name, WallpaperCache.wallpapers.get(i).entries.get(0).downloadUrl);
				      WallpaperCache.wallpaperPairs.add(pair);
				  }
			}
			
			// Retries are ignored and nothing is recorded for them.
			@Override
			public void onRetry(int value) {
			}
		};
        
        // Send the GET request for the manifest on the client's thread pool. The handler is built
        // on the main thread, so its callbacks arrive there. Submission returns at once;
        // WallpaperCache stays empty until the response arrives on the handler.
        client.get(wallpaperManifestUrl, handler);
    }
	
	/**
	 * Gets the IconDatabase instance for the app context and returns a readable handle. onCreate
	 * calls this only to open the database and drops the result.
	 */
	public static SQLiteDatabase getIconDatabase() {
		IconDatabase hdb = IconDatabase.getInstance(appContext);
		return hdb.getReadableDatabase();
	}
	
	/**
	 * Returns null if called before onCreate has assigned the context.
	 */
	public static Context getAppContext() {
		return appContext;
	}
}
