/*
 * Shows one level of a menu as a header plus a list of rows. The constructor inflates the frame
 * layout into this view, sets the header title and makes the header clickable only when hasBack is
 * true. setMenu turns each BranchMenu item into a row map for a SimpleAdapter. Row taps are
 * forwarded to the listener together with the menu item at the same position. When hasBack is
 * true, setListener must be called before the header can be tapped, because the header click calls
 * the listener directly.
 */
package com.galvato.android.drcontrol.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galvato.android.drcontrol.R;
import com.galvato.android.drcontrol.menu.BranchMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuListView extends FrameLayout {
	
	/**
	 * Row map keys, matched by index to the view ids in TO_LIST. The Image entry holds a drawable
	 * resource id, or 0 for rows without an arrow.
	 */
	private static final String[] FROM_LIST = new String[] {
		"Title", "Value", "Image"
	};
	
	private static final int[] TO_LIST = new int[] {
		R.id.textViewRowTitle, R.id.textViewRowValue, R.id.imageViewMenuRowArrow
	};
	
	private ListView mList;
	private List<Map<String, Object>> mItemList;
	private SimpleAdapter mAdapter;
	private BranchMenu mMenu;
	// リスナー
	private OnClickMenuItemListener mListener;
	
	public interface OnClickMenuItemListener{
		public void onClickHeader();
		public void onClickItem(int position, DRMenuItem menuItem);
	}
	
	
	public MenuListView(Context context, String headerTitle, boolean hasBack) {
		super(context);

		View rootView = View.inflate(context, R.layout.frame_menu, this);
		
		mList = (ListView)rootView.findViewById(R.id.listViewMenu);
		TextView tv = (TextView)rootView.findViewById(R.id.textViewMenuHeader);
		tv.setText(headerTitle);
		
		if(hasBack){
			((ImageView)rootView.findViewById(R.id.imageViewMenuHeaderBack)).setImageResource(R.drawable.common_icon_menu_back);
			rootView.findViewById(R.id.relativeLayoutMenuHeader).setClickable(true);
			rootView.findViewById(R.id.relativeLayoutMenuHeader).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mListener.onClickHeader();
				}
			});
		}else{
			((ImageView)rootView.findViewById(R.id.imageViewMenuHeaderBack)).setImageDrawable(null);
			rootView.findViewById(R.id.relativeLayoutMenuHeader).setClickable(false);
		}
		
		// The adapter keeps this exact list, so setMenu must refill it in place rather than
		// replace it.
		mItemList = new ArrayList<Map<String, Object>>();
		mAdapter = new SimpleAdapter(context, mItemList, R.layout.frame_menu_row, FROM_LIST, TO_LIST);
		mList.setAdapter(mAdapter);
		
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				 // Taps are ignored until both a listener and a menu are set. The position indexes
				 // straight into mMenu, which relies on setMenu having built the rows in menu
				 // order.
				 if(mListener != null && mMenu != null){
					 DRMenuItem menuItem = mMenu.getItem(position);
					 mListener.onClickItem(position, menuItem);
				 }
			}
		 });
		
	}
	
	public void setListener(OnClickMenuItemListener listener){
		mListener = listener;
	}
	
	/**
	 * menu must not be null, since its item count is read straight away. The old rows are cleared
	 * first, so each call fully replaces the list.
	 */
	public void setMenu(BranchMenu menu){
		mMenu = menu;
		
		mItemList.clear();
		
		for(int i = 0; i < menu.getItemCount(); i++){
			DRMenuItem item = menu.getItem(i);
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(FROM_LIST[0], item.title);
			map.put(FROM_LIST[1], item.valueName);
			if(item.arrow)
				map.put(FROM_LIST[2], R.drawable.common_icon_menu_next);
			else
				map.put(FROM_LIST[2], 0);
			mItemList.add(map);
		}
		
		// Tells the ListView that the shared list changed so that it redraws the rows.
		mAdapter.notifyDataSetChanged();
	}
	
	public BranchMenu.Menu getPreviousMenu(){
		if(mMenu != null){
			return mMenu.getPreviousMenu();
		}
		// Returns null until a menu has been set.
		return null;
	}
}
