/*
 * Lists AppEntry items as themed cards showing each entry's label, icon and checked state, and
 * reports row taps to listener by position. The adapter reads checked but never changes it, so a
 * box only shows a new state after its row is bound again. A row bounces in for one second the
 * first time its position appears.
 */
package dratavan.theme.pulse.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

import dratavan.theme.pulse.R;
import dratavan.theme.pulse.util.ThemeAttrs;

public final class IconRequestAdapter extends RecyclerView.Adapter<IconRequestAdapter.IconRequestViewHolder> {
    public final ArrayList<AppEntry> items;
    public OnItemClickListener listener;
    Context context;
    /**
     * Highest position animated so far; -1 lets the first row animate.
     */
    private int lastPosition = -1;

    public static final class IconRequestViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        CardView card;
        LinearLayout cardBack;
        ImageView icon;
        CheckBox checked;

        public IconRequestViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.app_title);
            card = (CardView) itemView.findViewById(R.id.cardview);
            cardBack = (LinearLayout) itemView.findViewById(R.id.card_back);
            icon = (ImageView) itemView.findViewById(R.id.app_icon);
            checked = (CheckBox) itemView.findViewById(R.id.app_checked);
        }
    }

    public IconRequestAdapter(Context ctx) {
        context = ctx;
        items = new ArrayList<>();
    }

    @Override
    public IconRequestViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_icon_request_list_item, null);
        IconRequestViewHolder vh = new IconRequestViewHolder(view1);
        return vh;
    }

    @Override
    public void onBindViewHolder(IconRequestViewHolder viewHolder, final int position) {
        // The listener is replaced on every bind, so a recycled row reports the position it now
        // shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        viewHolder.title.setText(items.get(position).label);
        viewHolder.icon.setImageDrawable(items.get(position).icon);
        // The box is set on every bind, because a recycled row would otherwise keep the previous
        // entry's tick.
        viewHolder.checked.setChecked(items.get(position).checked);
        // The card colour is resolved from the theme attribute on each bind, using the adapter's
        // context.
        viewHolder.card.setCardBackgroundColor(ThemeAttrs.resolveThemeAttribute(context, R.attr.app_card_background));

        CardView card = viewHolder.card;
        // Only a position past the highest one seen animates; scrolling back shows rows without
        // the bounce.
        if (position > lastPosition){
            YoYo.AnimationComposer composer = YoYo.with(Techniques.BounceInUp);
            composer.duration(1000L); // animation duration in milliseconds; raise or lower it to change the speed
            composer.playOn(card);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
