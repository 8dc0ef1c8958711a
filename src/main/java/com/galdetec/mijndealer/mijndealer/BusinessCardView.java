/*
 * A compound business-card view that inflates buisnesscard_view into itself. It shows the template
 * logo, loaded from storage for the current user, and the owner's web URL, both read from the
 * database once at construction. Only the two-argument constructor, which is the one used when the
 * view is inflated from XML, fills the card. The one-argument constructor leaves it empty and con
 * null. The overridden measure, draw and state methods just delegate to the superclass.
 */
package com.galdetec.mijndealer.mijndealer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galdetec.mijndealer.MyApplication;
import com.galdetec.mijndealer.R;

import database.OwnerType;
import database.TemplateType;

public class BusinessCardView extends RelativeLayout {

	private Context con = null;

	public BusinessCardView(Context context) {
		super(context);
	}

	/**
	 * Does all database and image loading on the calling thread while the view is being built.
	 */
	public BusinessCardView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.con = context;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Inflating with this as root attaches the layout to this view and returns this view
		// itself, which is why the cast to RelativeLayout holds.
		RelativeLayout compoundView = (RelativeLayout)inflater
				.inflate(R.layout.buisnesscard_view, this);
		
		
		TemplateType pTemplate = MyApplication.getDatabase().GetTemplateInfo(MyApplication.gUserId);
		
		// Without template data the logo keeps whatever the layout defines, and the same holds for
		// the URL when there is no owner.
		if(pTemplate != null){
			ImageView pLogo = (ImageView)compoundView.findViewById(R.id.bc_logo);
			
			if(pLogo != null){
				Bitmap bitmap = MyApplication.LoadImageFromStorage(pTemplate.address_card_logo);
				pLogo.setImageBitmap(bitmap);
			}
		}
		
		OwnerType pOwner =  MyApplication.getDatabase().GetOwnerInfo();
		
		if(pOwner != null){
			TextView pURL = (TextView)compoundView.findViewById(R.id.bc_url);
			
			if(pURL != null){
				// Formatting with "%s" turns a null webUrl into the text "null" instead of
				// throwing.
				String address = String.format("%s", pOwner.webUrl);
				pURL.setText(address);
			}
		}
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
}
