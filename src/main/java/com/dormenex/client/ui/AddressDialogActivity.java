/*
 * A picker that returns an address to its caller through setResult; releasing a touch above its
 * content area closes it. When the intent carries saved addresses, the picker lists them first,
 * with the checked one passed to the adapter, and a tap returns that item as userCheckedAddress.
 * The choose-other view then swaps to a province, city and district selector fed from the shared
 * REGIONS tree. With no saved addresses, the selector shows at once. When the selector reports a
 * choice, the names and ids go back as extras. Each finish here is followed by
 * overridePendingTransition(0, 0), so no transition animation plays.
 */
package com.dormenex.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import chihane.jdaddressselector.AddressProvider;
import chihane.jdaddressselector.AddressSelector;
import chihane.jdaddressselector.OnAddressSelectedListener;
import chihane.jdaddressselector.model.City;
import chihane.jdaddressselector.model.County;
import chihane.jdaddressselector.model.Province;
import chihane.jdaddressselector.model.Street;

import com.dormenex.api.result.AddressListResultInfo.AddrListItem;
import com.dormenex.client.adapter.AddressListAdapter2;
import com.dormenex.client.bean.CityModel;
import com.dormenex.client.bean.DistrictModel;
import com.dormenex.client.bean.ProvinceModel;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 接收地址选择器
 */
public class AddressDialogActivity extends AddressBaseActivity implements View.OnClickListener {

    private AddressListAdapter2 userAdapter;

    private RelativeLayout selectorLayout;
    private View backView;

    private View cancelView;

    private FrameLayout chooseLayout;

    private ListView userListView;

    private View chooseOtherView;

    private List<AddrListItem> userAddresses;

