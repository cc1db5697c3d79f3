/*
 * Shows a grid of icon drawables whose resource ids arrive as a serializable list in the fragment
 * arguments under "IconsGrid", and reacts to taps on them. onCreate reads the list, onViewCreated
 * wraps each id in an IconItem and hands them to an IconsAdapter with this fragment as click
 * listener, and onItemClick maps the tapped position back into the same list. While the static
 * IconPrefs.pickerMode flag is set, a tap clears it and passes the id to IconApplier. Otherwise
 * the icon's name is looked up through IconDatabase, logged to analytics and shown with the image
 * in a themed dialog, or a snackbar appears if the lookup throws.
 */
package dratavan.theme.pulse.fragment;

import android.app.SearchManager;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.ThemeIds;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import dratavan.theme.pulse.Analytics;
import dratavan.theme.pulse.R;
import dratavan.theme.pulse.core.icon.IconApplier;
import dratavan.theme.pulse.core.icon.IconDatabase;
import dratavan.theme.pulse.core.icon.IconPrefs;
import dratavan.theme.pulse.adapter.IconItem;
import dratavan.theme.pulse.adapter.IconsAdapter;
import dratavan.theme.pulse.adapter.OnItemClickListener;
import dratavan.theme.pulse.util.ThemeHelper;

public final class IconsGridFragment extends Fragment implements OnItemClickListener {

  RecyclerView recyclerView;
  /**
   * Resource ids in display order; adapter positions index straight into this list, so it must
   * keep the same order as the adapter's items.
   */
  private ArrayList<Integer> iconIds;

  @Override public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The arguments must be non-null and hold an ArrayList<Integer> under "IconsGrid"; if the key
    // is missing, iconIds stays null and onViewCreated fails on size().
    iconIds = (ArrayList<Integer>) getArguments().getSerializable("IconsGrid");
  }

  @Override public final View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_icons_grid, container, false);
  }

  @Override public final void onViewCreated(View view, Bundle savedInstanceState) {
    recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
    recyclerView.setHasFixedSize(true);

    // The column count comes from an integer resource, so it can vary with the device
    // configuration.
    final GridLayoutManager layoutManager =
        new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_icon));
    recyclerView.setLayoutManager(layoutManager);

    ArrayList<IconItem> icons = new ArrayList<>();
    for (int i = 0; i < iconIds.size(); i++) {
      IconItem icon = new IconItem(iconIds.get(i));
      icons.add(icon);
    }

    // The adapter's items are replaced with the new icons and the listener is set before the
    // adapter is attached, so the first layout already shows every icon and taps reach
    // onItemClick.
    final IconsAdapter adapter = new IconsAdapter(getActivity());
    adapter.items.clear();
    adapter.items.addAll(icons);
    adapter.notifyDataSetChanged();
    adapter.listener = this;
    recyclerView.setAdapter(adapter);
  }

  @Override public final void onItemClick(int position) {
    Integer iconId = iconIds.get(position);
    // pickerMode is static shared state; it is cleared before apply so one tap answers one pending
    // request, and later taps open the dialog again.
    if (IconPrefs.pickerMode) {
      // Pending request: clear it and hand the icon to IconApplier
      IconPrefs.setPickerMode(false);
      IconApplier.apply(getActivity(), iconId);
      return;
    }

    // The new IconDatabase instance is not kept; the lookup below goes through the static
    // queryIcon.
    new IconDatabase(getActivity());
    Cursor cursor = IconDatabase.queryIcon(iconId);
    try {
      // getColumnIndex returns -1 when the column is absent, and getString then throws, as it does
      // when the cursor is not on a row; either way control jumps to the catch and the snackbar
      // replaces the dialog.
      String text =
          cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));

      Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(
          new HitBuilders.EventBuilder("UX", "View Icon")
              .setLabel(text)
              .build());

      // Show the icon in a dialog
      final MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
          .customView(R.layout.dialog_icon)
          .theme(ThemeHelper.applyThemeIsDark(getActivity()) == 0 ? ThemeIds.LIGHT
              : ThemeIds.DARK)
          .positiveText(R.string.close)
          .callback(new MaterialDialog.ButtonCallback() {
            @Override public final void onPositive(final MaterialDialog dialog) {
              dialog.dismiss();
            }
          })
          .build();
      // The custom view only exists after build(), so the name and image are filled in between
      // build() and show().
      View dialogView = dialog.getCustomView();
      TextView iconName = (TextView) dialogView.findViewById(R.id.icon_name);
      ImageView iconView = (ImageView) dialogView.findViewById(R.id.icon);
      iconName.setText(text);
      iconView.setImageResource(iconId);
      dialog.show();

    } catch (Exception e) {
      // The outer lookup finds the activity's content view; the second findViewById with the same
      // id matches that view itself, so the snackbar is anchored there.
      Snackbar.make(getActivity().getWindow()
              .getDecorView()
              .findViewById(android.R.id.content)
              .findViewById(android.R.id.content), R.string.icon_dialog_not_found,
          Snackbar.LENGTH_LONG).show();
    }
    // Closing after the try/catch means the cursor is closed on both the dialog path and the
    // snackbar path.
    cursor.close();
  }
}
