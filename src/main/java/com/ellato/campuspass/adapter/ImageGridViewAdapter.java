/*
 * Binds image grid rows with no cap on the number of pictures: every row shows its image, chosen
 * from a decoded local file, a drawable resource id or a remote path loaded through ImageLoader.
 * Row views are recycled through the ItemView holder kept as the view tag. When an entry asks for
 * it, the delete button removes that entry from the list and refreshes the grid. Missing or
 * undecodable local files show the photo-select drawable.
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

public class ImageGridViewAdapter extends JBaseAdapter<ImageEntry> {
	public ImageGridViewAdapter(Context context, List<ImageEntry> listData) {
		this(context, listData, R.layout.adapter_image_gridview);
	}

	public ImageGridViewAdapter(Context context, List<ImageEntry> listData,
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
			// Set on every bind so a recycled row removes the entry it now shows, not the one it
			// showed before.
			itemView.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listData.remove(item);
					notifyDataSetChanged();
				}
			});
		}
		// Visibility is reset to visible on every bind, since this adapter hides no positions.
		itemView.image.setVisibility(View.VISIBLE);
		if (item.isLocal()) {
			// Id 0 selects the file-path branch; any other id is shown as a drawable resource
			// without touching the file.
			if (item.getId() == 0) {
				if (FileUtils.fileIsExists(item.getPath())) {
					Bitmap bitmap = FileUtils.getLoacalBitmap(item.getPath());
					if (bitmap != null) {
						// getImageZoom is asked for a divisor toward a size of 100; for example,
						// zoom 3 shrinks 900x600 to 300x200, while zero or less shows the decoded
						// bitmap unscaled.
						int zoom = ApiClient.getImageZoom(bitmap.getWidth(),
								bitmap.getHeight(), 100);
						if (zoom > 0) {
							Bitmap newBitmap = BitmapUtils.zoomBitmap(bitmap,
									bitmap.getWidth() / zoom,
									bitmap.getHeight() / zoom);
							itemView.image.setImageBitmap(newBitmap);
						} else {
							itemView.image.setImageBitmap(bitmap);
						}
					} else {
						itemView.image
								.setImageResource(R.drawable.bg_photo_select);
					}
				} else {
					itemView.image.setImageResource(R.drawable.bg_photo_select);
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
		return convertView;
	}

	class ItemView {
		ImageView image;
		TextView name;
		ImageView delete;
	}

}
