/*
 * Hosts a product list beside a right-hand drawer of filter conditions. onCreate puts
 * ProductListFragment in the content frame and ConditionFragment in the drawer frame.
 * showConditionNext adds a ConditionBrandFragment over the menu in that same frame, and
 * showCondition removes it again. The public methods lock, open and close the drawer and refresh
 * the brand list, and openMenu restores the menu fragment's cached condition info as the drawer
 * opens.
 */
package com.dormenex.client.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.FrameLayout;

import com.dormenex.api.result.ConditionResultInfo;
import com.dormenex.client.fragment.ConditionBrandFragment;
import com.dormenex.client.fragment.ConditionFragment;
import com.dormenex.client.fragment.ProductListFragment;
import com.dormenex.client.util.CommonUtils;
import com.elderio.ui.R;

public class ProductListActivity extends BaseActivity {
	private ProductListFragment goodsListFragment;
	private ConditionFragment conditionMenuFragment;
	private ConditionBrandFragment conditionDetailFragment;
	private DrawerLayout drawerLayout;
	private FrameLayout rightFrame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_list);

		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerListener(drawerListener);
		rightFrame = (FrameLayout) findViewById(R.id.right_frame);

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		goodsListFragment = new ProductListFragment();
		conditionMenuFragment = new ConditionFragment();

		transaction.add(R.id.content_frame, goodsListFragment);
		transaction.add(R.id.right_frame, conditionMenuFragment);
		transaction.commit();
	}

	/**
	 * 设置当前页面是否可以打开menu
	 * 
	 * @param canShow
	 *            当传入的值为true的时候，允许打开menu，当传入的值为false的时候，屏蔽打开menu的方法
	 */
	public void setMenuCanShow(boolean canShow) {
		// Locking the drawer closed also makes the list fragment's condition control unclickable,
		// and unlocking makes it clickable again. The fragment is told only while it is added.
		if (canShow) {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
			if (goodsListFragment.isAdded()) {
				goodsListFragment.setConditionClickable(canShow);
			}
		} else {
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			if (goodsListFragment.isAdded()) {
				goodsListFragment.setConditionClickable(canShow);
			}
		}
	}

	public void showCondition() {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Removes the detail fragment if one was ever made, then shows the menu again. The field
		// keeps its reference after the removal.
		if (conditionDetailFragment != null) {
			transaction.remove(conditionDetailFragment);
		}
		transaction.show(conditionMenuFragment);
		transaction.commit();
	}

	public void showConditionNext(ConditionResultInfo.AttrListItem item) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

		Bundle bundle = new Bundle();
		bundle.putSerializable("attrListItem", item);
		// A new detail fragment is created on each call and added on top of the menu in
		// right_frame, without hiding the menu and without a back-stack entry.
		conditionDetailFragment = new ConditionBrandFragment();
		conditionDetailFragment.setArguments(bundle);

		transaction.add(R.id.right_frame, conditionDetailFragment);
		transaction.commit();
	}

	public void closeMenu() {
		drawerLayout.closeDrawers();
	}

	public void openMenu() {
		if (goodsListFragment != null) {
			// The list's composite menu is dismissed before the drawer opens.
			goodsListFragment.dismissCompositeMenu();
		}

        drawerLayout.openDrawer(rightFrame);
        //如果有缓存，加载缓存
        if (conditionMenuFragment != null && conditionMenuFragment.savedConditionInfo != null) {
            //加载缓存
            conditionMenuFragment.conditionInfo = CommonUtils.convertType(ConditionResultInfo.class, conditionMenuFragment.savedConditionInfo);
        }
	}

	public void notifyCondition() {
		if (conditionMenuFragment != null) {
			conditionMenuFragment.refreshBrandList();
		}

	}

	/**
	 * Every callback is empty, so drawer events trigger nothing here.
	 */
	private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
		@Override
		public void onDrawerOpened(View drawerView) {
		}

		@Override
		public void onDrawerClosed(View drawerView) {
		}

		@Override
		public void onDrawerStateChanged(int newState) {
		}

		@Override
		public void onDrawerSlide(View drawerView, float slideOffset) {
		}
	};

	@Override
	protected String getPageName() {
		// Returns an empty page name, and both statis checks below return false for this page.
		return "";
	}

	@Override
	public boolean isNeedStartStatis() {
		return false;
	}

	@Override
	public boolean isNeedEndStatis() {
		return false;
	}
}
