/*
 * Backs a grid of EyedColor swatches: each cell takes the color as its background and the hex code
 * as its text, and shows as activated when its position is selected. Selection lives in a
 * SparseBooleanArray keyed by grid position that stores only true entries, so its size is the
 * selected count. Each change to items or selection calls notifyDataSetChanged so visible cells
 * redraw.
 */
package com.norraren.nye.Adapters;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norraren.nye.EyedColor;
import com.norraren.nye.R;

import java.util.List;

public class ColorGridAdapter extends BaseAdapter{

	/**
	 * Held by reference, so remove and getData work on the caller's own list.
	 */
	private List<EyedColor> dataList;
	private LayoutInflater inflater = null;
	private SparseBooleanArray selectionList;

	public ColorGridAdapter(Context c, List<EyedColor> eyedColors){

		dataList = eyedColors;
		selectionList = new SparseBooleanArray();
		inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}


	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public EyedColor getItem(int pos) {
		return dataList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	//Efficient ListView
	class ViewHolder{
		TextView textView;
		RelativeLayout colorLayout;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell already carries its ViewHolder as its tag, so the child views are looked
		// up only when a new cell is inflated.
		if (convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_item, null);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			holder.colorLayout = (RelativeLayout) convertView.findViewById(R.id.color);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		EyedColor ec = dataList.get(pos);
		int color = ec.getColor();
		String hexColor = ec.getHexCode();
		holder.colorLayout.setBackgroundColor(color);
		holder.textView.setText(hexColor);
		// Positions missing from the array read as false, which clears any activated state left on
		// a reused cell.
		convertView.setActivated(selectionList.get(pos));
		return convertView;
	}

	public void remove(EyedColor object) {
		dataList.remove(object);
		notifyDataSetChanged();
	}


	public List<EyedColor> getData(){
		return dataList;
	}

	public void toggleSelection(int position){
		selectView(position, !selectionList.get(position));
	}

	public void removeSelection(){
		selectionList = new SparseBooleanArray();
		notifyDataSetChanged();
	}

	/**
	 * Deleting instead of storing false keeps size equal to the selected count; toggling position
	 * 3 twice puts it and then deletes it, leaving 0.
	 */
	public void selectView(int position, boolean value) {
		if(value){
			selectionList.put(position,  value);
		}else{
			selectionList.delete(position);
		}
		notifyDataSetChanged();
	}

	public int getSelectedCount(){
		return selectionList.size();
	}

	/**
	 * Returns the live array, but removeSelection swaps in a new one, so a reference fetched
	 * earlier keeps the old selection.
	 */
	public SparseBooleanArray getSelectedIds(){
		return selectionList;
	}
}
