/*
 * Small helpers for the crop screen: quiet stream closing, EXIF orientation read as degrees, and
 * turning a file or content URI into a File. DismissingTask registers with its TaskRunner when
 * built and runs its action on whatever thread calls run(). It then posts the dialog dismissal
 * through the handler, so the dialog is touched on that handler's looper. finish() lets the runner
 * dismiss at once instead of waiting for the posted step.
 */
package dratavan.theme.pulse.core.wallpaper.crop;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

final class CropUtil {
    /**
     * Null is ignored and any Throwable from close() is swallowed, so a call in a finally block
     * never replaces an earlier exception.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
            }
        }
    }

    public static int getExifRotation(File imageFile) {
        int rotation = 0;
        if (imageFile != null) {
            try {
                String pathName = imageFile.getAbsolutePath();
                // Orientation values 3, 6 and 8 become 180, 90 and 270 degrees. Any other value,
                // the default 0 when the tag is missing, a null file or an IOException while
                // reading all give 0.
                switch (new ExifInterface(pathName).getAttributeInt("Orientation", 0)) {
                    case 3:
                        rotation = 180;
                        break;
                    case 6:
                        rotation = 90;
                        break;
                    case 8:
                        rotation = 270;
                        break;
                }
            } catch (IOException e) {
            }
        }
        return rotation;
    }

    /**
     * File URIs map straight to their path; content URIs are queried and only the first row is
     * used. Null comes back for a null URI, any other scheme, a null or empty cursor, an absent
     * column, an empty value or a SecurityException. Other throwables close the cursor and are
     * rethrown.
     */
    public static File getFileFromUri(ContentResolver cr, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            String data;
            try {
                cursor = cr.query(uri, new String[]{"_data", "_display_name"}, null, null, null);
                if (cursor == null || !cursor.moveToFirst()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                } else {
                    int index;
                    // URIs with this authority prefix read the display-name column instead of the
                    // data column, so the File built from it holds that name rather than a full
                    // path.
                    if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
                        index = cursor.getColumnIndex("_display_name");
                    } else {
                        index = cursor.getColumnIndex("_data");
                    }
                    if (index == -1) {
                        if (cursor != null) {
                            cursor.close();
                        }
                    } else {
                        data = cursor.getString(index);
                        if (TextUtils.isEmpty(data)) {
                            if (cursor != null) {
                                cursor.close();
                            }
                        } else {
                            File file = new File(data);
                            if (cursor != null) {
                                cursor.close();
                            }
                            return file;
                        }
                    }
                }
            } catch (SecurityException e) {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        return null;
    }

    /**
     * The dismissal post sits in a finally block, so the dialog is queued for dismissal even when
     * the action throws.
     */
    static final class DismissingTask extends TaskRunner.TaskBase implements Runnable {
        final TaskRunner task;
        private final Runnable action;
        final ProgressDialog dialog;
        private final Runnable finishAction = new Runnable() {
            @Override
            public final void run() {
                // Reports to the runner first, then dismisses the dialog only while it still has a
                // window; a dialog with a null window is left alone.
                DismissingTask.this.task.dismissed(DismissingTask.this);
                if (DismissingTask.this.dialog.getWindow() != null) {
                    DismissingTask.this.dialog.dismiss();
                }
            }
        };
        private final Handler handler;

        public DismissingTask(TaskRunner task, Runnable action, ProgressDialog dialog, Handler handler) {
            this.task = task;
            this.dialog = dialog;
            this.action = action;
            // Registration happens before the handler field is assigned, so finish() would fail on
            // a null handler if register() called it synchronously.
            task.register(this);
            this.handler = handler;
        }

        @Override
        public final void run() {
            try {
                this.action.run();
            } finally {
                this.handler.post(this.finishAction);
            }
        }

        @Override
        public final void finish() {
            // Dismisses immediately on the caller's thread, then removes a copy posted by run()
            // that has not executed yet, so that queued dismissal does not repeat.
            this.finishAction.run();
            this.handler.removeCallbacks(this.finishAction);
        }

        @Override
        public final void hide() {
            this.dialog.hide();
        }

        @Override
        public final void show() {
            this.dialog.show();
        }
    }
}
