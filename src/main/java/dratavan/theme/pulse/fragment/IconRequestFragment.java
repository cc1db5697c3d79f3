/*
 * Lists the device's launcher activities that the bundled appfilter resource does not already
 * cover, lets the user swipe entries away, and on a tap of the floating button exports a request
 * for the rest. Loading is a chain: onActivityCreated starts LoadAppFilterTask once storage
 * permission is held, its onPostExecute starts LoadInstalledAppsTask with the parsed component
 * keys, and that task fills requestItems and the adapter. requestItems is the shared state: the
 * swipe callback removes from it and ExportRequestTask reads it to write PNGs, an appfilter.xml
 * and a zip, then hands a text listing to the host through RequestCallback.
 */
package dratavan.theme.pulse.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.google.android.gms.analytics.HitBuilders;
import com.crash.report.CrashReporter;
import dratavan.theme.pulse.Analytics;
import dratavan.theme.pulse.MainActivity;
import dratavan.theme.pulse.R;
import dratavan.theme.pulse.ThemeApp;
import dratavan.theme.pulse.core.wallpaper.NetworkUtils;
import dratavan.theme.pulse.adapter.AppEntry;
import dratavan.theme.pulse.adapter.IconRequestAdapter;

public final class IconRequestFragment extends Fragment {
   /**
    * Absolute path of primary external storage, computed once when the class loads.
    */
   private static final String storageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
   /**
    * Working folder for an export, holding the PNGs and appfilter.xml until they are zipped; it is
    * deleted afterwards. Both paths read string resources through ThemeApp.getAppContext() in
    * static initializers, so that context must exist before this class first loads.
    */
   private static final String requestDir = storageRoot + "/" +
      ThemeApp.getAppContext().getResources().getString(R.string.main_external_storage_folder) + "/" +
      ThemeApp.getAppContext().getResources().getString(R.string.theme_external_storage_folder) + "/" +
      ThemeApp.getAppContext().getResources().getString(R.string.iconrequest_external_storage_folder) + "/files";
   /**
    * Parent of requestDir; the zip is written here, and the whole folder is wiped at the start of
    * each export.
    */
   public static final String requestFolder = storageRoot + "/" +
      ThemeApp.getAppContext().getResources().getString(R.string.main_external_storage_folder) + "/" +
      ThemeApp.getAppContext().getResources().getString(R.string.theme_external_storage_folder) + "/" +
      ThemeApp.getAppContext().getResources().getString(R.string.iconrequest_external_storage_folder);
   /**
    * Set in onAttach and cleared in onDetach; the export task checks it for null before each call.
    */
   private RequestCallback callback;
   public ActionMode actionMode;
   public ProgressBar progressBar;
   /**
    * Both task references are kept so onDestroyView can cancel a load still running.
    */
   public LoadInstalledAppsTask loadAppsTask;
   public LoadAppFilterTask loadActivitiesTask;
   RecyclerView recyclerView;
   IconRequestAdapter adapter;
   FloatingActionButton fab;
   Snackbar snackbar;
   /**
    * Entries offered for request; the adapter keeps its own list of the same entries in the same
    * order.
    */
   private ArrayList<AppEntry> requestItems = new ArrayList<>();

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      // The host activity must implement RequestCallback, or this cast throws ClassCastException.
      callback = (RequestCallback) activity;
   }

   @Override
   public final void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);

      // From API 23 writing to external storage needs a runtime grant; loading waits for it, and
      // request code 2 is matched in onRequestPermissionsResult. Below that the install-time grant
      // suffices.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
         if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
               2);
         } else {
            loadActivitiesTask = new LoadAppFilterTask();
            loadActivitiesTask.execute();
         }
      } else {
         loadActivitiesTask = new LoadAppFilterTask();
         loadActivitiesTask.execute();
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setHasOptionsMenu(true);
      // The retained instance keeps requestItems across configuration changes; the load that
      // onActivityCreated runs again then refills it.
      setRetainInstance(true);
   }

   @Override
   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      if (requestCode == 2) {
         // An empty result array, as from an interrupted request, counts as a denial.
         if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadActivitiesTask = new LoadAppFilterTask();
            loadActivitiesTask.execute();
         } else {
            // The spinner shown in onViewCreated is hidden because no load will run; the snackbar
            // stays until Dismiss or onDestroyView.
            progressBar.setVisibility(View.INVISIBLE);
            snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), "Permission was Denied", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("Dismiss", new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  snackbar.dismiss();
               }
            });
            snackbar.show();
         }
      }
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_icon_request_list, container, false);
   }

   @SuppressWarnings("deprecation")
   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      // The host must be MainActivity for this cast and the actionBar field.
      MainActivity activity = ((MainActivity) getActivity());

      activity.actionBar.setTitle(getString(R.string.drawer_request));

      // The button and spinner live in the activity layout, not this fragment's view, which is why
      // onDestroyView hides the button again.
      fab = (FloatingActionButton) getActivity().findViewById(R.id.fab_request);
      fab.setOnClickListener(new View.OnClickListener() {
         @SuppressWarnings("deprecation")
         @Override
         public void onClick(View view) {
            Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "Send Icon Request").setLabel("icon_request").build());
            new ExportRequestTask().execute();
         }
      });

      progressBar = (ProgressBar) getActivity().findViewById(R.id.base_progressSpinner);
      // Stays visible until LoadInstalledAppsTask's onPostExecute hides it.
      progressBar.setVisibility(View.VISIBLE);

      recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
      recyclerView.setHasFixedSize(true);
      recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_request)));
      adapter = new IconRequestAdapter(getActivity());

      // No drag flags and onMove returning false disable reordering; only left or right swipes
      // act.
      final ItemTouchHelper.SimpleCallback swipeCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
         @Override
         public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
         }

         @Override
         public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            // Removing from requestItems by adapter position drops the app from the export; this
            // relies on both lists having the same order, as onPostExecute fills one from the
            // other.
            requestItems.remove(viewHolder.getAdapterPosition());
            final int position = viewHolder.getAdapterPosition();
            adapter.items.remove(position);
            adapter.notifyItemRemoved(position);
            // Rebinds the items after the removed one so their positions stay current.
            adapter.notifyItemRangeChanged(position, adapter.items.size());
         }
      };

      final ItemTouchHelper swipeHelper = new ItemTouchHelper(swipeCallback);
      swipeHelper.attachToRecyclerView(recyclerView);

      recyclerView.setAdapter(adapter);
   }

   @Override
   public final void onStart() {
      super.onStart();
      Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("icon_request").build());
   }

   @Override
   public final void onDetach() {
      super.onDetach();
      if (actionMode != null) {
         actionMode.finish();
      }
      callback = null;
   }

   @SuppressWarnings("deprecation")
   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      // Every entry in requestItems leaves with checked set to true.
      for (int i = 0; i < requestItems.size(); i++) {
         if (requestItems.get(i).checked) {
         } else requestItems.get(i).checked = true;
      }
      if (loadAppsTask != null) loadAppsTask.cancel(true);
      if (loadActivitiesTask != null) loadActivitiesTask.cancel(true);
      if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
      if (snackbar != null) snackbar.dismiss();
      // The button belongs to the activity and would outlive this screen, so it is hidden and its
      // CoordinatorLayout behavior detached.
      fab.setVisibility(View.GONE);
      CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
      params.setBehavior(null);
   }

   /**
    * Deletes depth first: children, then the directory itself. The result reflects only the final
    * dir.delete(), so a missing directory returns false.
    */
   public static boolean deleteRecursive(File dir) {
      if (dir.exists()) {
         File[] files = dir.listFiles();
         for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
               deleteRecursive(files[i]);
            } else {
               files[i].delete();
            }
         }
      }

      return (dir.delete());
   }

   /**
    * Returns true only when the source is readable and writable and zipping ends without an
    * IOException; failures are logged and give false. Entry paths start with the source folder's
    * name, so requestDir ".../files" holding a.png yields the entry "files/a.png".
    */
   public static boolean zipFolder(String sourceDirectoryPath, String zipFilePath) {
      File sourceDirectory = new File(sourceDirectoryPath);

      boolean success = false;

      if (sourceDirectory.canRead() && sourceDirectory.canWrite()) {
         try {
            ZipOutputStream zipoutputstream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFilePath), 2048));
            addToZip(sourceDirectoryPath, zipoutputstream, "");
            zipoutputstream.close();
            success = true;
         } catch (FileNotFoundException e) {
            CrashReporter.getInstance().core.logException(e);
         } catch (IOException e) {
            CrashReporter.getInstance().core.logException(e);
         }
      }

      return success;

   }

   /**
    * Recursive: a file becomes one entry named zidDir plus its name, copied in 1024-byte chunks; a
    * directory recurses into each child with its own name and "/" added to the prefix. Empty
    * directories add no entry, and a missing path adds nothing.
    */
   private static void addToZip(String sourceDirectoryPath, ZipOutputStream zipoutputstream, String zidDir) throws IOException {
      File sourceDirectory = new File(sourceDirectoryPath);
      if (sourceDirectory.exists()) {
         byte[] b = new byte[1024];
         String[] list = sourceDirectory.list();

         if (sourceDirectory.isFile()) {
            FileInputStream fileinputstream = new FileInputStream(sourceDirectory.getAbsolutePath());
            try {
               zipoutputstream.putNextEntry(new ZipEntry(zidDir + sourceDirectory.getName()));
               int j;
               while ((j = fileinputstream.read(b)) > 0) zipoutputstream.write(b, 0, j);
               zipoutputstream.closeEntry();
               fileinputstream.close();
               return;
            } catch (ZipException e) {
               CrashReporter.getInstance().core.logException(e);
            } finally {
               if (zipoutputstream != null) {
                  zipoutputstream.closeEntry();
               }
               fileinputstream.close();
            }
         } else {
            if (list.length > 0) {
               for (int i = 0, length = list.length; i < length; i++) {
                  addToZip(sourceDirectoryPath + "/" + list[i], zipoutputstream, zidDir + sourceDirectory.getName() + "/");
               }
            }
         }
      }
   }

   /**
    * onPreExecute and onPostExecute run on the UI thread and notify the host; the built text may
    * be null when appfilter.xml could not be written.
    */
   public final class ExportRequestTask extends AsyncTask<Void, Void, StringBuilder> {
      @Override
      protected void onPreExecute() {
         if (callback != null) {
            callback.onRequestStarted();
         }
      }

      @Override
      protected StringBuilder doInBackground(Void... sUrl) {
         return buildRequest();
      }

      @Override
      protected void onPostExecute(StringBuilder sb) {
         if (callback != null) {
            callback.onRequestBuilt(sb);
         }
      }

      /**
       * requestDir lies inside requestFolder, so after the wipe mkdirs on requestDirFile recreates
       * both levels.
       */
      private StringBuilder buildRequest() {
         NetworkUtils.prepare(getActivity());
         File requestDirFile = new File(requestDir);
         File requestFolderFile = new File(requestFolder + "/");
         deleteRecursive(requestFolderFile);
         requestDirFile.mkdirs();
         requestFolderFile.mkdirs();


         final StringBuilder sb = new StringBuilder();
         final StringBuilder appfilter = new StringBuilder();
         Integer.toString(requestItems.size());

         // The plain-text request begins with the device name and Android release.
         sb.append("I am using " + Build.DEVICE + " with Android version " + Build.VERSION.RELEASE + "\n\n");
         sb.append("Please add these apps to your list of request :" + "\n\n");

         int appsCount = 0;

         for (int i = 0; i < requestItems.size(); i++) {
            requestItems.get(i);
            // Same format readAppFilter parses. Label "My App", package com.example.app, activity
            // com.example.app.Main gives component
            // "ComponentInfo{com.example.app/com.example.app.Main}" and drawable "my_app".
            appfilter.append("<!-- " + requestItems.get(i).label + " -->" + "\n");
            appfilter.append("<item component=\"" + "ComponentInfo{" + requestItems.get(i).packageName + "/" + requestItems.get(i).activityName + "}" + "\" drawable=\"" + requestItems.get(i).label.replace(" ", "_").toLowerCase() + "\"/>" + "\n");

            sb.append(requestItems.get(i).label + "\n");
            sb.append(requestItems.get(i).packageName + "/" + requestItems.get(i).activityName + "\n");
            sb.append("https://play.google.com/store/apps/details?id=" + requestItems.get(i).packageName + "\n");
            sb.append("\n");
            sb.append("\n");

            Drawable d = requestItems.get(i).icon;
            // A BitmapDrawable gives its bitmap; any other drawable (adaptive, vector) is drawn at
            // its own size into a new one.
            Bitmap bitmap;
            if (d instanceof BitmapDrawable) {
               bitmap = ((BitmapDrawable) d).getBitmap();
            } else {
               bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
               Canvas canvas = new Canvas(bitmap);
               d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
               d.draw(canvas);
            }

            try {
               // The file name matches the drawable attribute written above, so each PNG pairs
               // with its appfilter entry. Labels that lowercase to the same name write the same
               // file, the later replacing the earlier.
               FileOutputStream out = new FileOutputStream(requestDir + "/" + requestItems.get(i).label.replace(" ", "_").toLowerCase() + ".png");
               bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
               out.flush();
               out.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
            // Counts every entry processed, including ones whose PNG could not be written.
            appsCount++;
         }

         // With no entries nothing is written or zipped, and only the header text is returned.
         if (appsCount != 0) {
            try {
               FileWriter fstream = new FileWriter(requestDir + "/appfilter.xml");

               BufferedWriter out = new BufferedWriter(fstream);
               out.write(appfilter.toString());
               out.close();
            } catch (Exception e) {
               // A failure here reaches onRequestBuilt as null.
               return null;
            }

            // Device "foo" on release "9" gives requestFolder/foo-9.zip. The zip result is not
            // checked; requestDir is then deleted, leaving only the zip.
            zipFolder(requestDir, requestFolder + "/" + Build.DEVICE + "-" + Build.VERSION.RELEASE + ".zip");
            IconRequestFragment.deleteRecursive(requestDirFile);
         }
         return sb;
      }
   }

   /**
    * context and loadedPackages must be set by the caller before execute; LoadAppFilterTask does
    * so.
    */
   public final class LoadInstalledAppsTask extends AsyncTask<Void, Void, ArrayList<AppEntry>> {
      final String logTag = "AsyncTaskIconRequest";
      Context context;
      ArrayList<String> loadedPackages = new ArrayList<>();

      @Override
      protected void onPreExecute() {

      }

      @Override
      protected ArrayList<AppEntry> doInBackground(Void... aVoid) {
         return loadApps();
      }

      @Override
      protected void onProgressUpdate(Void... values) {
      }

      @Override
      protected void onPostExecute(ArrayList<AppEntry> data) {
         // adapter.items is a separate list from requestItems, which is why the swipe callback
         // removes from both.
         IconRequestAdapter adapter = IconRequestFragment.this.adapter;
         adapter.items.clear();
         adapter.items.addAll(data);
         adapter.notifyDataSetChanged();
         progressBar.setVisibility(View.GONE);

         final Snackbar snackBar = Snackbar.make(recyclerView, getString(R.string.icon_request_message), Snackbar.LENGTH_LONG);
         snackBar.setActionTextColor(getActivity().getResources().getColor(R.color.primary));
         snackBar.show();

         fab.setVisibility(View.VISIBLE);
         fab.setImageResource(R.drawable.request_fab_icon);
      }

      private ArrayList<AppEntry> loadApps() {
         // A null context, if execute ran before it was set, fails here.
         final PackageManager pm = this.context.getPackageManager();
         Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
         mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

         final List<ResolveInfo> apps = pm.queryIntentActivities(mainIntent, 0);
         // Cleared first so a repeated load, as after a configuration change with the retained
         // instance, does not duplicate entries.
         requestItems.clear();
         // Sorted case-insensitively by application label, while entries show the activity label
         // from loadLabel, so the visible order can differ where the two labels differ.
         Collections.sort(apps, new Comparator<ResolveInfo>() {
            @Override
            public int compare(final ResolveInfo a, final ResolveInfo b) {
               String aLabel = pm.getApplicationLabel(a.activityInfo.applicationInfo).toString();
               String bLabel = pm.getApplicationLabel(b.activityInfo.applicationInfo).toString();

               return String.CASE_INSENSITIVE_ORDER.compare(aLabel, bLabel);
            }
         });

         // Drops this app's own launcher activities from the list.
         for (Iterator<ResolveInfo> iterator = apps.iterator(); iterator.hasNext(); ) {
            if (iterator.next().activityInfo.packageName.equals(this.context.getPackageName())) {
               iterator.remove();
            }
         }

         if (apps != null && !apps.isEmpty()) {
            // Each app has its own try. A failure such as an unknown package in
            // getApplicationIcon skips only that app.
            for (ResolveInfo info : apps) {
               try {
                  // The key "package/activity" matches the strings readAppFilter collects, so
                  // components already in the appfilter are skipped.
                  if (!loadedPackages.contains(info.activityInfo.packageName + "/" + info.activityInfo.name)) {
                     String appName = info.loadLabel(pm).toString();
                     String packageName = info.activityInfo.packageName;
                     String activityName = info.activityInfo.name;

                     // The icon is the application's, not the specific activity's.
                     Drawable icon = pm.getApplicationIcon(packageName);
                     AppEntry appEntry = new AppEntry(appName, packageName, activityName, icon, true);

                     requestItems.add(appEntry);
                  }
               } catch (Exception e) {
               }
            }
         }

         return requestItems;
      }
   }

   /**
    * Parses the bundled appfilter into "package/activity" keys and starts the installed-app load
    * with them.
    */
   public final class LoadAppFilterTask extends AsyncTask<Void, Void, ArrayList<String>> {
      final String logTag = "CurrentActivities";

      @Override
      protected void onPreExecute() {
      }

      @Override
      protected ArrayList<String> doInBackground(Void... aVoid) {
         return readAppFilter();
      }

      @Override
      protected void onProgressUpdate(Void... values) {
      }

      @Override
      protected void onPostExecute(ArrayList<String> data) {
         // Runs on the UI thread once parsing ends, so the second task starts only after the key
         // list is complete.
         loadAppsTask = new LoadInstalledAppsTask();
         loadAppsTask.context = getActivity();
         loadAppsTask.loadedPackages = data;
         loadAppsTask.execute();
      }

      private ArrayList<String> readAppFilter() {
         String activityName = "";
         String packageName = "";
         String componentName = "";
         ArrayList<String> ownedApps = new ArrayList<>();

         try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(getActivity().getResources().openRawResource(R.raw.appfilter), null);

            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
               // getName is null for text events, but it is only used in the START_TAG branch.
               String name = parser.getName();
               switch (eventType) {
                  case XmlPullParser.START_TAG:
                     // Only item elements are read; every other tag and event is passed over.
                     if (name.equals("item")) {
                        try {
                           // component="ComponentInfo{package/activity}"
                           activityName = parser.getAttributeValue(null, "component").split("/")[1];
                           activityName = activityName.substring(0, activityName.length() - 1);
                           packageName = parser.getAttributeValue(null, "component").split("/")[0];
                           // Drops the 14 characters of "ComponentInfo{", leaving "com.a".
                           packageName = packageName.substring(14, packageName.length());
                           componentName = packageName + "/" + activityName;
                           ownedApps.add(componentName);
                        } catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e) {
                           e.printStackTrace();
                           CrashReporter.getInstance().core.logException(e);
                           activityName = parser.getAttributeValue(null, "component");
                        }
                     }
                     break;
                  case XmlPullParser.END_TAG:
                  default:
                     break;
               }
               eventType = parser.next();
            }
         } catch (IOException | XmlPullParserException e) {
            e.printStackTrace();
            CrashReporter.getInstance().core.logException(e);
         }
         return ownedApps;
      }
   }

   /**
    * Implemented by the host activity: onRequestStarted fires before building, onRequestBuilt with
    * the text, or null on failure.
    */
   public interface RequestCallback {
      void onRequestStarted();

      void onRequestBuilt(StringBuilder sb);
   }
}
