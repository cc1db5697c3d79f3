/*
 * Builds the home screen: a grid of cards read from resource arrays, a header attached above the
 * list, and four icons that drop in with staggered animations shortly after the fragment starts.
 * onViewCreated fills the fragment's card list, copies it into the adapter and picks a grid layout
 * depending on the home_small_cards integer. The same cards list is read again by the span lookup,
 * so the two stay in step. onItemClick maps a tapped position to a Play Store or link intent,
 * shifting positions when the small cards are off.
 */
package dratavan.theme.pulse.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bartoszlipinski.recyclerviewheader2.RecyclerViewHeader;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import dratavan.theme.pulse.Analytics;
import dratavan.theme.pulse.R;
import dratavan.theme.pulse.adapter.HomeAdapter;
import dratavan.theme.pulse.adapter.HomeCard;
import dratavan.theme.pulse.adapter.OnItemClickListener;

public final class HomeFragment extends Fragment implements OnItemClickListener {

	/**
	 * Created in onStart and checked for null in onStop and onDestroy, since those can run before
	 * onStart has ever set it.
	 */
	Handler handler;
	Runnable iconRunnable;
	/**
	 * Holds every card in display order: small cards first (only if enabled), then the bottom
	 * cards; the span lookup indexes into it by adapter position.
	 */
	final ArrayList<HomeCard> cards = new ArrayList<>();
	RecyclerView recyclerView;
	HomeAdapter adapter;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_home, container, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState){
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		//set header
		RecyclerViewHeader header = (RecyclerViewHeader)view.findViewById(R.id.header);

		//home top card setup
        final TypedArray photos = getResources().obtainTypedArray(R.array.home_small_button_image);
        // Small-card titles and images are matched by index, so the two arrays must be in the same
        // order; the loop length comes from the titles.
        final String[] titles = getResources().getStringArray(R.array.home_small_title);

		final TypedArray photos2 = getResources().obtainTypedArray(R.array.home_image);
		final TypedArray photos2_button = getResources().obtainTypedArray(R.array.home_button_image);
        final String[] titles2 = getResources().getStringArray(R.array.home_title);

		HomeCard card;
		// Cleared first because onViewCreated can run again for the same fragment instance, which
		// would otherwise append duplicate cards.
		cards.clear();

		//home top card setup
        if(getResources().getInteger(R.integer.home_small_cards) == 1) {
            for (int i = 0; i < titles.length; i++) {
                card = new HomeCard(titles[i], photos.getResourceId(i, -1));
                cards.add(card);
            }
        }
        //home bottom card setup
        for (int i = 0; i < titles2.length; i++) {
			// getResourceId returns -1 for an index with no resource, so a shorter image array
			// gives cards with -1 ids rather than an exception.
			card = new HomeCard(titles2[i], photos2.getResourceId(i, -1) , photos2_button.getResourceId(i, -1));
			cards.add(card);
        }
		adapter = new HomeAdapter(getActivity());
		HomeAdapter localAdapter = adapter;
		ArrayList<HomeCard> localHomeCards = cards;
		// The adapter's items get a copy of the list, so later changes to cards alone would not
		// show in the adapter.
		localAdapter.items.clear();
		localAdapter.items.addAll(localHomeCards);
		localAdapter.notifyDataSetChanged();

        if(getResources().getInteger(R.integer.home_small_cards) == 1) {
            // Two spans in total: cards flagged header take one, so two of them share a row, and
            // all other cards take column_count_card_home_small spans.
            GridLayoutManager gridManager = new GridLayoutManager(getActivity(), 2);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
				public final int getSpanSize(int position) {
                    return cards.get(position).header ? 1 : getResources().getInteger(R.integer.column_count_card_home_small);
                }
            });
            recyclerView.setLayoutManager(gridManager);
        } else {
            // Without small cards, each card takes one span of a grid with column_count_card_home
            // columns.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), getResources().getInteger(R.integer.column_count_card_home)));
        }

		//attach the header to the recycler view; attachTo needs the layout manager to be set
		// already, so this must stay after setLayoutManager.
		header.attachTo(recyclerView);
		adapter.listener = this;
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		// The typed arrays are recycled only after both card loops have read their resource ids
		// from them.
		photos.recycle();
		photos2.recycle();
		photos2_button.recycle();
	}

	@Override
	public final void onStart(){
		super.onStart();
		Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("home").build());
		// The icons appear 500 ms after onStart, then drop in over 500, 1000, 1500 and 2000 ms, so
		// they finish one after another.
		final int homeIconsDelay = 500;
		handler = new Handler();
		handler.postDelayed(iconRunnable = new Runnable() {
			@Override
			public void run() {
				// The icons are looked up in the activity's layout, so the host activity must
				// contain all four ids.
				ImageView iconOne = (ImageView) getActivity().findViewById(R.id.home_icon_1);
				ImageView iconTwo = (ImageView) getActivity().findViewById(R.id.home_icon_2);
				ImageView iconThree = (ImageView) getActivity().findViewById(R.id.home_icon_3);
				ImageView iconFour = (ImageView) getActivity().findViewById(R.id.home_icon_4);
				// The icons are made visible just before animating so they show up with the
				// drop-in.
				iconOne.setVisibility(View.VISIBLE);
				iconTwo.setVisibility(View.VISIBLE);
				iconThree.setVisibility(View.VISIBLE);
				iconFour.setVisibility(View.VISIBLE);
				YoYo.AnimationComposer iconOneAnimation = YoYo.with(Techniques.DropOut);
				iconOneAnimation.duration(500L);
				iconOneAnimation.playOn(iconOne);
				YoYo.AnimationComposer iconTwoAnimation = YoYo.with(Techniques.DropOut);
				iconTwoAnimation.duration(1000L);
				iconTwoAnimation.playOn(iconTwo);
				YoYo.AnimationComposer iconThreeAnimation = YoYo.with(Techniques.DropOut);
				iconThreeAnimation.duration(1500L);
				iconThreeAnimation.playOn(iconThree);
				YoYo.AnimationComposer iconFourAnimation = YoYo.with(Techniques.DropOut);
				iconFourAnimation.duration(2000L);
				iconFourAnimation.playOn(iconFour);
			}
		}, homeIconsDelay);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
		if (handler != null) {
			// Removing the pending runnable keeps it from running once the fragment is destroyed.
			handler.removeCallbacks(iconRunnable);
		}
	}

	@Override
	public void onStop(){
		super.onStop();
		if (handler != null) {
			// Removing here as well means the icon animation only runs if the fragment stays
			// started for the full delay; the next onStart posts it again.
			handler.removeCallbacks(iconRunnable);
		}

	}

	@Override
	public final void onItemClick(int position) {
		Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "Home Card").setLabel(Integer.toString(position)).build());
		// With small cards off, positions are shifted by two so the same cases apply: for example
		// a tap on position 0 becomes 2 and opens home_link1. Any other resulting position does
		// nothing beyond the analytics event.
		position = getResources().getInteger(R.integer.home_small_cards) == 0 ? position+2 : position;
        switch (position) {
            case 1:
                // The market: scheme needs an app that handles it; if none does,
                // ActivityNotFoundException is caught and a Snackbar is shown instead.
                Intent playStore = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + getActivity().getPackageName()));
                try {
                    startActivity(playStore);
                } catch (ActivityNotFoundException e) {
                    Snackbar.make(getView(), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                }
                break;
            case 2:
                // Opens the link from the home_link1 string; a failure shows the same playstore
                // Snackbar message.
                Intent link1 = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getString(R.string.home_link1)));
                try {
                    startActivity(link1);
                } catch (ActivityNotFoundException e) {
                    Snackbar.make (getView(), getString(R.string.playstore), Snackbar.LENGTH_SHORT).show();
                }
                break;
		}
	}
}
