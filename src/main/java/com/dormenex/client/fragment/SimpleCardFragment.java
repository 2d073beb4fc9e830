/*
 * Shows a single card whose title is taken from the title field. Tapping the title opens the map
 * screen through Navigator, passing the current activity, a null name and a null location.
 */
package com.dormenex.client.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.dormenex.client.util.Navigator;
import com.elderio.ui.R;

@SuppressLint("ValidFragment")
public class SimpleCardFragment extends BaseFragment {
	private String title;
	private TextView titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fr_simple_card, null);
		titleView = (TextView) view.findViewById(R.id.card_title_tv);
		titleView.setText(title);
		titleView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Navigator.openMap(
						(Context) getActivity(), (String) null, (LatLonPoint) null);

			}
		});

		return view;
	}

	@Override
	public String getPageName() {
		// Returns an empty page name rather than null.
		return "";
	}

}
