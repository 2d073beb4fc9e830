/*
 * Shows the seckill time slots as a row of equal-width tabs above a ViewPager that holds one
 * SeckillFragment per slot, with tabs and pages both built from one server reply. loadSeckillTimes
 * fetches the slots, bindSeckillTimeInfo keeps the reply in seckillTimeInfo, and buildTabs
 * inflates the tabs and fragments and opens the pager on the slot flagged as begun. Tab clicks and
 * page swipes both end in updateTabStyle, so the highlighted tab follows the visible page. The
 * slots are fetched again when the screen turns on or a PageSize event with value 1 arrives, and a
 * TabIndex event with value 1 pops up the notice hint.
 */
package com.dormenex.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.api.net.ApiRequest;
import com.dormenex.api.net.ResultCallback;
import com.dormenex.api.request.MobileSecondBeats;
import com.dormenex.api.result.RootResult;
import com.dormenex.api.result.SeckillTimeInfoResult;
import com.dormenex.client.fragment.SeckillFragment;
import com.dormenex.client.observer.EventBus;
import com.dormenex.client.observer.TypedObserver;
import com.dormenex.client.observer.bean.PageSize;
import com.dormenex.client.observer.bean.TabIndex;
import com.dormenex.client.util.CallbackRegistry;
import com.dormenex.client.util.Navigator;
import com.dormenex.client.widget.SeckillNoticePopup;
import com.dormenex.statistics.ClickEventNames;
import com.dormenex.statistics.StatisticsReporter;
import com.elderio.ui.R;

import java.util.ArrayList;
import java.util.List;
import com.renrovel.apptrack.TrackHelper;

/**
 * Acts as its own page-change listener for the pager and as the click listener for the title-bar
 * buttons.
 */
