/*
 * Shows a letter-grouped list of SortModel items and implements SectionIndexer over their sort
 * letters. A row's section is the character code of its first sort letter. getView shows the
 * letter header only on the row that getPositionForSection reports as the first of that section,
 * so the list is expected to be sorted by sort letters. Contact rows also load an avatar, items
 * that ask for it show a checked or unchecked circle, and updateListView swaps in a new list and
 * redraws.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.jk.ui.widget.shape.rounded.RoundedImageView;
import com.jk.ui.widget.sidebar.SortModel;
import com.ellato.campuspass.R;
import com.ellato.campuspass.model.contacts.ContactsPersonItem;
import com.ellato.campuspass.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * sort a-z must T extends SortModel
 *
 * @param <T>
 */
public class LetterSortAdapter<T extends SortModel> extends JBaseAdapter<T> implements SectionIndexer{
	public LetterSortAdapter(Context context, List<T> listData) {
		this(context, listData, R.layout.adapter_letter_sort);
	}

	public LetterSortAdapter(Context context, List<T> listData,
			int iteViewResource) {
		super(context, listData, iteViewResource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, null);
			holder = new Holder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.image = (RoundedImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.checkImageview = (ImageView) convertView.findViewById(R.id.check_imageview);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		T item = listData.get(position);
		// For a list B, B, C, the rows at 0 and 2 show headers "B" and "C", and row 1 hides its
		// header.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(item.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.name.setText(item.getName());
		// Only ContactsPersonItem rows set an avatar; other item types leave the image view as
		// inflated or recycled.
		if(item instanceof ContactsPersonItem){
			String icon=((ContactsPersonItem) item).getIcon();
			if(StringUtils.notEmpty(icon)){
				if(!icon.startsWith("http://")){
					icon="http://campus.example:88/app/"+icon;
				}
				ImageLoader.getInstance().displayImage(icon, holder.image);
			}else{
				holder.image.setImageResource(R.drawable.bg_default_head);
			}
		}
		// The check circle appears only for items that enable it, showing the selected or
		// unselected drawable according to the checked flag.
		if(item.isShowCheckView()){
			holder.checkImageview.setVisibility(View.VISIBLE);
			if(item.isChecked()){
				holder.checkImageview.setImageResource(R.drawable.ic_btn_select_circle);
			}else{
				holder.checkImageview.setImageResource(R.drawable.ic_btn_unselect_circle);
			}
		}else{
			holder.checkImageview.setVisibility(View.GONE);
		}
		return convertView;
	}


	public void updateListView(List<T> list) {
		// The adapter keeps the passed list itself, so later changes to the old list no longer
		// show.
		this.listData = list;
		notifyDataSetChanged();
	}

    @Override
    public int getSectionForPosition(int position) {
        // Returns the first character's code, so 'B' gives 66; an empty sort string throws
        // StringIndexOutOfBoundsException.
        return listData.get(position).getSortLetters().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // A linear scan that returns the first index whose uppercased first letter equals the
        // section code, or -1 when no row matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = listData.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

	/**
	 * get first char in upper case, or # if it is not a letter A-Z
	 * 
	 * @param str
	 * @return
	 */
	public String getAlpha(String str) {
        // For example, " zhang" gives "Z" and "3 items" gives "#"; a blank or empty string throws
        // because substring(0, 1) has no character to take.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	class Holder {
		TextView catalog;
		RoundedImageView image;
		TextView name;
		TextView phonenumber;
		ImageView checkImageview;
	}
}