    private AddrListItem checkedAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_address_layout);
        // readIntent must run first because setupViews picks the mode from userAddresses, and
        // initAddressSelector needs chooseLayout from initViews to host the selector view.
        readIntent();
        initViews();
        initAddressSelector();
        setupViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // Either extra may be absent; a null or empty list makes setupViews show the selector
        // directly.
        userAddresses = (List<AddrListItem>)intent.getSerializableExtra("userAddressData");
        checkedAddress = (AddrListItem)intent.getSerializableExtra("userAddressCheckedItem");
    }

    private void initViews() {
        backView = findViewById(R.id.select_address_back);
        cancelView = findViewById(R.id.select_address_cancel);
        selectorLayout = (RelativeLayout)findViewById(R.id.rela_address_selector);
        chooseLayout = (FrameLayout)findViewById(R.id.address_choose);
        userListView = (ListView)findViewById(R.id.address_user);
        chooseOtherView = findViewById(R.id.address_choose_other);
    }

    private void setupViews() {
        backView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Back stays hidden in list mode. It shows only after switching to the selector, where it
        // returns to the list.
        backView.setVisibility(View.INVISIBLE);
        cancelView.setVisibility(View.VISIBLE);
        if (userAddresses != null && userAddresses.size() > 0) {
            userListView.setVisibility(View.VISIBLE);
            chooseOtherView.setVisibility(View.VISIBLE);
            // The switch listener is bound only when there is a list to switch from.
            chooseOtherView.setOnClickListener(this);
            chooseLayout.setVisibility(View.GONE);
            userAdapter = new AddressListAdapter2(getApplicationContext());
            userAdapter.setAddressList(userAddresses);
            userAdapter.setCheckedAddress(checkedAddress);
            userListView.setAdapter(userAdapter);
            userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(
                        AdapterView<?> parent,
                        View view,
                        int position,
                        long id) {
                    // Returns the tapped saved address object itself as the result extra.
                    AddrListItem item = (AddrListItem)parent.getAdapter().getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("userCheckedAddress", item);
                    setResult(RESULT_OK, intent);
                    finish();
                    // Zero for both animation resources suppresses the exit transition.
                    overridePendingTransition(0, 0);
                }
            });
        } else {
            userListView.setVisibility(View.GONE);
            chooseOtherView.setVisibility(View.GONE);
            chooseLayout.setVisibility(View.VISIBLE);
        }
    }

    private void initAddressSelector() {
        AddressSelector addressSelector = new AddressSelector(getApplicationContext());

        // The selector asks for one level at a time. Each answer is a list built from REGIONS, so
        // an unloaded REGIONS yields empty lists rather than an exception.
        addressSelector.setAddressProvider(new AddressProvider() {

            @Override
            public void provideProvinces(
                    AddressProvider.AddressReceiver<chihane.jdaddressselector.model.Province> addressReceiver) {
                List<chihane.jdaddressselector.model.Province> provinceList = new ArrayList<chihane.jdaddressselector.model.Province>();
                if (REGIONS != null && REGIONS.provinceList != null) {
                    for (ProvinceModel provinceModel : REGIONS.provinceList) {
                        chihane.jdaddressselector.model.Province provice = new chihane.jdaddressselector.model.Province();
                        provice.id = provinceModel.id;
                        provice.name = provinceModel.name;
                        provinceList.add(provice);
                    }
                }
                addressReceiver.send(provinceList);
            }

            @Override
            public void provideCitiesWith(
                    int provinceId,
                    AddressProvider.AddressReceiver<chihane.jdaddressselector.model.City> addressReceiver) {
                List<chihane.jdaddressselector.model.City> cityList = new ArrayList<chihane.jdaddressselector.model.City>();
                if (REGIONS != null && REGIONS.provinceList != null) {
                    for (ProvinceModel provinceModel : REGIONS.provinceList) {
                        // Only the first province whose id matches is used; the break ends the
                        // search there.
                        if (provinceModel.id == provinceId) {
                            if (provinceModel.cityList != null) {
                                for (CityModel cityModel : provinceModel.cityList) {
                                    chihane.jdaddressselector.model.City city = new chihane.jdaddressselector.model.City();
                                    city.id = cityModel.id;
                                    city.name = cityModel.name;
                                    cityList.add(city);
                                }
                            }
                            break;
                        }
                    }
                }
                addressReceiver.send(cityList);
            }

            @Override
            public void provideCountiesWith(
                    int cityId,
                    AddressProvider.AddressReceiver<chihane.jdaddressselector.model.County> addressReceiver) {
                List<chihane.jdaddressselector.model.County> countyList = new ArrayList<chihane.jdaddressselector.model.County>();
                if (REGIONS != null && REGIONS.provinceList != null) {
                    // Unlike the city lookup, this scans the cities of every province without
                    // stopping, so every city with the given id adds its districts.
                    for (ProvinceModel provinceModel : REGIONS.provinceList) {
                        if (provinceModel.cityList != null) {
                            for (CityModel cityModel : provinceModel.cityList) {
                                if (cityModel.id == cityId) {
                                    if (cityModel.districtList != null) {
                                        for (DistrictModel districtModel : cityModel.districtList) {
                                            chihane.jdaddressselector.model.County county = new chihane.jdaddressselector.model.County();
                                            county.id = districtModel.id;
                                            county.name = districtModel.name;
                                            countyList.add(county);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                addressReceiver.send(countyList);
            }

            @Override
            public void provideStreetsWith(
                    int countyId,
                    AddressProvider.AddressReceiver<chihane.jdaddressselector.model.Street> addressReceiver) {
                // The street level is not built from REGIONS; null is sent in place of a list.
                addressReceiver.send(null);
            }
        });

        addressSelector.setOnAddressSelectedListener(new OnAddressSelectedListener() {

            @Override
            public void onAddressSelected(
                    Province province,
                    City city,
                    County county,
                    Street street) {
                Intent data = new Intent();
                // A missing level comes back as an empty name with its id key left out. For
                // example, a null county gives a district of "" and no districtId extra.
                data.putExtra("province", province == null ? "" : province.name);
                data.putExtra("city", city == null ? "" : city.name);
                data.putExtra("district", county == null ? "" : county.name);
                if (province != null) {
                    data.putExtra("provinceId", province.id);
                }
                if (city != null) {
                    data.putExtra("cityId", city.id);
                }
                if (county != null) {
                    data.putExtra("districtId", county.id);
                }
                setResult(RESULT_OK, data);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // The selector's view lives inside chooseLayout, which setupViews, showSelector and
        // showUserList hide or reveal.
        View view = addressSelector.getView();
        chooseLayout.addView(view);

    }

    /**
     * Switches to the region selector; cancel stays visible in both modes.
     */
    private void showSelector() {
        userListView.setVisibility(View.GONE);
        chooseOtherView.setVisibility(View.GONE);
        chooseLayout.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        cancelView.setVisibility(View.VISIBLE);
    }

    private void showUserList() {
        userListView.setVisibility(View.VISIBLE);
        chooseOtherView.setVisibility(View.VISIBLE);
        chooseLayout.setVisibility(View.GONE);
        backView.setVisibility(View.INVISIBLE);
        cancelView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.address_choose_other:
                showSelector();
                break;
            case R.id.select_address_back:
                showUserList();
                break;
            case R.id.select_address_cancel:
                finish();
                overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Releasing a touch above the top edge of selectorLayout closes the screen without a
        // result, like cancel. Touches that a child view consumes do not reach this method.
        if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < selectorLayout.getTop()) {
            finish();
            overridePendingTransition(0, 0);
        }
        return super.onTouchEvent(event);
    }

}