public class SeckillActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private View backView;
    private TextView titleView;
    private View noticeButton;
    private View cheatsButton;
    private LinearLayout tabContainer;
    private View shadowView;
    private ViewPager contentPager;

    /**
     * Taken from the launching intent and copied into every fragment's arguments in buildTabs.
     */
    private int productId;
    /**
     * Rebuilt on each reload; the fragment at index i belongs to the tab at child index i of
     * tabContainer.
     */
    private List<SeckillFragment> fragments;
    /**
     * Last successful reply; null until the first load succeeds, and read by the help button and
     * by tab clicks.
     */
    private SeckillTimeInfoResult seckillTimeInfo;

    // Reloads the seckill times when the screen is turned back on
    private BroadcastReceiver screenOnReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }

            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                try {
                    // Any exception from starting the reload is caught and dropped inside the
                    // receiver callback.
                    loadSeckillTimes();
                } catch (Exception e) {
                }

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both observers are registered here and removed in onDestroy, so events reach this screen
        // only between the two calls.
        EventBus.register(tipEventObserver);
        EventBus.register(startEventObserver);
        setContentView(R.layout.activity_seckill);
        TrackHelper.trackPageName(getString(R.string.jiujiu_click_seckill_page));
        // Views must be found before setupViews wires them, and productId must be read before
        // loadSeckillTimes, because buildTabs copies it into each fragment's arguments.
        findViews();
        readProductId();
        setupViews();
        loadSeckillTimes();

        // The receiver registered here is unregistered in onDestroy to match.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenOnReceiver, filter);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.unregister(tipEventObserver);
        EventBus.unregister(startEventObserver);
        unregisterReceiver(screenOnReceiver);
    }

    private void findViews() {
        backView = findViewById(R.id.title_back);
        titleView = (TextView) findViewById(R.id.title_info);
        noticeButton = findViewById(R.id.title_notice);
        cheatsButton = findViewById(R.id.title_cheats);
        tabContainer = (LinearLayout) findViewById(R.id.seckill_tab_info);
        shadowView = findViewById(R.id.shadow);
        contentPager = (ViewPager) findViewById(R.id.seckill_content);
    }

    private void readProductId() {
        // A missing extra yields 0.
        productId = getIntent().getIntExtra("productId", 0);
    }

    private void setupViews() {
        backView.setVisibility(View.VISIBLE);
        backView.setOnClickListener(this);
        titleView.setText(R.string.seckill_title);
        noticeButton.setOnClickListener(this);
        cheatsButton.setOnClickListener(this);
        // Set here and set again in buildTabs after the adapter is installed.
        contentPager.setOnPageChangeListener(this);
    }

    /**
     * Builds a MobileSecondBeats request, registers it with CallbackRegistry under the activity's
     * hash code, and sends it. Replies that are null or whose mSuccess is not 1 are dropped and
     * errors are ignored, so the tabs already shown stay as they were.
     */
    private void loadSeckillTimes() {
        MobileSecondBeats secondBeat = new MobileSecondBeats();
        CallbackRegistry.addJsonCallback(activity.hashCode(), secondBeat);
        ApiRequest request = new ApiRequest<>(secondBeat);
        request.setActivity(activity);
        request.request(new ResultCallback<SeckillTimeInfoResult>() {
            @Override
            public void onUIResult(RootResult<SeckillTimeInfoResult> result) {
                if (result == null || result.mSuccess != 1) {
                    return;
                }

                bindSeckillTimeInfo(result.mData);
            }

            @Override
            public void onUIError(int errorCode, String errorMsg) {
            }
        }, SeckillTimeInfoResult.class);
    }

    private void bindSeckillTimeInfo(SeckillTimeInfoResult result) {
        // Stored even when mSeckillTimeInfo is null; the readers in onClick check that field
        // themselves.
        seckillTimeInfo = result;
        if (result.mSeckillTimeInfo != null) {
            buildTabs(result.mSeckillTimeInfo.mSeckillTimes);
        }
    }

    /**
     * Rebuilds tabs and fragments from scratch on each reload. A null list leaves the current tabs
     * untouched, while an empty list clears them and installs an adapter with no pages.
     */
    private void buildTabs(List<SeckillTimeInfoResult.SeckillTime> times) {
        if (times == null) {
            return;
        }

        tabContainer.removeAllViews();
        shadowView.setVisibility(View.VISIBLE);
        // Width 0 with weight 1 splits the row evenly, so four slots each get a quarter of the
        // width; the one params object is shared by every tab.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        fragments = new ArrayList<SeckillFragment>();
        int position = 0;
        // Page to open on: it ends as the last slot whose mIsBegin is 1, or 0 if none is. For
        // example, flags 0, 1, 1, 0 give 2.
        int currentPosition = 0;
        for (SeckillTimeInfoResult.SeckillTime time : times) {
            View rootView = LayoutInflater.from(appContext).inflate(R.layout.part_seckill_tab, null);
            // The keyed tag holds the tab's position for tabClickListener, while the plain tag set
            // below holds its TabHolder for updateTabStyle; both coexist on the same view.
            rootView.setTag(R.id.item_data, position);
            TabHolder holder = new TabHolder();
            holder.rootView = rootView.findViewById(R.id.root);
            holder.stateView = (TextView) rootView.findViewById(R.id.tab_state);
            holder.timeView = (TextView) rootView.findViewById(R.id.tab_time);
            holder.lineView = rootView.findViewById(R.id.line);

            holder.stateView.setText(time.mSeckillStateInfo);
            holder.timeView.setText(time.mSeckillInfo);

            // The first tab hides its divider so dividers appear only between tabs.
            if (position == 0) {
                holder.lineView.setVisibility(View.GONE);
            }

            rootView.setTag(holder);
            rootView.setOnClickListener(tabClickListener);
            tabContainer.addView(rootView, params);

            SeckillFragment fragment = new SeckillFragment();
            Bundle bundle = new Bundle();
            // Each fragment receives its slot id, the product id and the slot's time text as
            // arguments.
            bundle.putString("seckillId", time.mSeckillId);
            bundle.putInt("productId", productId);
            bundle.putString("SeckillTime", time.mSeckillInfo);
            fragment.setArguments(bundle);
            fragments.add(fragment);

            if (time.mIsBegin == 1) {
                currentPosition = position;
            }
            position++;
        }

        FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }
        };
        if (times.size() > 0) {
            updateTabStyle(currentPosition);
        }
        contentPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every slot's fragment stays attached while
        // swiping instead of being destroyed and recreated.
        contentPager.setOffscreenPageLimit(adapter.getCount());
        // Jumps to the begun slot without animation.
        contentPager.setCurrentItem(currentPosition, false);
        contentPager.setOnPageChangeListener(this);
    }

    private void showNotices() {
        // Anchored below the notice button; dismissDelayed closes it after a delay.
        SeckillNoticePopup popup = new SeckillNoticePopup(activity);
        popup.showAsDropDown(noticeButton);
        popup.dismissDelayed();
    }

    /**
     * Detaches the page listener while changing the page, so onPageSelected does not restyle the
     * tabs a second time after the caller's updateTabStyle, then restores it.
     */
    private void selectPage(int position) {
        contentPager.setOnPageChangeListener(null);
        contentPager.setCurrentItem(position);
        contentPager.setOnPageChangeListener(this);
    }

    /**
     * Highlights the tab at position with a red background and white text and dims all others; a
     * position outside 0 to count-1 leaves every tab dimmed. Each child must carry a TabHolder as
     * its plain tag, as set in buildTabs.
     */
    private void updateTabStyle(int position) {
        int count = tabContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            TabHolder holder = (TabHolder) tabContainer.getChildAt(i).getTag();
            if (position == i) {
                holder.rootView.setBackgroundColor(getResources().getColor(R.color.red_fc));
                holder.timeView.setTextColor(getResources().getColor(R.color.white));
                holder.stateView.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.rootView.setBackgroundColor(getResources().getColor(R.color.black_40));
                holder.timeView.setTextColor(getResources().getColor(R.color.gray_99));
                holder.stateView.setTextColor(getResources().getColor(R.color.gray_99));
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipes reach here and keep the highlighted tab in step with the page.
        updateTabStyle(position);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.title_back:
                finish();
                break;

            case R.id.title_cheats:
                // The help page opens only once a reply with slot info has been loaded; before
                // that the tap does nothing.
                if (seckillTimeInfo != null && seckillTimeInfo.mSeckillTimeInfo != null) {
                    Navigator.openWebPage(activity, seckillTimeInfo.mSeckillTimeInfo.mHelpUrl);
                    StatisticsReporter.trackEventOnly("Page_Spike_Button-Secret");
                }
                break;

            case R.id.title_notice:
                // The notice button opens the reminder list screen; the popup from showNotices
                // appears only through the TabIndex event.
                Navigator.openSeckillNotice(activity);
                StatisticsReporter.trackEventOnly("Page_Spike_Button-Reminder");
                break;
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads the position stored under R.id.item_data in buildTabs.
            int position = (Integer) view.getTag(R.id.item_data);

            updateTabStyle(position);
            selectPage(position);

            // The event name is seckillSwitch applied to this tab's time text, sent only for
            // positions below the length of spikeNames; a time text that seckillSwitch does not
            // recognise yields an empty name.
            if(position < ClickEventNames.SpikeButtonNames.spikeNames.length) {
                StatisticsReporter.trackEventOnly(seckillSwitch(seckillTimeInfo.mSeckillTimeInfo.mSeckillTimes.get(position).mSeckillInfo));
            }

            // Tracks the click as the page name with the slot time appended directly, and logs the
            // same pair joined by an underscore.
            TrackHelper.trackClick(getString(R.string.jiujiu_click_seckill_page), getString(R.string.jiujiu_click_seckill_page) +"" + seckillTimeInfo.mSeckillTimeInfo.mSeckillTimes.get(position).mSeckillInfo);
            Logger.e(getString(R.string.jiujiu_click_seckill_page), getString(R.string.jiujiu_click_seckill_page) + "_" + seckillTimeInfo.mSeckillTimeInfo.mSeckillTimes.get(position).mSeckillInfo);
        }
    };

    /**
     * Caches the four views of one tab so updateTabStyle can restyle it without repeated lookups.
     */
    private static class TabHolder {
        public View rootView;
        public TextView timeView;
        public TextView stateView;
        public View lineView;
    }

    @Override
    protected String getPageName() {
        return "Page_Spike";
    }

    // Reloads the seckill times when an event with value 1 arrives
    private TypedObserver<PageSize> startEventObserver = new TypedObserver<PageSize>() {
                @Override
                public void notify(PageSize counter) {
                    onStartEvent(counter);
                }

                public void onStartEvent(PageSize counter) {
                    // Null events and values other than 1 are ignored.
                    if (counter != null ) {
                        switch (counter.pageSize) {
                            case 1: {
                                loadSeckillTimes();
                                break;
                            }
                        }
                    }
                }


                @Override
                public Class<PageSize> getType() {

                    return PageSize.class;
                }
            };

    /**
     * Shows the notice popup when a TabIndex event with tabIndex 1 arrives; null events and other
     * values are ignored.
     */
    private TypedObserver<TabIndex> tipEventObserver = new TypedObserver<TabIndex>() {
        @Override
        public void notify(TabIndex counter) {
            onTipEvent(counter);
        }

        public void onTipEvent(TabIndex counter) {
            if (counter != null) {
                switch (counter.tabIndex) {
                    case 1:
                        showNotices();
                        break;
                }
            }
        }


        @Override
        public Class<TabIndex> getType() {
            return TabIndex.class;
        }
    };

    /**
     * Maps a whole-hour time text to the spikeNames entry for that hour. Hours 0 to 9 match with
     * or without a leading zero, hours 10 to 23 only in two-digit form. For example, "7:00" and
     * "07:00" both give spikeNames[7] and "10:00" gives spikeNames[10], while "7:30", "24:00" or
     * null give the empty string. Null matches no branch because equals is called on the
     * constants.
     */
    public static String seckillSwitch(String str) {
        String name = "";
        if("00:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[0];
        } else if("0:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[0];
        } else if("01:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[1];
        } else if("1:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[1];
        } else if("02:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[2];
        } else if("2:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[2];
        } else if("03:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[3];
        } else if("3:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[3];
        } else if("04:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[4];
        } else if("4:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[4];
        } else if("05:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[5];
        } else if("5:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[5];
        } else if("06:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[6];
        } else if("6:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[6];
        } else if("07:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[7];
        } else if("7:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[7];
        } else if("08:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[8];
        } else if("8:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[8];
        } else if("09:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[9];
        } else if("9:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[9];
        } else if("10:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[10];
        } else if("11:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[11];
        } else if("12:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[12];
        } else if("13:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[13];
        } else if("14:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[14];
        } else if("15:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[15];
        } else if("16:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[16];
        } else if("17:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[17];
        } else if("18:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[18];
        } else if("19:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[19];
        } else if("20:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[20];
        } else if("21:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[21];
        } else if("22:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[22];
        } else if("23:00".equals(str)) {
            name = ClickEventNames.SpikeButtonNames.spikeNames[23];
        } else {
            name = "";
        }
        return name;
    }

}
