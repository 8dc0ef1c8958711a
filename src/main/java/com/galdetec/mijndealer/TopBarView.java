/*
 * A custom top bar that inflates top_bar_view and fills it from the caller and from the stored
 * template. SetTitle sets the title text and SetLeftImage loads the stored small logo.
 * SetRightImage sets the right icon and keeps the delegate, button type and parent activity that
 * its click handler uses later. A "LOGOUT" type calls the delegate directly, while "SHARE" opens a
 * dialog listing five share choices. Each tapped row is mapped by position to a type string that
 * goes to the delegate. Only the constructor that takes an AttributeSet inflates the layout and
 * sets the context that ShareAdapter inflates rows with.
 */
package com.galdetec.mijndealer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import database.TemplateType;

import java.util.ArrayList;

public class TopBarView extends RelativeLayout {
	/**
	 * Kept as a field so the item click listener can dismiss the dialog it belongs to.
	 */
	Dialog dialog;
	private Context con = null;
	private Activity pParent = null;
	/**
	 * The most recent SetRightImage call on this bar decides what its button does.
	 */
	private String rightButtonType = null;
	private TopBarDelegate delegate;
	
	public TopBarView(Context context) {
		super(context);
	}

	public TopBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		con = context;
		
		// Inflate layout to viewgroup
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.top_bar_view, this);
	}

	/* Publicly Accessible Methods */
	public void SetRightImage(Activity activity, String btnType, int id, TopBarDelegate dlg) {
		delegate = dlg;
		rightButtonType = btnType;
		// The share dialog is built on the parent of the given activity, so that activity is
		// expected to be hosted inside another.
		pParent = activity.getParent();
		
		// Set right image and its click action
		ImageView pRightImage = (ImageView) findViewById(R.id.rightBtn);
		if (pRightImage != null) {
			pRightImage.setImageResource(id);
			pRightImage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The type is read at click time, not when the listener is set, so a later
					// call changes the action. Types other than LOGOUT and SHARE do nothing.
					if (rightButtonType != null) {
						if (rightButtonType.equals("LOGOUT")) {
							delegate.CaremailLogout();
						}
						if (rightButtonType.equals("SHARE")) {
							ShowSharingMenu();
						}
					}
				}
        	});
		}
	}
	
	public void SetLeftImage() {
		// Set left image from template
		TemplateType pTemplate = MyApplication.getDatabase().GetTemplateInfo(MyApplication.gUserId);
		if (pTemplate != null) {
			ImageView pLeftImage = (ImageView) findViewById(R.id.leftBtn);
			if (pLeftImage != null) {
				Bitmap bm = MyApplication.LoadImageFromStorage(pTemplate.small_logo_top_left);
				pLeftImage.setImageBitmap(bm);
			}
		}
	}
	
	public void SetPhone(String phone) {
		
	}
	public void SetShareType(int shareType) {
		
	}
	
	public void SetProductId(int productId) {
		
	}

	public void SetArticleId(int articleId) {
		
	}
	
	public void SetTitle(String title) {
		TextView pTitle = (TextView) findViewById(R.id.topBar_title);
		if (pTitle != null) {
			pTitle.setText(title);
		}
	}

	private void ShowSharingMenu() {
		dialog = new Dialog(pParent);
		dialog.setContentView(R.layout.share_menu_view);
		dialog.setTitle("Delen:");
		dialog.setCancelable(true);
		
		// Share list
		ListView lvShare = (ListView) dialog.findViewById(R.id.shareList);
		if (lvShare != null) {	
			ArrayList<String> pShareList = new ArrayList<String>();
			pShareList.add("Facebook");
			pShareList.add("Twitter");
			pShareList.add("Email");
			pShareList.add("QR-Code");
			// The order of these five entries must match both the click switch below and the icon
			// switch in ShareAdapter.getView, since all three go by position.
			pShareList.add("Resetten");

			ShareAdapter adapter = new ShareAdapter(pShareList);
			lvShare.setAdapter(adapter);
			lvShare.setTextFilterEnabled(true);
			lvShare.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch (position) {
					case 0:
						delegate.ShareEvent("FACEBOOK", -1);
						break;
					case 1:
						delegate.ShareEvent("TWITTER", -1);
						break;
					case 2:
						delegate.ShareEvent("EMAIL", -1);
						break;
					case 3:
						delegate.ShareEvent("QRCODE", -1);
						break;
					// The fifth row, shown as "Resetten", is reported to the delegate as the
					// "LOGOUT" type.
					case 4:
						delegate.ShareEvent("LOGOUT", -1);
						break;
					}
					// Every tap closes the menu, including positions that no case handles.
					dialog.dismiss();
				}
			});
		}
		dialog.show();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	public boolean isPressed() {
		return super.isPressed();
	}
	
	@Override
	public boolean isSelected() {
		return super.isSelected();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
	
	/**
	 * Backs the share list with the given strings; a row's id is its position.
	 */
	private class ShareAdapter extends BaseAdapter {
		private ArrayList<String>  mItems = null;
		
		public ShareAdapter(ArrayList<String> items) {
			mItems = items;
		}
		
		@Override
		public int getCount() {
			return mItems.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused and only its icon and title are reset; a new row is
			// inflated without a parent.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.share_menu_row, null);
			}
			
			String shareTitle = mItems.get(position);
			if (shareTitle != null) {
				// Icon
				ImageView iv = (ImageView)v.findViewById(R.id.share_type_logo);
			    if (iv != null) {
			    	switch (position) {
			    	case 0:
			    		iv.setImageResource(R.drawable.icon_facebook);
			    		break;
			    	case 1:
			    		iv.setImageResource(R.drawable.icon_twitter);
			    		break;
			    	case 2:
			    		iv.setImageResource(R.drawable.icon_email);
			    		break;
			    	case 3:
			    		iv.setImageResource(R.drawable.icon_qrcode);
			    		break;
			    	case 4:
			    		iv.setImageResource(R.drawable.icon_logout);
			    		break;
			    	}
			    }
				// Title
				TextView tt = (TextView)v.findViewById(R.id.share_title);
			    if (tt != null) {
				     tt.setText(shareTitle);
			    }
			}
			
			return v;
		}
	}
}
