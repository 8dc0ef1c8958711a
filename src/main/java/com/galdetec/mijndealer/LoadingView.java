/*
 * Builds an overlay from the loading layout with a title label, a dark see-through backdrop and an
 * optional spinner. The caller picks the text, its size, whether the spinner shows and the
 * alignment.
 */
package com.galdetec.mijndealer;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadingView extends RelativeLayout 
{
	public LoadingView(Context context, String title, int textSize, boolean showProgressSpinner, int labelAlign) 
	{
		super(context);

		// Add the loading layout
		LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout compoundView = (RelativeLayout) inf.inflate(R.layout.loading, this);
		
		TextView pTitle = (TextView) compoundView.findViewById(R.id.loading_title);
		if (pTitle != null)
		{
			pTitle.setText(title);
			pTitle.setTextSize(textSize);
			// 0 aligns the title left; any other value centers it.
			if (labelAlign == 0)
				pTitle.setGravity(Gravity.LEFT);
			else
				pTitle.setGravity(Gravity.CENTER);
		}
		
		ImageView pBackImage = (ImageView) compoundView.findViewById(R.id.loading_back);
		if (pBackImage != null)
		{
			// Alpha 0xBB is 187 of 255, about 73% opaque black, applied as the rounded shape's
			// fill.
			int nColor = 0xBB000000;
			GradientDrawable sd = (GradientDrawable) getResources().getDrawable(R.drawable.button_shape);
			sd.setColor(nColor);
			pBackImage.setBackgroundDrawable(sd);
		}
		
		if (showProgressSpinner == false)
		{
			// Hidden with GONE, so the spinner takes no space in the layout.
			ProgressBar pProgress = (ProgressBar) compoundView.findViewById(R.id.loading_progress);
			if (pProgress != null)
				pProgress.setVisibility(View.GONE);
		}
		
		// Makes sure we do not activate buttons below 
		compoundView.setOnClickListener(new OnClickListener(){
			 public void onClick(View v) { 
				 //do nothing
              }
         });
	}
}
