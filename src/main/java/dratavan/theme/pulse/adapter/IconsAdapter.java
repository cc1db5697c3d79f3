/*
 * Shows IconItem drawables in square cells sized by the screen density bucket, and reports tapped
 * positions to listener. Each bind sets the image, picks a side length in dp, converts it to
 * pixels and applies it as the icon's layout size. It then bounces the icon in if its position is
 * new.
 */
package dratavan.theme.pulse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;

import dratavan.theme.pulse.R;
import dratavan.theme.pulse.util.DensityUtil;
import dratavan.theme.pulse.util.DimenUtil;

public final class IconsAdapter extends RecyclerView.Adapter<IconsAdapter.IconViewHolder> {
    public final ArrayList<IconItem> items;
    public OnItemClickListener listener;
    Context context;
    private int lastPosition = -1;
    /**
     * These are written on every bind, so they act as scratch space rather than lasting state.
     */
    private int iconWidth;
    private int iconHeight;

    public static final class IconViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public IconViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.launcher_icon);
        }
    }

    public IconsAdapter(Context ctx) {
        context = ctx;
        items = new ArrayList<>();
    }

    @Override
    public IconViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_icons_list_item, null);
        IconViewHolder vh = new IconViewHolder(view1);
        return vh;
    }

    @Override
    public void onBindViewHolder(IconViewHolder viewHolder, final int position) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        viewHolder.icon.setImageResource(items.get(position).iconRes);

        // 96 dp is the fallback for any bucket the switch does not list.
        iconHeight = 96;
        iconWidth = 96;

        // Buckets map to sizes: xxhdpi gives 96, xhdpi and hdpi give 72, and any other bucket
        // keeps 96. For example, an xhdpi screen gives 72 by 72 dp before conversion.
        switch (DensityUtil.getDensityBucket(context)) {
            case "xxhdpi":
                iconHeight = 96;
                iconWidth = 96;
                break;
            case "xhdpi":
                iconHeight = 72;
                iconWidth = 72;
                break;
            case "hdpi":
                iconHeight = 72;
                iconWidth = 72;
                break;
            default:
                break;
        }

        // Both sides go through dpToPx, so the cell size follows the device density. The result
        // replaces any layout params the inflated view had.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                DimenUtil.dpToPx(context, iconWidth), DimenUtil.dpToPx(context, iconHeight));

        viewHolder.icon.setLayoutParams(params);

        ImageView icon = viewHolder.icon;

        // Only a position past the highest one animated so far bounces in, so scrolled-back icons
        // appear without it.
        if (position > lastPosition){
            YoYo.AnimationComposer composer = YoYo.with(Techniques.BounceInUp);
            composer.duration(1000L); // animation duration in milliseconds; raise or lower it to change the speed
            composer.playOn(icon);
            lastPosition = position;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
