/*
 * Backs an image-picker grid whose list ends with a blank placeholder entry. The constructor adds
 * that entry when the list is empty, and both addImageToGridView overloads insert new entries in
 * front of the last element so the placeholder stays at the end. getView reuses rows through the
 * ItemView holder stored as the view tag, shows each entry's name and delete button, and picks the
 * picture source per entry. getImageIds reads the same list to build a comma-separated id string
 * for the entries backed by an existing file.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.ApiClient;
import com.ellato.campuspass.model.ImageEntry;
import com.ellato.campuspass.util.BitmapUtils;
import com.ellato.campuspass.util.FileUtils;
import com.ellato.campuspass.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Image9Adapter extends JBaseAdapter<ImageEntry> {
	public Image9Adapter(Context context, List<ImageEntry> listData) {
		this(context, listData, R.layout.adapter_image_gridview);
	}

	public Image9Adapter(Context context, List<ImageEntry> listData,
			int iteViewResource) {
		super(context, listData, iteViewResource);
		// A null or empty list receives one blank entry, giving the grid a trailing slot that
		// later inserts go in front of.
		if (this.listData == null || this.listData.size() <= 0) {
			setDefaultItem();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ItemView itemView;
		if (convertView == null) {
			convertView = layoutInflater.inflate(itemViewResource, null);
			itemView = new ItemView();
			itemView.image = (ImageView) convertView
					.findViewById(R.id.imageview);
			itemView.name = (TextView) convertView.findViewById(R.id.imagename);
			itemView.delete = (ImageView) convertView
					.findViewById(R.id.deleteview);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		final ImageEntry item = listData.get(position);
		if (StringUtils.isEmpty(item.getName())) {
			itemView.name.setVisibility(View.GONE);
		} else {
			itemView.name.setVisibility(View.VISIBLE);
			itemView.name.setText(item.getName());
		}
		if (!item.isShowDelete()) {
			itemView.delete.setVisibility(View.GONE);
		} else {
			itemView.delete.setVisibility(View.VISIBLE);
			// The listener is set again on each bind because a recycled row may last have shown
			// another entry; it removes the captured entry object rather than a position, so it
			// still hits the right entry after the list shifts.
			itemView.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listData.remove(item);
					notifyDataSetChanged();
				}
			});
		}

		// Only positions 0 through 8 show a picture; a tenth or later entry keeps its row with the
		// image hidden.
		if (position >= 9) {
			itemView.image.setVisibility(View.GONE);
		} else {
			itemView.image.setVisibility(View.VISIBLE);
			if (item.isLocal()) {
				// An id of 0 means no drawable resource, so the picture is decoded from the file
				// path; a nonzero id is used directly as a drawable resource id.
				if (item.getId() == 0) {
					if (FileUtils.fileIsExists(item.getPath())) {
						Bitmap bitmap = FileUtils
								.getLoacalBitmap(item.getPath());
						if (bitmap != null) {
							// A positive zoom divides both sides, so an 800x600 bitmap with zoom 4
							// is shown at 200x150; zero or less keeps the full bitmap and avoids
							// dividing by zero.
							int zoom = ApiClient.getImageZoom(bitmap.getWidth(),
									bitmap.getHeight(), 100);
							if (zoom > 0) {
								Bitmap newBitmap = BitmapUtils.zoomBitmap(
										bitmap, bitmap.getWidth() / zoom,
										bitmap.getHeight() / zoom);
								itemView.image.setImageBitmap(newBitmap);
							} else {
								itemView.image.setImageBitmap(bitmap);
							}
						} else {
							itemView.image
									.setImageResource(R.drawable.icon_addpic_unfocused);
						}
					} else {
						itemView.image
								.setImageResource(R.drawable.icon_addpic_unfocused);
					}
				} else {
					itemView.image.setImageResource(item.getId());
				}
			} else {
				ViewGroup.LayoutParams lp = itemView.image.getLayoutParams();
				lp.height = lp.width;
				itemView.image.setLayoutParams(lp);
				itemView.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(item.getPath(),
						itemView.image);
			}
		}
		return convertView;
	}

	/**
	 * Each call appends another blank entry, creating the list first if it is null.
	 */
	public void setDefaultItem() {
		ImageEntry blankItem = new ImageEntry();
		if (listData == null) {
			listData = new ArrayList<ImageEntry>();
		}
		listData.add(blankItem);
	}

	class ItemView {
		ImageView image;
		TextView name;
		ImageView delete;
	}

	// inserts before the last item, which is the default placeholder
	public void addImageToGridView(String path) {
		int iSize = listData.size();
		ImageEntry item = new ImageEntry(path, "", true);
		if (iSize > 0) {
			listData.add(iSize - 1, item);
		} else {
			listData.add(item);
		}
		notifyDataSetChanged();
	}

	/**
	 * Each item goes before the current last element, so order is kept: starting from [blank],
	 * adding x then y gives [x, blank] and then [x, y, blank]; one refresh runs after the loop,
	 * and a null or empty list changes nothing.
	 */
	public void addImageToGridView(List<ImageEntry> items) {
		if (items != null && items.size() > 0) {
			for (ImageEntry item : items) {
				int size = listData.size();
				if (size > 0) {
					listData.add(size - 1, item);
				} else {
					listData.add(item);
				}
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Joins uuids with commas, skipping entries with an empty uuid or whose path has no file, so
	 * two matches give "u1,u2" and none gives an empty string.
	 */
	public String getImageIds(){
		String ids = "";
		if(listData!=null&&listData.size()>0){
			for(ImageEntry item:listData){
				if(StringUtils.isEmpty(item.getUuid())){
					continue;
				}
				if(!FileUtils.fileIsExists(item.getPath())){
					continue;
				}
				if(StringUtils.isEmpty(ids)){
					ids=item.getUuid();
				}else{
					ids+=","+item.getUuid();
				}
			}
		}
		return ids;
	}
}
