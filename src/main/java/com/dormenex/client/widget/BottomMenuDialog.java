/*
 * Shows a dialog of text menu rows at the bottom of the screen, built through the nested Builder.
 * The Builder creates the dialog and its content view in its constructor. setMenuItems later
 * supplies string resource ids and a listener, which the adapter and the item click read. show
 * attaches the content once and returns the dialog without displaying it. The cancel view, a row
 * tap and a touch above the list all go through dismiss, which also drops the Builder's dialog
 * reference.
 */
package com.dormenex.client.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dormenex.log.Logger;
import com.dormenex.client.widget.dialog.BaseDialog;
import com.elderio.ui.R;

import java.util.ArrayList;

/**
 * @description: bottom slide-up menu dialog
 */
public class BottomMenuDialog extends BaseDialog
{  
	public BottomMenuDialog(Activity context, int theme) {
		super(context, theme);
	}
	
	/**
	 * Holds one dialog for its whole life; after dismiss the dialog field is null and the two
	 * setters do nothing.
	 */
	public static class Builder implements View.OnClickListener, AdapterView.OnItemClickListener {
		private BottomMenuDialog dialog;
		private ListView menuList;
		private LinearLayout bottomMenuContainer;
		private ArrayList<Integer> menuItems;
		private Activity activity;
		private AdapterView.OnItemClickListener itemClickListener;
		private View contentView;

		public Builder(Activity activity)
		{
			this.activity = activity;
			initViews();
		}

		private void initViews()
		{
			dialog = new BottomMenuDialog(activity, R.style.ShareDialogStyle);
			setCancelable(true);
			setCanceledOnTouchOutside(true);
			
			contentView = LinearLayout.inflate(activity, R.layout.common_up_slide_dialog_layout, null);
			contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
			menuList = (ListView)contentView.findViewById(R.id.menu_list);
			menuList.setOnItemClickListener(this);
			
			bottomMenuContainer = (LinearLayout)contentView.findViewById(R.id.bottom_menu_container);
			// The adapter is set before any items exist. It reads the Builder's menuItems field on
			// each call, so items passed to setMenuItems later still show without resetting the
			// adapter.
			menuList.setAdapter(new MenuAdapter());
			
			// a touch above the menu list closes the dialog
			contentView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
					int rawY = (int) event.getRawY();
					// Compares the raw screen y with the list's top edge, taking the list as flush
					// with the screen bottom: on a 1920 px screen with a 600 px list, a touch at
					// 1300 dismisses and one at 1400 only logs.
					if (rawY <= screenHeight - menuList.getHeight()) {
						dismiss();
					} else {
						Logger.log("cancel board Error");
					}
					return false;
				}
			});
		}
		
		public BottomMenuDialog show() {
			// Guards against adding the same content view twice when show is called again.
			if (contentView.getParent() == null) {
				dialog.addContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			return dialog;
		}
		
		public void dismiss() {
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}

		public void setCancelable(boolean cancelable)
		{
			if (dialog != null)
			{
				dialog.setCancelable(cancelable);
			}
		}

		public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside)
		{
			if (dialog != null)
			{
				dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
			}
		}
		
		
		public Builder setMenuItems(ArrayList<Integer> menuItems, AdapterView.OnItemClickListener itemClickListener) {
			this.menuItems = menuItems;
			this.itemClickListener = itemClickListener;
			return this;
		}


		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Closes the dialog before forwarding the tap, so the listener runs with the dialog
			// already dismissed.
			dismiss();
			if (itemClickListener != null) {
				itemClickListener.onItemClick(parent, view, position, id);
			}
		}
		
		
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.tv_cancel) {
				dismiss();
			}  
		}
		
		
		/* 
		 * MenuAdapter
		 */
		public class MenuAdapter extends BaseAdapter {
			
			public Integer getMenuItem(int position) {
				if (menuItems != null && menuItems.size() > 0) {
					return menuItems.get(position);
				}
				return 0;
			}
			
			@Override
			public Object getItem(int position) {
				return getMenuItem(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public int getCount() {
				if (menuItems != null && menuItems.size() > 0) {
					return menuItems.size();
				}
				return 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Inflates a fresh row on each call and ignores convertView; each item is a string
				// resource id resolved through the activity.
				View v = View.inflate(activity, R.layout.bottom_menu_list_item, null);
				TextView textView = (TextView) v.findViewById(R.id.bottom_menu_item_text);
				textView.setText(activity.getString(menuItems.get(position)));
				// With the text view neither focusable nor clickable, the row takes the tap and
				// the list's item click listener fires.
				textView.setFocusable(false);
				textView.setClickable(false);
				return v;
			}
		}
	}
}
