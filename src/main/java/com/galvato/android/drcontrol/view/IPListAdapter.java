/*
 * Adapter that shows IPListData rows. It reuses a recycled row view when given one and otherwise
 * inflates the supplied item layout. It then fills three text views with the entry's name, its
 * address and its localized availability text.
 */
package com.galvato.android.drcontrol.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class IPListAdapter extends ArrayAdapter<IPListData> {
	
	private Context context;
	private LayoutInflater inflater;
	private int listItemLayoutId;
	private int textViewIdDR;
	private int textViewIdIP;
	private int textViewIdNA;
	private int imageButtonId;
	
	public IPListAdapter (
		Context context,
		int resource, 
		List<IPListData> objects,
		int listItemLayoutId, int textViewIdDR, int textViewIdIP, int textViewIdNA ) {
		// getView does not use this resource id; it inflates listItemLayoutId instead.
		super( context, resource, objects );
		
		// Kept because getNA needs a Context to resolve its string resource.
		this.context = context;
		
		this.inflater = (LayoutInflater)(context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		
		
		this.listItemLayoutId = listItemLayoutId;
		this.textViewIdDR = textViewIdDR;
		this.textViewIdIP = textViewIdIP;
		this.textViewIdNA = textViewIdNA;
	}
	
	@Override
	public View getView (int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if( view == null ) {
			// With a null parent, the inflated row does not get layout params from the list;
			// recycled rows skip this step and are only refilled with new text.
			view = this.inflater.inflate( this.listItemLayoutId, null );
		}
		
		IPListData data = this.getItem( position );
		
        TextView textViewDR = (TextView)view.findViewById( this.textViewIdDR );
        textViewDR.setText( data.getDR() );
		
	    TextView textViewIP = (TextView)view.findViewById( this.textViewIdIP );
	    textViewIP.setText( data.getIP() );
	    
	    TextView textViewNA = (TextView)view.findViewById( this.textViewIdNA );
	    textViewNA.setText( data.getNA( this.context ) );
	    
		return view;
	}
}
