/*
 * Full-screen image browser. The URL list and start index come from intent extras, and each URL
 * becomes an ImageDetailFragment in a state-saving pager. A text indicator formats
 * viewpager_indicator with the current page number and the total.
 */
package com.dalviza.elevator_sale.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.TextView;

import com.dalviza.elevator_sale.fragment.ImageDetailFragment;
import com.solledor.elevator_maint.R;

import java.util.ArrayList;

/**
 * 图片浏览：全屏左右滑动查看大图
 * 传入参数 image_urls 图片地址列表，image_index 首先显示的图片位置
 */
public class ImagePagerActivity extends FragmentActivity {
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";

	private ViewPager mPager;
	private int pagerPosition;
	private TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which is when window features are fixed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sl_image_detail_pager);

		pagerPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
		ArrayList<String> urls = getIntent().getStringArrayListExtra(
				EXTRA_IMAGE_URLS);
		// A missing list becomes empty, so the pager shows no pages instead of failing.
		if (urls == null) {
			urls = new ArrayList<String>();
		}

		mPager = (ViewPager) findViewById(R.id.pager);
		final ImagePagerAdapter mAdapter = new ImagePagerAdapter(
				getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		indicator = (TextView) findViewById(R.id.indicator);

		// 页码指示：当前页/总页数
		indicator.setText(getString(R.string.viewpager_indicator, 1,
				mPager.getAdapter().getCount()));
		// The indicator starts at page 1 and changes only when a page is selected. Registering
		// this listener before setCurrentItem lets a non-zero start index update it.
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				indicator.setText(getString(R.string.viewpager_indicator,
						position + 1, mPager.getAdapter().getCount()));
			}
		});
		// ViewPager clamps an index outside the page range to the nearest valid page.
		mPager.setCurrentItem(pagerPosition);
	}

	/**
	 * FragmentStatePagerAdapter removes fragments that leave the page range and keeps only their
	 * saved state, which suits a long list of large images.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<String> fileList;

		public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(fileList.get(position));
		}
	}
}
