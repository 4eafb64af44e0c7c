/*
 * Renders an image grid the same way as the placeholder-based grid adapter, but takes the list as
 * given, with no blank entry added and no insert or id helpers. getView reuses rows through the
 * ItemView tag holder, hides the name when it is empty, shows a delete button that removes the
 * entry, and picks the picture from a decoded file, a drawable id or a remote path.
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

import java.util.List;

public class ImageGridView9Adapter extends JBaseAdapter<ImageEntry> {
	public ImageGridView9Adapter(Context context, List<ImageEntry> listData) {
		this(context, listData, R.layout.adapter_image_gridview);
	}

	public ImageGridView9Adapter(Context context, List<ImageEntry> listData,
			int iteViewResource) {
		super(context, listData, iteViewResource);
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
			// Removing by the captured entry rather than the bound position keeps the delete
			// correct after other rows are removed and indexes shift.
			itemView.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listData.remove(item);
					notifyDataSetChanged();
				}
			});
		}

		// Positions 9 and up keep their row but hide the picture, so at most nine pictures are
		// visible.
		if (position >= 9) {
			itemView.image.setVisibility(View.GONE);
		} else {
			itemView.image.setVisibility(View.VISIBLE);
			if (item.isLocal()) {
				if (item.getId() == 0) {
					if (FileUtils.fileIsExists(item.getPath())) {
						// A path that exists but fails to decode falls back to the same
						// add-picture drawable as a missing file.
						Bitmap bitmap = FileUtils
								.getLoacalBitmap(item.getPath());
						if (bitmap != null) {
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
				// Copying the width into the height makes the remote picture's cell square before
				// ImageLoader fills it with a center crop.
				lp.height = lp.width;
				itemView.image.setLayoutParams(lp);
				itemView.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				ImageLoader.getInstance().displayImage(item.getPath(),
						itemView.image);
			}
		}
		return convertView;
	}

	class ItemView {
		ImageView image;
		TextView name;
		ImageView delete;
	}

}
