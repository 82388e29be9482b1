/*
 * Grid adapter for photo thumbnails. Each cell's ImageView gets its URL from Universal Image
 * Loader, using shared display options built once in the constructor. updateListView swaps the URL
 * list and refreshes the grid.
 */
package com.dalviza.elevator_sale.bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;

/**
 * 活动记录照片的缩略图网格适配器，按URL加载图片
 */
public class NoScrollGridAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The empty list is replaced by the constructor argument, which may be null. getCount treats
	 * null as zero.
	 */
	private ArrayList<String> imageUrls = new ArrayList<String>();
	private DisplayImageOptions options;

	public NoScrollGridAdapter(Context context, ArrayList<String> imageUrls) {
		this.mContext = context;
		this.imageUrls = imageUrls;
		// 图片加载器未初始化时先初始化
		if (!ImageLoader.getInstance().isInited()) {
			// ImageLoader is a process-wide singleton, so it is initialised only when no other
			// code has done it. The application context keeps the loader from holding on to this
			// adapter's context.
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(context
							.getApplicationContext()));
		}
		// The launcher icon is shown both while an image loads and when it fails. Images are
		// cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of 4, at the
		// cost of alpha.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sl_ic_launcher)
				.showImageOnFail(R.drawable.sl_ic_launcher)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// 图片列表变化时刷新
	public void updateListView(ArrayList<String> imageUrls) {
		// The adapter keeps the caller's list itself, so later changes to that list show only
		// after notifyDataSetChanged.
		this.imageUrls = imageUrls;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imageUrls == null ? 0 : imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv_image;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.sl_griditem_layout, parent, false);
			iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			// The tag holds the ImageView, so recycled cells skip findViewById.
			convertView.setTag(iv_image);
		} else {
			iv_image = (ImageView) convertView.getTag();
		}
		// The request is issued on every bind with the cell's current ImageView, so a recycled
		// cell shows the URL for its new position.
		ImageLoader.getInstance().displayImage(imageUrls.get(position),
				iv_image, options);
		return convertView;
	}
}
