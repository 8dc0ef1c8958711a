/*
 * A dialog showing the QR code image that MyApplication.LoadImageFromStorage reads from the stored
 * file qrCodeLink.png. The view is inflated without a parent and set as the dialog's content
 * before the image is filled in.
 */
package com.galdetec.mijndealer;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

public class QRCodeDialog extends AlertDialog
{
	public QRCodeDialog(Context context) 
	{
		super(context);
		LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		View layout = layoutInflater.inflate(R.layout.qrcode_dialog_view, null);
		setView(layout);
		// Load the QR code
		ImageView pQRImage = (ImageView) layout.findViewById(R.id.qrcode_view);
		if (pQRImage != null)
	    {
	    	Bitmap bm = MyApplication.LoadImageFromStorage("qrCodeLink.png");
	    	pQRImage.setImageBitmap(bm);
	    }
	} 
}
