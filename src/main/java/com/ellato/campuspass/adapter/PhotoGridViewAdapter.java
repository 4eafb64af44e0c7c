/*
 * Shows a grid of chosen photos. Each photo is decoded from its local file path and scaled down
 * before display, with a placeholder when the file is missing or cannot be decoded. Entries
 * flagged for deletion get a button that removes the entry from the shared list and refreshes the
 * grid.
 */
package com.ellato.campuspass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.jk.adapter.JBaseAdapter;
import com.ellato.campuspass.R;
import com.ellato.campuspass.common.ApiClient;
import com.ellato.campuspass.model.PhotoGridView;
import com.ellato.campuspass.util.BitmapUtils;
import com.ellato.campuspass.util.FileUtils;

import java.util.List;

public class PhotoGridViewAdapter extends JBaseAdapter<PhotoGridView> {

	public PhotoGridViewAdapter(Context context, List<PhotoGridView> data) {
		this(context, data, R.layout.adapter_photo_select);
	}

	public PhotoGridViewAdapter(Context context, List<PhotoGridView> data,
			int resource) {
		super(context, data, resource);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView itemView;
		if (convertView == null) {
			itemView = new ItemView();
			convertView = layoutInflater.inflate(itemViewResource, null);
			itemView.photo = (ImageView) convertView.findViewById(R.id.photo);
			itemView.del = (ImageButton) convertView
					.findViewById(R.id.btn_delete);
			convertView.setTag(itemView);
		} else {
			itemView = (ItemView) convertView.getTag();
		}
		final PhotoGridView item = listData.get(position);

		ViewGroup.LayoutParams lp = itemView.photo.getLayoutParams();
		// The photo fills its cell in both directions.
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		itemView.photo.setLayoutParams(lp);

		if (FileUtils.fileIsExists(item.getPath())) {
			Bitmap bitmap = FileUtils.getLoacalBitmap(item.getPath());
			if (bitmap != null) {
				// ApiClient.getImageZoom returns a divisor from the bitmap size, with 100 as its
				// third argument. A positive result shrinks both sides by it, so 800 x 600 with a
				// divisor of 4 becomes 200 x 150. Zero or less shows the decoded bitmap unchanged.
				int zoom = ApiClient.getImageZoom(bitmap.getWidth(),
						bitmap.getHeight(), 100);
				if (zoom > 0) {
					Bitmap newBitmap = BitmapUtils.zoomBitmap(bitmap,
							bitmap.getWidth() / zoom, bitmap.getHeight() / zoom);
					itemView.photo.setImageBitmap(newBitmap);
				} else {
					itemView.photo.setImageBitmap(bitmap);
				}
			} else {
				// A failed decode gets the same placeholder as a missing file.
				itemView.photo.setImageResource(R.drawable.bg_photo_select);
			}
		} else {
			itemView.photo.setImageResource(R.drawable.bg_photo_select);
		}

		if (item.isShowDelete()) {
			itemView.del.setVisibility(View.VISIBLE);
			itemView.del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is read again at click time, so an entry whose flag has since been
					// cleared is not removed. Removing from listData and calling
					// notifyDataSetChanged redraws the grid without it.
					if (item.isShowDelete()) {
						listData.remove(item);
						notifyDataSetChanged();
					}
				}
			});
		} else {
			itemView.del.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ItemView {
		ImageView photo;
		ImageButton del;
	}

}
