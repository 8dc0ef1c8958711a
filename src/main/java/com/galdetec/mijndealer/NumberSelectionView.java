/*
 * Shows a single digit from 0 to 9 with up and down buttons that wrap around, 9 up to 0 and 0 down
 * to 9. Each press swaps the background to a pressed image for that direction.
 * SetDefaultBackgroundAfterDelay then switches it back to the default image 200 milliseconds
 * later. The layout and buttons are set up only in the AttributeSet constructor, which XML
 * inflation uses; the one-argument constructor builds nothing.
 */
package com.galdetec.mijndealer;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NumberSelectionView extends RelativeLayout
{
	private Context con													= null;
	private RelativeLayout compoundView									= null;
	private NumberSelection_Delegate numberselection_delegate;
	/**
	 * Current digit, kept between 0 and 9 by the button handlers; starts at 0.
	 */
	int numberSelection													= 0;
	/**
	 * Replaced on each press; a message from an earlier Handler is still delivered and also resets
	 * the image.
	 */
	Handler myHandler													= null;

	public NumberSelectionView(Context context) 
	{
		super(context);
	}

	public NumberSelectionView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		con = context;
		numberSelection = 0;
		LayoutInflater inf = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		compoundView = (RelativeLayout) inf.inflate(R.layout.number_selection_view, this);
		
		Button pUpBtn = (Button) compoundView.findViewById(R.id.numberSelectionView_upBtn);
		if (pUpBtn != null)
		{
			pUpBtn.setOnClickListener( new OnClickListener() 
			{
				public void onClick(View v) 
				{
					// Going past 9 wraps to 0.
					numberSelection++;
					if (numberSelection > 9)
						numberSelection = 0;
					ImageView pBgImage = (ImageView) compoundView.findViewById(R.id.numberSelectionView_backgroundImage);
					if (pBgImage != null)
						pBgImage.setImageResource(R.drawable.number_selectie_button_2);
					TextView pTitle = (TextView) compoundView.findViewById(R.id.numberSelectionView_title);
					if (pTitle != null)
						pTitle.setText(Integer.toString(numberSelection));
					// Posts an empty message that restores the default background after 200 ms.
					myHandler = new SetDefaultBackgroundAfterDelay();
					myHandler.sendMessageDelayed(new Message(), 200);
				}
			});
		}
		Button pDownBtn = (Button) compoundView.findViewById(R.id.numberSelectionView_downBtn);
		if (pDownBtn != null)
		{
			pDownBtn.setOnClickListener( new OnClickListener() 
			{
				public void onClick(View v) 
				{
					// Going below 0 wraps to 9; the down direction shows its own pressed image.
					numberSelection--;
					if (numberSelection < 0)
						numberSelection = 9;
					ImageView pBgImage = (ImageView) compoundView.findViewById(R.id.numberSelectionView_backgroundImage);
					if (pBgImage != null)
						pBgImage.setImageResource(R.drawable.number_selectie_button_3);
					TextView pTitle = (TextView) compoundView.findViewById(R.id.numberSelectionView_title);
					if (pTitle != null)
						pTitle.setText(Integer.toString(numberSelection));
					myHandler = new SetDefaultBackgroundAfterDelay();
					myHandler.sendMessageDelayed(new Message(), 200);
				}
			});
		}
		
	}
	
	/**
	 * Ignores the message content; any delivered message restores the default background image if
	 * the image view exists.
	 */
	class SetDefaultBackgroundAfterDelay extends Handler 
	{
        @Override
        public void handleMessage(Message msg) 
        {
        	ImageView pBgImage = (ImageView) compoundView.findViewById(R.id.numberSelectionView_backgroundImage);
			if (pBgImage != null)
				pBgImage.setImageResource(R.drawable.number_selectie_button_1);
        }
	}
	
	public void SetEventDelegate(NumberSelection_Delegate event)
	{
		numberselection_delegate = event;
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean isPressed() 
	{
	    return super.isPressed();
	}

	@Override
	public boolean isSelected() 
	{
	    return super.isSelected();
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
	    super.onDraw(canvas);
	}
}
