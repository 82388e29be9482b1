package com.dalviza.elevator_sale.swipe;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import android.view.View;
import android.widget.BaseAdapter;

/**
 * 列表中侧滑项的管理：记下打开的行，Single 模式下同时只打开一行
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

	public enum Mode {
		Single, Multiple
	}

	private Mode mode = Mode.Single;
	protected BaseAdapter mAdapter;
	protected Set<Integer> mOpenPositions = new HashSet<Integer>();
	protected Set<SwipeLayout> mShownLayouts = new HashSet<SwipeLayout>();

	/**
	 * @param adapter 须实现 SwipeAdapterInterface
	 */
	public SwipeItemMangerImpl(BaseAdapter adapter) {
		if (!(adapter instanceof SwipeAdapterInterface)) {
			throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
		}
		this.mAdapter = adapter;
	}

	/* 在适配器的getView中调用：记下该行的SwipeLayout，并按记录打开或收起 */
	public void bind(View view, int position) {
		int resId = ((SwipeAdapterInterface) mAdapter).getSwipeLayoutResourceId(position);
		SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(resId);
		if (swipeLayout == null) {
			return;
		}
		swipeLayout.setTag(resId, Integer.valueOf(position));
		mShownLayouts.add(swipeLayout);
		if (isOpen(position)) {
			swipeLayout.open();
		} else {
			swipeLayout.close();
		}
	}

	@Override
	public void openItem(int position) {
		if (mode == Mode.Single) {
			mOpenPositions.clear();
		}
		mOpenPositions.add(position);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void closeItem(int position) {
		mOpenPositions.remove(position);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public List<Integer> getOpenItems() {
		return new ArrayList<Integer>(mOpenPositions);
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		List<SwipeLayout> layouts = new ArrayList<SwipeLayout>();
		for (SwipeLayout s : mShownLayouts) {
			if (s.isOpen()) {
				layouts.add(s);
			}
		}
		return layouts;
	}

	@Override
	public void removeShownLayouts(SwipeLayout slayout) {
		mShownLayouts.remove(slayout);
	}

	@Override
	public void closeAllExcept(SwipeLayout slayout) {
		for (SwipeLayout s : mShownLayouts) {
			if (s != slayout) {
				s.close();
			}
		}
	}

	@Override
	public boolean isOpen(int position) {
		return mOpenPositions.contains(position);
	}

	@Override
	public Mode getMode() {
		return mode;
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = mode;
		mOpenPositions.clear();
		mShownLayouts.clear();
		mAdapter.notifyDataSetChanged();
	}
}
