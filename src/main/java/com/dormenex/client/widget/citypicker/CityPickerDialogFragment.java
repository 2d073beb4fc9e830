/*
 * Builds a full-screen dialog in code: a cancel label, then a list with a centred letter overlay
 * and, once data arrives, a side letter bar. The list first shows only the located city. It is
 * then rebuilt from the city index request's reply into one flat rows list of section titles and
 * cities, which the adapter reads. Tapping a city reports it with the stored type and dismisses;
 * onDismiss reports a cancel only when no city was picked.
 */
package com.dormenex.client.widget.citypicker;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ContextThemeWrapper;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.CityIndexRequest;
import com.dormenex.api.result.RootResult;
import com.dormenex.client.widget.DpUtil;
import com.dormenex.client.widget.citypicker.listener.CityPickCallback;
import com.dormenex.client.widget.citypicker.model.City2;
import com.dormenex.client.widget.citypicker.model.CityIndexData;
import com.dormenex.client.widget.citypicker.model.LocatedCity;
import com.dormenex.client.widget.citypicker.view.SideIndexBar;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen city list: the located city, the hot cities and every city under its letter, as
 * the server's city index gives them, with a letter bar to jump. A tap picks the city; closing
 * or going back cancels.
 */
public class CityPickerDialogFragment extends DialogFragment implements SideIndexBar.OnLetterChangeListener {

    /**
     * The cities come from the server's city index; City2 and SideIndexBar read its JSON fields.
     */
    public static boolean useLocalData = false;

    private LocatedCity locatedCity;
    /**
     * Passed back unchanged with the chosen city.
     */
    private int type;
    private CityPickCallback callback;
    /**
     * Set by a pick or by the first cancel report, so onDismiss reports a cancel at most once and
     * never after a pick.
     */
    private boolean picked;
    /** Section titles (String) and cities (City2), in list order. */
    private final List<Object> rows = new ArrayList<Object>();
    private ListView listView;
    private FrameLayout content;
    private TextView overlay;

    /**
     * The arguments go into fields of a new instance before it is shown; the fullscreen theme
     * makes the dialog fill the screen.
     */
    public static void show(FragmentActivity activity, LocatedCity locatedCity, int type, CityPickCallback callback) {
        CityPickerDialogFragment fragment = new CityPickerDialogFragment();
        fragment.locatedCity = locatedCity;
        fragment.type = type;
        fragment.callback = callback;
        fragment.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        fragment.show(activity.getSupportFragmentManager(), "CityPickerDialogFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView close = new TextView(getActivity());
        close.setText(R.string.cancel);
        close.setPadding(DpUtil.dpToPx(getActivity(), 15), DpUtil.dpToPx(getActivity(), 12), 0, DpUtil.dpToPx(getActivity(), 12));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(close);

        content = new FrameLayout(getActivity());
        listView = new ListView(getActivity());
        // The adapter field is initialised with the fragment, before onCreateView runs, and reads
        // rows live.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Section titles are ignored; only City2 rows make a pick.
                Object row = rows.get(position);
                if (row instanceof City2) {
                    picked = true;
                    if (callback != null) {
                        callback.onCitySelected(type, (City2) row);
                    }
                    dismiss();
                }
            }
        });
        content.addView(listView);
        overlay = new TextView(getActivity());
        overlay.setTextSize(30);
        overlay.setGravity(Gravity.CENTER);
        overlay.setVisibility(View.GONE);
        content.addView(overlay, new FrameLayout.LayoutParams(DpUtil.dpToPx(getActivity(), 80), DpUtil.dpToPx(getActivity(), 80), Gravity.CENTER));
        // Weight 1 with height 0 gives the list all the height left under the cancel label.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Fills the list with the located city at once, before the request replies.
        showCities(null);
        loadCities();
        return root;
    }

    private void loadCities() {
        // Errors are ignored, which leaves the list showing only the located city.
        new ApiRequest<CityIndexData>(new CityIndexRequest()).request(new ResultCallback<CityIndexData>() {
            @Override
            public void onUIResult(RootResult<CityIndexData> result) {
                // A reply that comes after the picker was closed or its screen left is dropped.
                if (isAdded() && RootResult.isBusinessOk(result) && result.mData != null) {
                    showCities(result.mData);
                }
            }

            @Override
            public void onUIError(int code, String message) {
            }
        }, CityIndexData.class);
    }

    private void showCities(CityIndexData data) {
        rows.clear();
        if (locatedCity != null && locatedCity.getCityName() != null) {
            rows.add(locatedCity.getSectionLetter());
            rows.add(locatedCity);
        }
        if (data != null) {
            if (data.getHotCities() != null && !data.getHotCities().isEmpty()) {
                rows.add(data.getHotCities().get(0).getSectionLetter());
                rows.addAll(data.getHotCities());
            }
            String letter = null;
            // A new title starts whenever the letter differs from the previous city's, so the
            // index's order must keep each letter together or a title repeats: A, A, B gives A,
            // a1, a2, B, b1.
            for (City2 city : data.getAllCities()) {
                if (!city.getSectionLetter().equals(letter)) {
                    letter = city.getSectionLetter();
                    rows.add(letter);
                }
                rows.add(city);
            }
            // The bar sizes its rows when it is laid out, so it is added once its letters are known.
            SideIndexBar indexBar = new SideIndexBar(new ContextThemeWrapper(getActivity(), R.style.DefaultCityPickerTheme));
            indexBar.setFirstLetterList(data.getFirstLetters());
            indexBar.setOverlayView(overlay).setOnLetterChangeListener(this);
            // Aligned to the end edge, 36 dp wide, over the list; the overlay passed in shows the
            // current letter.
            content.addView(indexBar, new FrameLayout.LayoutParams(DpUtil.dpToPx(getActivity(), 36), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLetterChanged(String letter, int position) {
        // indexOf matches only titles, since String.equals is false for a City2. It takes the
        // first equal title, so a letter also used for the located or hot section jumps there.
        int index = rows.indexOf(letter);
        if (index >= 0) {
            listView.setSelection(index);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A pick has already set picked, so this reports only a close without a choice.
        if (!picked && callback != null) {
            picked = true;
            callback.onCancel();
        }
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Titles (type 0) and cities (type 1) get separate recycled views, so the colours set
            // at creation suit any view reused for the same type.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position) instanceof City2 ? 1 : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) convertView;
            if (view == null) {
                view = new TextView(parent.getContext());
                int padding = DpUtil.dpToPx(parent.getContext(), 15);
                view.setPadding(padding, padding / 2, padding, padding / 2);
                if (getItemViewType(position) == 0) {
                    view.setBackgroundColor(Color.rgb(240, 240, 240));
                    view.setTextColor(Color.GRAY);
                } else {
                    view.setTextColor(Color.BLACK);
                }
            }
            Object row = rows.get(position);
            // Titles are shown as their string, cities by name.
            view.setText(row instanceof City2 ? ((City2) row).getCityName() : String.valueOf(row));
            return view;
        }
    };
}
