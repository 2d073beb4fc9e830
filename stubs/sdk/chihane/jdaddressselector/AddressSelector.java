// Stand-in for JDAddressSelector's chihane.jdaddressselector.AddressSelector: a tab row (province, city, county,
// street) over a list; picking an item asks the provider for the next level, and an empty level ends the choice.
package chihane.jdaddressselector;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

public class AddressSelector implements AdapterView.OnItemClickListener {
	private static final int LEVELS = 4;

	private final LinearLayout mView;
	private final TextView[] mTabs = new TextView[LEVELS];
	private final ArrayAdapter<String> mAdapter;
	private final List<List<?>> mLevels = new ArrayList<List<?>>();
	private final Object[] mSelected = new Object[LEVELS];
	private int mLevel;
	private AddressProvider mAddressProvider;
	private OnAddressSelectedListener mListener;

	/**
	 * Lays out only a tab row over a list, while the library's selector also shows a progress bar
	 * while a level loads and an indicator under the selected tab.
	 */
	public AddressSelector(Context context) {
		mView = new LinearLayout(context);
		mView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout tabRow = new LinearLayout(context);
		for (int i = 0; i < LEVELS; i++) {
			final int level = i;
			mTabs[i] = new TextView(context);
			mTabs[i].setPadding(20, 20, 20, 20);
			mTabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLevel(level);
				}
			});
			tabRow.addView(mTabs[i]);
			mLevels.add(new ArrayList<Object>());
		}
		mView.addView(tabRow);
		ListView listView = new ListView(context);
		mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		mView.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	public View getView() {
		return mView;
	}

	public void setOnAddressSelectedListener(OnAddressSelectedListener listener) {
		mListener = listener;
	}

	public void setAddressProvider(AddressProvider addressProvider) {
		mAddressProvider = addressProvider;
		for (int i = 0; i < LEVELS; i++) {
			mSelected[i] = null;
		}
		if (mAddressProvider != null) {
			mAddressProvider.provideProvinces(this.<Province>receiverFor(0));
		}
	}

	private <T> AddressProvider.AddressReceiver<T> receiverFor(final int level) {
		return new AddressProvider.AddressReceiver<T>() {
			@Override
			public void send(List<T> data) {
				if (data == null || data.isEmpty()) {
					if (level > 0) {
						done();
					}
					return;
				}
				mLevels.set(level, new ArrayList<Object>(data));
				showLevel(level);
			}
		};
	}

	private void showLevel(int level) {
		if (level > 0 && mSelected[level - 1] == null) {
			return;
		}
		mLevel = level;
		mAdapter.clear();
		for (Object item : mLevels.get(level)) {
			mAdapter.add(nameOf(item));
		}
		for (int i = 0; i < LEVELS; i++) {
			boolean shown = i == 0 || mSelected[i - 1] != null;
			mTabs[i].setVisibility(shown && i <= level || mSelected[i] != null ? View.VISIBLE : View.GONE);
			mTabs[i].setText(mSelected[i] != null ? nameOf(mSelected[i]) : "请选择");
			mTabs[i].setSelected(i == level);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = mLevels.get(mLevel).get(position);
		mSelected[mLevel] = item;
		for (int i = mLevel + 1; i < LEVELS; i++) {
			mSelected[i] = null;
			mLevels.set(i, new ArrayList<Object>());
		}
		if (mAddressProvider == null || mLevel == LEVELS - 1) {
			done();
		} else if (item instanceof Province) {
			mAddressProvider.provideCitiesWith(((Province) item).id, this.<City>receiverFor(1));
		} else if (item instanceof City) {
			mAddressProvider.provideCountiesWith(((City) item).id, this.<County>receiverFor(2));
		} else if (item instanceof County) {
			mAddressProvider.provideStreetsWith(((County) item).id, this.<Street>receiverFor(3));
		}
	}

	private void done() {
		if (mListener != null) {
			mListener.onAddressSelected((Province) mSelected[0], (City) mSelected[1], (County) mSelected[2], (Street) mSelected[3]);
		}
	}

	private static String nameOf(Object item) {
		if (item instanceof Province) {
			return ((Province) item).name;
		} else if (item instanceof City) {
			return ((City) item).name;
		} else if (item instanceof County) {
			return ((County) item).name;
		}
		return ((Street) item).name;
	}
}
