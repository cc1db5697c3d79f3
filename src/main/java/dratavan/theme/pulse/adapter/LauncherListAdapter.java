/*
 * Binds launcher entries to cards in a RecyclerView list. Callers fill the public items list, and
 * each bind sets the card's themed background, the icon and title, an apply button only for
 * installed launchers, and a brand color for header and title. That color is picked by matching
 * the title against localized launcher names. Card clicks go to the optional OnItemClickListener
 * and apply clicks go to LauncherInfoClickListener, both with the position captured at bind time.
 * A card bounces in when its position is higher than any bound before.
 */
package dratavan.theme.pulse.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

import dratavan.theme.pulse.R;
import dratavan.theme.pulse.util.ThemeAttrs;

public final class LauncherListAdapter extends RecyclerView.Adapter {

  /* package */ Context context;
  /**
   * Starts empty and the adapter never adds to it, so callers fill it and must notify the adapter
   * of changes for RecyclerView to rebind.
   */
  public final ArrayList<LauncherItem> items;
  /**
   * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
   */
  private int lastAnimatedPosition = -1;
  /**
   * Optional; while it is null, card clicks do nothing (see LauncherItemClickListener).
   */
  public OnItemClickListener listener;

  @Override
  public final int getItemCount() {
    return items.size();
  }

