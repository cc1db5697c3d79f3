/*
 * Adapter that turns a list of drawable resource ids into image views for a grid, one per
 * position.
 */
package dratavan.theme.pulse.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public final class IconAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Integer> icons;

    public IconAdapter(Context c, ArrayList<Integer> icons) {
        this.context = c;
        this.icons = icons;
    }

    @Override
    public final int getCount() {
        return icons.size();
    }

    @Override
    public final Object getItem(int i) {
        return icons.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Positions double as ids, so an id stays tied to the same icon only while the list is
        // unchanged.
        return i;
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup parent) {
        ImageView view;

        // Padding of 10 px is applied only to newly created views. A recycled convertView keeps
        // the padding it was made with and just gets the new image.
        if (convertView == null) {
            view = new ImageView(context);
            view.setPadding(10, 10, 10, 10); // this is on individual icons, set in px
        } else {
            view = (ImageView) convertView;
        }

        // the view is the icon itself
        view.setImageResource(icons.get(i));

        return view;
    }
}
