/*
 * Renders a navigation list in which each JNavigationListItem is either a header or separator row,
 * or a selectable entry. The item list, context and layout resource come from JBaseAdapter. The
 * mutators change an item in place and call notifyDataSetChanged to redraw. getView reuses rows
 * through ViewHolder and styles each one from its checked state and the optional colors. It shows
 * a counter capped at "99+" and hides a zero icon. mRemoveAlpha forces full opacity on every alpha
 * change.
 */
package com.jk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.model.JNavigationListItem;
import com.ellato.campuspass.R;

import java.util.List;

public class JNavigationListAdapter extends JBaseAdapter<JNavigationListItem> {
	
	/**
	 * Zero means unset: getView uses mColorName and mColorSeparator only when they are greater
	 * than 0, while mColorIcon, mNewSelector and mColorDefault are only stored and exposed through
	 * accessors.
	 */
	private int mColorIcon = 0, mColorName = 0, mColorSeparator = 0,
			mNewSelector = 0, mColorDefault = 0;
	private boolean mRemoveAlpha = false;

	public JNavigationListAdapter(Context context,
			List<JNavigationListItem> data, int resource) {
		super(context, data, resource);
	}

	/**
	 * colors needs at least five entries in this order: selector, default, icon, name, separator;
	 * with fewer, List.get throws IndexOutOfBoundsException.
	 */
	public JNavigationListAdapter(Context context,
			List<JNavigationListItem> data, int resource, boolean removeAlpha, List<Integer> colors) {
		super(context, data, resource);
		this.mNewSelector = colors.get(0);
		this.mColorDefault = colors.get(1);
		this.mColorIcon = colors.get(2);
		this.mColorName = colors.get(3);
		this.mColorSeparator = colors.get(4);
		
		this.mRemoveAlpha = removeAlpha;
	}
	
	@Override
	public int getViewTypeCount() {
		// Headers are type 0 and entries type 1, so the list recycles a convertView only into a
		// row of the same kind.
		return 2;
	}
	
	@Override
	public int getItemViewType(int position) {
		return (getItem(position).isHeader) ? 0 : 1;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Header rows are disabled, so they can't be clicked or selected.
		return !getItem(position).isHeader;
	}
	
	public void setChecked(int pos, boolean value){
		// Other items keep their checked state; call resetarCheck first to leave only one item
		// checked.
		listData.get(pos).checked = value;
		notifyDataSetChanged();
	}
	
	/**
	 * Unchecks every item and then redraws once, not once per item.
	 */
	public void resetarCheck(){
		for (int i = 0; i < listData.size(); i++) {
			listData.get(i).checked = false;
		}
		notifyDataSetChanged();
	}
	
	public void setNewName(int positionToUpdate, String newTitle) {
		this.listData.get(positionToUpdate).title = newTitle;
		notifyDataSetChanged();
	}
	
	public void setNewIcon(int positionToUpdate, int newIcon) {
		this.listData.get(positionToUpdate).icon = newIcon;
		notifyDataSetChanged();
	}
	
	public void setNewCounterValue(int positionToUpdate, int newValue) {
		this.listData.get(positionToUpdate).counter = newValue;
		notifyDataSetChanged();
	}
	
	public void setNewInformationItem(int positionToUpdate, String newTitle, int newIcon, int newValue) {
		this.listData.get(positionToUpdate).title = newTitle;
		this.listData.get(positionToUpdate).icon = newIcon;
		this.listData.get(positionToUpdate).counter = newValue;
		notifyDataSetChanged();
	}
	
	public void setIncreasingCounterValue(int positionToUpdate, int counterIncrease) {
		int actualValue = this.listData.get(positionToUpdate).counter;
		// No bounds are applied; a result below zero is reset to 0 by getView the next time the
		// row is drawn.
		int newValue = actualValue + counterIncrease;
		this.listData.get(positionToUpdate).counter = newValue;
		notifyDataSetChanged();
	}
	
	public void setDecreaseCountervalue(int positionToUpdate, int counterDecrease) {
		int actualValue = this.listData.get(positionToUpdate).counter;
		// For example, a counter of 2 decreased by 5 becomes -3; getView then hides the counter
		// and sets it back to 0.
		int newValue = actualValue - counterDecrease;
		this.listData.get(positionToUpdate).counter = newValue;
		notifyDataSetChanged();
	}
	
