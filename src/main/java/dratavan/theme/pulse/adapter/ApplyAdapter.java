/*
 * Shows a list of ApplyItem entries as rows with title and content text, tints each row with the
 * theme's card background, and plays a one-second bounce-in on a row the first time its position
 * is reached. Callers fill the public items list, which getItemCount and onBindViewHolder read
 * directly, and set listener to receive the tapped position.
 */
package dratavan.theme.pulse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

import dratavan.theme.pulse.R;
import dratavan.theme.pulse.util.ThemeAttrs;

public final class ApplyAdapter extends RecyclerView.Adapter<ApplyAdapter.ApplyViewHolder> {
    public final ArrayList<ApplyItem> items;
    public OnItemClickListener listener;
    Context context;
    /**
     * Highest position animated so far; starting at -1 lets position 0 animate on its first bind.
     */
    private int lastPosition = -1;

    public static final class ApplyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView content;
        LinearLayout row;

        public ApplyViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtTitle);
            content = (TextView) itemView.findViewById(R.id.txtContent);
            row = (LinearLayout) itemView.findViewById(R.id.rowView);
        }
    }

    public ApplyAdapter(Context ctx) {
        context = ctx;
        items = new ArrayList<>();
    }

    @Override
    public ApplyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_apply_item, null);
        ApplyViewHolder vh = new ApplyViewHolder(view1);
        return vh;
    }

    @Override
    public void onBindViewHolder(ApplyViewHolder viewHolder, final int position) {
        // A new click listener is set on every bind, so a recycled row reports the position it was
        // last bound to.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        // The background is resolved from the theme attribute on every bind, using the adapter's
        // context.
        viewHolder.row.setBackgroundColor(ThemeAttrs.resolveThemeAttribute(context, R.attr.app_card_background));
        viewHolder.title.setText(items.get(position).title);
        viewHolder.content.setText(items.get(position).content);

        LinearLayout row = viewHolder.row;

        // Only a position above every earlier one animates, so scrolling back up re-binds rows
        // without replaying the bounce.
        if (position > lastPosition){
            YoYo.AnimationComposer composer = YoYo.with(Techniques.BounceInUp);
            composer.duration(1000L); // animation duration in milliseconds; raise or lower it to change the speed
            composer.playOn(row);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


}
