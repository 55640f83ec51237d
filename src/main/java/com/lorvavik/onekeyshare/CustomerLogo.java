/*
 * Holds the bitmap, label and click handler for one custom logo.
 */
package com.lorvavik.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo{
	public Bitmap logo;
	public String label;
	public View.OnClickListener listener;
}
