/*
 * Binds HomeCard entries to cards in two forms: header cards with a small title over a 40 dp
 * strip, and banner cards with a large title over a cropped image whose height comes from an
 * integer resource. The card whose title matches home_small_title1 gets its button icon and
 * small-title text from an install check on a hard-coded package name. Each card is themed from
 * attributes and squared off at API 19 and below. It bounces in once, when its position first
 * exceeds every earlier one. Callers fill items and set listener, which gets the tapped position.
 */
package dratavan.theme.pulse.adapter;

import android.content.Context;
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
import dratavan.theme.pulse.util.DimenUtil;
import dratavan.theme.pulse.util.IntentUtils;
import dratavan.theme.pulse.util.ThemeAttrs;

public final class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    public final ArrayList<HomeCard> items;
    public OnItemClickListener listener;
    Context context;
    private int lastPosition = -1;
    public static final class HomeViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView smallTitle;
        CardView card;
        RelativeLayout cardHeader;
        ImageView image;
        ImageView button;

        public HomeViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.txtTitle);
            smallTitle = (TextView) itemView.findViewById(R.id.txtSmallTitle);
            card = (CardView) itemView.findViewById(R.id.cardview);
            cardHeader = (RelativeLayout) itemView.findViewById(R.id.card_header);
            image = (ImageView) itemView.findViewById(R.id.imageView);
            button = (ImageView) itemView.findViewById(R.id.button);
        }
   }

    public HomeAdapter(Context ctx) {
        context = ctx;
        items = new ArrayList<>();
    }

    @Override
    public HomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view1 = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_home_list_item, null);
        HomeViewHolder vh = new HomeViewHolder(view1);
        return vh;
    }

    @Override
    public void onBindViewHolder(final HomeViewHolder viewHolder, final int position) {

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        viewHolder.card.setCardBackgroundColor(ThemeAttrs.resolveThemeAttribute(context, R.attr.app_card_background));
        // API levels 19 and below get a zero corner radius, so cards are drawn square there.
        if (Build.VERSION.SDK_INT <= 19) {
            viewHolder.card.setRadius(0f);
        }

        // Each branch sets the visibility of the image, the small title and the title, because a
        // recycled holder may still carry the other kind of card's state.
        if (items.get(position).header) {
            viewHolder.cardHeader.setBackgroundColor(context.getResources().getColor(R.color.home_card_header));
            // -1 is MATCH_PARENT, so the image spans the width at a fixed 40 dp height; INVISIBLE
            // below keeps that space while hiding the picture.
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(-1, DimenUtil.dpToPx(context, 40));
            viewHolder.image.setLayoutParams(layout);
            viewHolder.image.setVisibility(View.INVISIBLE);
            viewHolder.smallTitle.setVisibility(View.VISIBLE);
            viewHolder.smallTitle.setText(items.get(position).title);
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.button.setImageResource(items.get(position).iconRes);
        } else {
            viewHolder.smallTitle.setVisibility(View.GONE);
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(items.get(position).title);
            viewHolder.image.setImageResource(items.get(position).bannerRes);

            // The banner height is the banner_size_card_home integer, taken as dp and converted to
            // pixels, at full width.
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(-1, DimenUtil.dpToPx(context, context.getResources().getInteger(R.integer.banner_size_card_home)));
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.image.setLayoutParams(layout);
            viewHolder.image.setPadding(0, 0, 0, 0);
            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.button.setImageResource(items.get(position).iconRes);
        }

        // This runs after both branches, so it overrides the button icon chosen above. The
        // small-title text is set too, though banner cards keep that view hidden.
        if (items.get(position).title.equals(context.getString(R.string.home_small_title1))) {
            // The install check compares the returned text against the installed string resource
            // rather than testing a boolean.
            if (IntentUtils.getInstallStatus(context, "net.nurik.roman.muzei").equals(context.getString(R.string.installed))) {
                viewHolder.button.setImageResource(R.drawable.app_ic_card_settings_light);
                viewHolder.smallTitle.setText("Muzei Settings");
            } else {
                viewHolder.button.setImageResource(R.drawable.app_ic_card_play_download_light);
                viewHolder.smallTitle.setText("Download Muzei");
            }
        }

        // The tint is applied after every icon choice, so it covers whichever drawable was set
        // last.
        viewHolder.button.setColorFilter(ThemeAttrs.resolveThemeAttribute(context, R.attr.app_card_icon));

        CardView card = viewHolder.card;
        // Only a position above every earlier one animates, so re-binding on scroll back does not
        // replay the bounce.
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
