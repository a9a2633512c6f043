/*
 * A settings activity that installs an empty preference screen and at once launches the promo
 * screen, passing its texts, layout and store and web addresses as extras. When that screen
 * returns under request code 99 the activity finishes, so no settings are shown. Dismissing a
 * dialog it listens to also finishes it. It unregisters itself as a shared preference listener on
 * destroy, and the inner ImageChooser preference opens an image picker when clicked.
 */
package com.ZalneFen;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.util.Log;

public class christmasSettings extends PreferenceActivity implements

SharedPreferences.OnSharedPreferenceChangeListener, DialogInterface.OnDismissListener { 

	private static final String TAG = "cashSettings";

	private static final int IMAGE_REQUEST_CODE = 1;

	private static final String IMAGE_KEY = "user_image";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// The root screen gets no preferences, so nothing shows behind the promo.
		PreferenceScreen root = getPreferenceManager().createPreferenceScreen(

		this);

		setPreferenceScreen(root);

		// The lite version only shows the upgrade promo instead of settings
		String title = "Upgrade Now!";
		String header = "If you like this free version of " + getString(R.string.app_name) + " upgrade to full version because it allows us to continue doing what we love, which is consistently creating some of the best live wallpapers on the Android market.";
		String body = " - Santa Visits! \n"+
				" - Special Surprise on Christmas Day \n"+
				" - Many, Many other settings";
		String moreappsurl = "market://search?q=pub:\"Snowglobe Studio\"";
		String paidurl = "market://details?id=com.ChristmasScene2";
		String websiteurl = "http://www.snowglobestudio.example";
		// The layout extra passes a resource id; the other extras are plain strings.
		Intent myIntent = new Intent(this, PromoActivity.class);
		myIntent.putExtra("title_text", title);
		myIntent.putExtra("header_text", header);
		myIntent.putExtra("body_text", body);
		myIntent.putExtra("layout", R.layout.promo_dialog_layout);
		myIntent.putExtra("more_apps_url", moreappsurl);
		myIntent.putExtra("paid_app_url", paidurl);
		myIntent.putExtra("web_site_url", websiteurl);
		
		// Request code 99 is the one onActivityResult matches in order to close.
		startActivityForResult(myIntent, 99);
	}

	@Override

	protected void onDestroy()	{

		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);

		super.onDestroy();

	}
	
	/**
	 * Closing the dialog ends the whole activity.
	 */
	public void onDismiss(DialogInterface dialog) {

		finish();
	}

	@Override

	protected void onResume()

	{

		super.onResume();
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		Log.i(null, "Shared Pref Changed");
	}
	
	/**
	 * A non-static inner class, so it can call the activity's startActivityForResult.
	 */
	public class ImageChooser extends Preference
	{	
		public ImageChooser ( Context context )
		{
			super(context);
		}
		
		@Override
		protected void onClick() {
		
			super.onClick();
			Log.i(TAG, "start activity");
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			
			// Any image MIME type is accepted; if no picker exists the exception is swallowed and
			// the click does nothing.
			intent.setType("image/*");
			
			try {
							
				startActivityForResult(intent, IMAGE_REQUEST_CODE);
				
			} catch (ActivityNotFoundException e) {
			}
		}
	}
	
	@Override
    protected void onActivityResult(
            final int requestCode, final int resultCode, final Intent data) {
        
        // Close the settings once the promo screen returns
        if ( requestCode == 99 )
        {
        	finish();
        }
        
        // Other request codes, such as the picker's code 1, only reach super.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
