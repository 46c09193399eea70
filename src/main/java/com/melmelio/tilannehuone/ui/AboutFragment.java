/*
 * Shows the about screen. On resume it sets the title without a refresh action and hides the
 * floating button. The view is inflated from a layout, and two of its texts are filled in: one
 * rendered from an HTML string resource, and a caption formatted with two arguments.
 */
package com.melmelio.tilannehuone.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melmelio.tilannehuone.Log;
import com.melmelio.tilannehuone.R;

public class AboutFragment extends BaseFragment {

	@Override
	public void onResume() {
		Log.v(TAG, "onResume()");
		super.onResume();
		setActionBarTitle(R.string.menu_label_about, false);
		hideFloatingButton();
	}

	@Override
	public View onCreateView(final LayoutInflater aInflater, final ViewGroup aContainer, final Bundle aSavedInstanceState) {
		Log.v(TAG, "onCreateView()");

		final View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_about, null);

		final TextView part3 = rootView.findViewById(R.id.about_part3);
		// Html.fromHtml turns the markup in the string resource into styled text for the TextView.
		part3.setText(Html.fromHtml(getString(R.string.about_part3)));

		final TextView caption = rootView.findViewById(R.id.about_caption);
		// The caption resource is formatted with the text "2.0.12" and the integer 30 as its two
		// arguments.
		caption.setText(getString(R.string.about_caption, "2.0.12", 30));

		return rootView;
	}
}
