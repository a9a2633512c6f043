/*
 * A preference row with a custom widget layout that, when tapped, opens the address in the
 * WebsiteURL string resource in a viewing activity, and does nothing if no activity can handle it.
 */
package com.ZalneFen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

public class TitlePreference extends Preference{
	public TitlePreference(Context context) {
		super(context);
		this.setWidgetLayoutResource(R.layout.title_preference);
	}
	
	public TitlePreference(Context context, AttributeSet attrs) {
		// Delegates to the three-argument constructor with the default preference style; the
		// widget layout is set there and then set again here.
		this(context, attrs, android.R.attr.preferenceStyle);		
		this.setWidgetLayoutResource(R.layout.title_preference);
	}
	
	public TitlePreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setWidgetLayoutResource(R.layout.title_preference);
	}
	 
	@Override
	protected void onClick() {
		super.onClick();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getApplicationContext().getResources().getString(R.string.WebsiteURL)));
			getContext().startActivity(intent);					
		} catch (ActivityNotFoundException e) {					
		}
	}
}
