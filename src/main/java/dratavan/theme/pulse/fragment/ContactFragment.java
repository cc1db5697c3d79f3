/*
 * Shows a contact screen whose social buttons open web links and whose floating action button
 * sends the typed message as an email, logging an analytics event for the screen opening and for
 * each button. onViewCreated wires every button to the one onClick handler, which dispatches on
 * the clicked view's id. Links go through openUrl, and the email goes through a chooser with a
 * fixed recipient and a subject built from the app name.
 */
package dratavan.theme.pulse.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.crash.report.CrashReporter;
import com.google.android.gms.analytics.HitBuilders;

import dratavan.theme.pulse.Analytics;
import dratavan.theme.pulse.R;

public final class ContactFragment extends Fragment implements View.OnClickListener {
	/**
	 * Read only when the email button is pressed; it is cleared on each view creation and resume,
	 * so an earlier draft is not kept.
	 */
	EditText messageField;
	FloatingActionButton fab;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return inflater.inflate(R.layout.fragment_contact, container, false);
	}
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState){
		// The action button is looked up in the host activity's layout rather than this fragment's
		// view, so the activity must contain fab_contact before this runs.
		fab = (FloatingActionButton) getActivity().findViewById(R.id.fab_contact);
		fab.setOnClickListener(this);
		messageField = (EditText) view.findViewById(R.id.editText);
		messageField.setText("");
		view.findViewById(R.id.social_gplus).setOnClickListener(this);
		view.findViewById(R.id.social_twitter).setOnClickListener(this);
		view.findViewById(R.id.social_facebook).setOnClickListener(this);
		view.findViewById(R.id.social_website).setOnClickListener(this);
	}
	@Override
	public final void onStart(){
		super.onStart();
		Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UI", "Open").setLabel("contact").build());
	}
	@Override
	public final void onResume(){
		super.onResume();
		messageField.setText("");
	}

	@Override
	public final void onClick(View view){
		// Each case logs a "UX"/"Button" event before acting; an id not listed here is ignored.
		switch (view.getId()){
			case R.id.social_gplus:
				Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "Button").setLabel("Circle").build());
				openUrl(getString(R.string.app_gplus));
				break;
			case R.id.social_twitter:
				Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "Button").setLabel("Follow").build());
				openUrl(getString(R.string.app_twitter));
				break;
			case R.id.social_facebook:
				Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "Button").setLabel("Like").build());
				openUrl(getString(R.string.app_facebook));
				break;
			case R.id.social_website:
				Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "Button").setLabel("Website").build());
				openUrl(getString(R.string.app_blog));
				break;
			case R.id.fab_contact:
				Analytics.getInstance().getTracker(Analytics.TrackerName.APP).send(new HitBuilders.EventBuilder("UX", "Button").setLabel("contact_email").build());
				// For example, an app_name of "Pulse" gives the subject "Theme Support for Pulse".
				String subject = "Theme Support for " + getActivity().getResources().getString(R.string.app_name);
				String message = messageField.getText().toString();
				Intent email = new Intent(Intent.ACTION_SEND);
				email.setType("text/plain");
				// EXTRA_EMAIL expects an array of addresses, so the single support address is
				// wrapped in a one-element array.
				email.putExtra(Intent.EXTRA_EMAIL, new String[]{getActivity().getResources().getString(R.string.app_email)});
				email.putExtra(Intent.EXTRA_SUBJECT, subject);
				email.putExtra(Intent.EXTRA_TEXT, message);
				// The chooser lets the user pick an app that handles text/plain ACTION_SEND.
				getActivity().startActivity(Intent.createChooser(email, "Send eMail.."));
				break;
		}
	}
	/**
	 * Opens the url with ACTION_VIEW; a RuntimeException thrown by startActivity, such as no app
	 * handling the link, is printed and passed to the crash reporter instead of ending the app.
	 */
	private void openUrl(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));
        }
		catch (RuntimeException e) {
            e.printStackTrace();
			CrashReporter.getInstance().core.logException(e);
        }
	}
}