  public LauncherListAdapter(Context context) {
    this.context = context;
    this.items = new ArrayList<LauncherItem>();
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    LauncherViewHolder h = (LauncherViewHolder) holder;
    // A fresh listener on each bind replaces the one left from the holder's previous position, so
    // a recycled card reports its current position.
    h.itemView.setOnClickListener(new LauncherItemClickListener(this, position));
    h.card.setCardBackgroundColor(ThemeAttrs.resolveThemeAttribute(context, R.attr.app_card_background));
    // Corner radius is set to 0 on API 19 (KitKat) and lower; newer versions keep the layout's
    // radius.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
        h.card.setRadius(0);
    }
    h.title.setText(items.get(position).title);
    h.icon.setImageResource(items.get(position).iconRes);
    // Fetched once for the color lookups below.
    Resources res = context.getResources();
    final boolean shouldShowApply = items.get(position).installed;
    // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift between
    // installed and missing launchers. The click listener is set only when the button is visible,
    // since an invisible view receives no touches.
    if (shouldShowApply) {
      h.applyButton.setVisibility(View.VISIBLE);
      h.applyButton.setOnClickListener(new LauncherInfoClickListener(this, position));
    } else {
      h.applyButton.setVisibility(View.INVISIBLE);
    }
    // Matching is by exact equality with the localized string resources, so a title must come from
    // the same resources to get a color. Pro variants share their base launcher's color (Lucid,
    // Nine, Smart). When no title matches, the header and title keep the colors the holder already
    // had, possibly from an earlier bind.
    if (items.get(position).title.equals(context.getString(R.string.launcher_action))) {
        h.header.setBackgroundColor(res.getColor(R.color.Action));
        h.title.setTextColor(res.getColor(R.color.Action));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_adw))) {
        h.header.setBackgroundColor(res.getColor(R.color.ADW));
        h.title.setTextColor(res.getColor(R.color.ADW));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_adwex))) {
        h.header.setBackgroundColor(res.getColor(R.color.ADWEX));
        h.title.setTextColor(res.getColor(R.color.ADWEX));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_apex))) {
        h.header.setBackgroundColor(res.getColor(R.color.Apex));
        h.title.setTextColor(res.getColor(R.color.Apex));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_atom))) {
        h.header.setBackgroundColor(res.getColor(R.color.Atom));
        h.title.setTextColor(res.getColor(R.color.Atom));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_aviate))) {
        h.header.setBackgroundColor(res.getColor(R.color.Aviate));
        h.title.setTextColor(res.getColor(R.color.Aviate));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_cm12))) {
        h.header.setBackgroundColor(res.getColor(R.color.CM12));
        h.title.setTextColor(res.getColor(R.color.CM12));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_go))) {
        h.header.setBackgroundColor(res.getColor(R.color.GO));
        h.title.setTextColor(res.getColor(R.color.GO));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_inspire))) {
        h.header.setBackgroundColor(res.getColor(R.color.Inspire));
        h.title.setTextColor(res.getColor(R.color.Inspire));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_kk))) {
        h.header.setBackgroundColor(res.getColor(R.color.KK));
        h.title.setTextColor(res.getColor(R.color.KK));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_lucid))) {
        h.header.setBackgroundColor(res.getColor(R.color.Lucid));
        h.title.setTextColor(res.getColor(R.color.Lucid));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_lucidpro))) {
        h.header.setBackgroundColor(res.getColor(R.color.Lucid));
        h.title.setTextColor(res.getColor(R.color.Lucid));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_next))) {
        h.header.setBackgroundColor(res.getColor(R.color.Next));
        h.title.setTextColor(res.getColor(R.color.Next));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_nine))) {
        h.header.setBackgroundColor(res.getColor(R.color.Nine));
        h.title.setTextColor(res.getColor(R.color.Nine));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_ninepro))) {
        h.header.setBackgroundColor(res.getColor(R.color.Nine));
        h.title.setTextColor(res.getColor(R.color.Nine));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_nova))) {
        h.header.setBackgroundColor(res.getColor(R.color.Nova));
        h.title.setTextColor(res.getColor(R.color.Nova));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_solo))) {
        h.header.setBackgroundColor(res.getColor(R.color.Solo));
        h.title.setTextColor(res.getColor(R.color.Solo));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_smart))) {
        h.header.setBackgroundColor(res.getColor(R.color.Smart));
        h.title.setTextColor(res.getColor(R.color.Smart));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_smartpro))) {
        h.header.setBackgroundColor(res.getColor(R.color.Smart));
        h.title.setTextColor(res.getColor(R.color.Smart));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_themer))) {
        h.header.setBackgroundColor(res.getColor(R.color.Themer));
        h.title.setTextColor(res.getColor(R.color.Themer));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_tsf))) {
        h.header.setBackgroundColor(res.getColor(R.color.TSF));
        h.title.setTextColor(res.getColor(R.color.TSF));
    } else if (items.get(position).title.equals(context.getString(R.string.launcher_unicon))) {
        h.header.setBackgroundColor(res.getColor(R.color.Unicon));
        h.title.setTextColor(res.getColor(R.color.Unicon));
    }

    CardView v = h.card;
    // animate an item only the first time it is bound
    if (position > lastAnimatedPosition) {
      // Example: binding positions 0 to 4 animates each and leaves lastAnimatedPosition at 4.
      // Scrolling back to 2 does not animate, and if binding jumps straight to 9, positions 5 to 8
      // never animate later.
      YoYo.AnimationComposer composer = YoYo.with(Techniques.BounceInUp);
      composer.duration(1000L);
      composer.playOn(v);
      lastAnimatedPosition = position;
    }
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflated with no parent; RecyclerView attaches the returned view itself.
    View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.fragment_launcher_list_item, null);
    return new LauncherViewHolder(v);
  }

  /**
   * Looks up the card's child views once per holder so binds can reuse them; header is found as a
   * RelativeLayout but held as a plain View.
   */
  public static final class LauncherViewHolder extends RecyclerView.ViewHolder {
    TextView title;
    CardView card;
    ImageView icon;
    ImageView applyButton;
    View header;

    public LauncherViewHolder(View itemView) {
      super(itemView);
      title = (TextView) itemView.findViewById(R.id.launcher_title);
      card = (CardView) itemView.findViewById(R.id.cardview1);
      icon = (ImageView) itemView.findViewById(R.id.launcher_icon);
      applyButton = (ImageView) itemView.findViewById(R.id.apply);
      header = (RelativeLayout) itemView.findViewById(R.id.card_header);
    }
  }
}