	@SuppressWarnings("deprecation")
	private void setAlpha(View v, float value){
		// With mRemoveAlpha set, the requested value is ignored and the view is drawn fully
		// opaque.
		if(!mRemoveAlpha){
			v.setAlpha(value);
		} else{
			v.setAlpha(1);
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		JNavigationListItem item = listData.get(position);

		if (convertView == null) {
			holder = new ViewHolder();

			int layout = this.itemViewResource;
			// The inflater is fetched from the context's system service each time a new row is
			// created.
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing parent with attachToRoot false applies the layout parameters from the XML
			// without adding the view to the list.
			convertView = layoutInflater.inflate(layout, parent, false);

			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.counter = (TextView) convertView.findViewById(R.id.counter);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.separator = (View) convertView.findViewById(R.id.separator);
			
			holder.layoutDados = (RelativeLayout) convertView.findViewById(R.id.layoutDados);
			holder.layoutSeparator = (LinearLayout) convertView.findViewById(R.id.layoutSeparator);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// If a row's layout has no title view, all header and entry styling is skipped, including
		// the visibility of the separator and data layouts.
		if (holder.title != null) {
			holder.title.setText(item.title);
			if(!item.isHeader){
				
				holder.layoutSeparator.setVisibility(View.GONE);
				holder.layoutDados.setVisibility(View.VISIBLE);
				
				// A checked entry is drawn at alpha 1 and an unchecked one at 0.87.
				setAlpha(holder.title, (item.checked? 1 : (float) 0.87));
				// item.colorSelected is used only for a checked item with a value above 0;
				// otherwise the color is mColorName if it is set, or black if not.
				if(!item.isHeader && item.checked && item.colorSelected > 0){
					holder.title.setTextColor(context.getResources().getColor(item.colorSelected));
				} else{
					if(mColorName > 0){
						holder.title.setTextColor(context.getResources().getColor(mColorName));
					}else{
						holder.title.setTextColor(context.getResources().getColor(R.color.black));
					}
				}
			}else{
				
				holder.layoutSeparator.setVisibility(View.VISIBLE);
				
				if(mColorSeparator > 0){
					holder.separator.setBackgroundResource(mColorSeparator);
				}
				// A header with an empty title shows only the separator; a null title throws
				// NullPointerException here.
				if(item.title.equals("")){ //Caso a celula comece somente com um separador
					holder.title.setVisibility(View.GONE);
					holder.layoutDados.setVisibility(View.GONE);
				}
				else{
					holder.title.setVisibility(View.VISIBLE);
					holder.layoutDados.setVisibility(View.VISIBLE);
				}
				
			}
				
		}

		if (holder.counter != null) {
			if (item.counter >= 1) {
				holder.counter.setVisibility(View.VISIBLE);
				// For example, 150 shows "99+" and 5 shows "5"; 0 hides the counter.
				String valueToShow = (item.counter > 99 ? "99+" : String.valueOf(item.counter));
				holder.counter.setText(valueToShow);
			} else {
				holder.counter.setVisibility(View.GONE);
				if (item.counter < 0) {
					// Resetting calls notifyDataSetChanged from inside getView, which schedules
					// another redraw of the list.
					setNewCounterValue(position, 0);
				}
			}
		}

		if (holder.icon != null) {
			if (item.icon != 0) {
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setImageResource(item.icon);
				// Headers and unchecked entries get alpha 0.54 and checked entries get 1.
				setAlpha(holder.icon, (item.isHeader || !item.checked ? (float) 0.54
						: 1));
			} else {
				holder.icon.setVisibility(View.GONE);
			}
		}
		
		if (item.isHeader) {
			// Only headers set this background; entry rows never get it, because view types keep
			// recycled header views out of entry positions.
			convertView.setBackgroundResource(R.drawable.selector_no_check_item_navigation);
		}
		
		
		return convertView;
	}

	/**
	 * Keeps the child views in the row's tag so recycled rows skip findViewById. title, counter
	 * and icon are checked for null before use, while separator and the two layouts are used
	 * without a check.
	 */
	class ViewHolder {
		public TextView title;
		public TextView counter;
		public ImageView icon;
		public View separator;
		
		public RelativeLayout layoutDados;
		public LinearLayout layoutSeparator;
	}
	
	
	
	
	public int getmColorIcon() {
		return mColorIcon;
	}

	public void setmColorIcon(int mColorIcon) {
		this.mColorIcon = mColorIcon;
	}

	public int getmColorName() {
		return mColorName;
	}

	public void setmColorName(int mColorName) {
		this.mColorName = mColorName;
	}

	public int getmColorSeparator() {
		return mColorSeparator;
	}

	public void setmColorSeparator(int mColorSeparator) {
		this.mColorSeparator = mColorSeparator;
	}

	public int getmNewSelector() {
		return mNewSelector;
	}

	public void setmNewSelector(int mNewSelector) {
		this.mNewSelector = mNewSelector;
	}

	public int getmColorDefault() {
		return mColorDefault;
	}

	public void setmColorDefault(int mColorDefault) {
		this.mColorDefault = mColorDefault;
	}
	
	public boolean ismRemoveAlpha() {
		return mRemoveAlpha;
	}

	public void setmRemoveAlpha(boolean mRemoveAlpha) {
		this.mRemoveAlpha = mRemoveAlpha;
	}
}
