// Stand-in for MaterialDialogs' MaterialDialog (com.afollestad.materialdialogs, not served): a small
// dialog built on Android's own AlertDialog, with only the members the app calls.
package com.afollestad.materialdialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

public class MaterialDialog {
    private final AlertDialog dialog;
    private final View customView;

    MaterialDialog(final Builder b) {
        // The dialog is a platform AlertDialog with the device-default alert themes, unlike the
        // library, whose MaterialDialog draws its own Material layout and styles.
        AlertDialog.Builder builder = new AlertDialog.Builder(b.context, b.themeRes).setTitle(b.title);
        // AlertDialog shows a list only when it has no message, so empty content is left out.
        if (!TextUtils.isEmpty(b.content)) {
            builder.setMessage(b.content);
        }
        customView = b.layoutRes == 0 ? null
                : LayoutInflater.from(builder.getContext()).inflate(b.layoutRes, null);
        builder.setView(customView);
        if (b.items != null) {
            builder.setSingleChoiceItems(b.items, b.selected, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (b.listCallback != null) {
                        b.listCallback.onSelection(MaterialDialog.this, which);
                    }
                }
            });
        }
        // Every tap on a set button closes the dialog, as AlertDialog always does, whereas the
        // library closes it only while its autoDismiss option is on (the default); there is no
        // neutral button here, so any press that is not positive goes to onNegative.
        DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (b.callback == null) {
                    return;
                }
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    b.callback.onPositive(MaterialDialog.this);
                } else {
                    b.callback.onNegative(MaterialDialog.this);
                }
            }
        };
        if (b.positive != null) {
            builder.setPositiveButton(b.positive, buttons);
        }
        if (b.negative != null) {
            builder.setNegativeButton(b.negative, buttons);
        }
        dialog = builder.create();
    }

    /** The custom view, inflated when the dialog was built. */
    public View getCustomView() {
        return customView;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    /** Button presses. */
    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }

        public void onNegative(MaterialDialog dialog) {
        }
    }

    public interface ListCallbackSingleChoice {
        boolean onSelection(MaterialDialog dialog, int which);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title, content, positive, negative;
        private String[] items;
        private int selected = -1, layoutRes, themeRes;
        private ListCallbackSingleChoice listCallback;
        private ButtonCallback callback;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(int titleRes) {
            return title(context.getString(titleRes));
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        public Builder items(String[] items) {
            this.items = items;
            return this;
        }

        public Builder itemsCallbackSingleChoice(int selected, ListCallbackSingleChoice listCallback) {
            this.selected = selected;
            this.listCallback = listCallback;
            return this;
        }

        public Builder positiveText(int positiveRes) {
            return positiveText(context.getString(positiveRes));
        }

        public Builder positiveText(String positive) {
            this.positive = positive;
            return this;
        }

        public Builder negativeText(String negative) {
            this.negative = negative;
            return this;
        }

        public Builder customView(int layoutRes) {
            this.layoutRes = layoutRes;
            return this;
        }

        public Builder callback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public Builder theme(Theme theme) {
            return theme(theme == Theme.DARK ? ThemeIds.DARK : ThemeIds.LIGHT);
        }

        /** Theme by id: ThemeIds.LIGHT or ThemeIds.DARK. */
        public Builder theme(int themeRes) {
            this.themeRes = themeRes;
            return this;
        }

        public MaterialDialog build() {
            return new MaterialDialog(this);
        }
    }
}
