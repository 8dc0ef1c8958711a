/*
 * Shows a banner carousel: a ViewPager whose pages are built from the database's banner list, with
 * images loaded from local storage. A background thread waits two seconds and then, about every
 * four seconds, posts a step to the UI thread through a Handler. Each step moves the pager one
 * page, bouncing between the first and last page. Tapping a banner passes its banner_goto to the
 * delegate set with InitDelegate. StopThread with a nonzero status ends the timer loop, and
 * SetBannerImages rebuilds the pages after the banner list changes.
 */
package com.galdetec.mijndealer.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galdetec.mijndealer.MyApplication;
import com.galdetec.mijndealer.R;

import database.BannerType;

import java.util.ArrayList;

public class EtelageView extends RelativeLayout {

	/**
	 * Fixed page count returned by getCount, whatever the number of banners.
	 */
	private static int NUM_VIEWS = 5;
	private Thread moveBannerTimer;
	private ViewPagerAdapter pagerAdapter;
	/**
	 * 0 means the next automatic step goes forward, 1 means it goes backward.
	 */
	private int scrollDirection;
	private Handler handler;
	private EtelageViewDelegate delegate;
	private Context con = null;
	/**
	 * Polled by the timer thread; any nonzero value ends its loop within about one second.
	 */
	private int stopThread = 0;
	/**
	 * Current page, updated both by user swipes and by the automatic steps.
	 */
	int pagePosition = 0;

	/**
	 * Inflates nothing and starts no timer; only the constructor taking an AttributeSet builds the
	 * pager, adapter and thread.
	 */
	public EtelageView(Context context) {
		super(context);
	}

	public EtelageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		con = context;

		final LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as the root attaches the layout's children directly to this
		// RelativeLayout.
		RelativeLayout pLay = (RelativeLayout)li.inflate(R.layout.etelage_view,this);

		ViewPager pPager = (ViewPager)pLay.findViewById(R.id.pageViewer);
		if(pPager!=null)
		{
			pagerAdapter = new ViewPagerAdapter();
			pPager.setAdapter(pagerAdapter);
			// Keeps pagePosition in step with manual swipes, so the automatic scrolling continues
			// from the page the user chose.
			ViewPager.OnPageChangeListener pageChangeListener= new ViewPager.SimpleOnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					pagePosition = position;
				}
			};
			pPager.setOnPageChangeListener(pageChangeListener);
		}

		// Created on the constructing thread so the posted steps run there and can safely change
		// the ViewPager.
		handler = new Handler();
		final Runnable r = new Runnable() {
			public void run() {
				MoveHorizontalScroll();
			}
		};

		// Sleeps in one-second slices, up to four per step, checking stopThread between slices so
		// a stop request takes effect without waiting a full period.
		moveBannerTimer = new Thread(){
			@Override
			public void run(){
				try {
					sleep(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				while(stopThread ==0)
				{
					try {
						handler.post(r);
						for(int i=0; i<4 && stopThread ==0; i++)
							sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				moveBannerTimer = null;
			}
		};
		moveBannerTimer.start();
	}

	public void InitDelegate(EtelageViewDelegate dlg) {
		delegate = dlg;
	}

	public void StopThread(int status) {
		stopThread = status;
	}

	public void SetBannerImages(){
		// Because getItemPosition returns POSITION_NONE, this notification makes the pager drop
		// and re-create every page, reading the banner list again.
		pagerAdapter.notifyDataSetChanged();
	}

	/**
	 * Flips direction at the ends, then moves one page. With NUM_VIEWS 5 the sequence is
	 * 0,1,2,3,4, then direction becomes 1 and it runs 3,2,1,0 before turning forward again. The
	 * first check covers a swipe that left pagePosition at an end.
	 */
	private void MoveHorizontalScroll(){
		if(scrollDirection==0 && pagePosition == NUM_VIEWS-1)
			scrollDirection = 1;
		else if(scrollDirection == 1 && pagePosition == 0)
			scrollDirection = 0;

		if(scrollDirection==0 && pagePosition<NUM_VIEWS)
		{
			pagePosition++;
			ViewPager pPage = (ViewPager)findViewById(R.id.pageViewer);
			pPage.setCurrentItem(pagePosition);
			if(pagePosition==NUM_VIEWS-1)
				scrollDirection = 1;
		}
		else if(scrollDirection==1 && pagePosition>0)
		{
			pagePosition--;
			ViewPager pPage = (ViewPager)findViewById(R.id.pageViewer);
			pPage.setCurrentItem(pagePosition);
			if(pagePosition==0)
				scrollDirection = 0;
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public boolean isPressed() {
		return super.isPressed();
	}


	public boolean isSelected() {
		return super.isSelected();
	}


	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return NUM_VIEWS;
		}

		/**
		 * Builds a page only when the banner list has an entry at this position; otherwise nothing
		 * is added and null is returned. With three banners, positions 3 and 4 stay empty.
		 */
		@Override
		public Object instantiateItem(View collection, int position) {
			ImageView view = null;
			ArrayList<BannerType> pBannerList = MyApplication.getDatabase().GetBannerArray();
			if(pBannerList!=null && pBannerList.size()-1 >= position)
			{
				BannerType pBanner = pBannerList.get(position);
				view = new ImageView(con);
				// The position is kept on the view so the click listener can look the banner up
				// again.
				view.setTag(new Integer(position));
				
				LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				view.setLayoutParams(layoutParams);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//Get banner pos from tag
						int position = (Integer) v.getTag();
						// The list is fetched again at click time rather than using the one read
						// when the page was built.
						ArrayList<BannerType> pBannerList = MyApplication.getDatabase().GetBannerArray();
						BannerType pBanner = pBannerList.get(position);
						// A banner_goto below zero means the banner has no target and the tap is
						// ignored.
						if(pBanner.banner_goto > -1)
							delegate.BannerSelected(pBanner.banner_goto);
					}
				});

				Bitmap pBitmapImage = MyApplication.LoadImageFromStorage(pBanner.banner_name);
				// Falls back to a plain background colour when the image is not found in storage.
				if(pBitmapImage!=null)
					view.setImageBitmap(pBitmapImage);
				else
					view.setBackgroundColor(getResources().getColor(R.color.b));

				((ViewPager) collection).addView(view, 0);
			}
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// Works because instantiateItem returns the view itself as the page key.
			return view == obj;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((ImageView) view);
		}

		@Override
		public int getItemPosition(Object object){
			return POSITION_NONE;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

}
