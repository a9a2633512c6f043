/*
 * Shows a promotion screen whose layout, texts and three target addresses all come from the
 * launching intent's extras. onCreate sets the layout, and the overridden setContentView then
 * wires the four buttons to this activity. onClick finishes the activity for the close button or
 * opens the matching address with ACTION_VIEW. The activity also registers as listener of the ad
 * view in that layout, and its handlers do nothing.
 */
package com.ZalneFen;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;

public class PromoActivity extends Activity implements OnClickListener, AdListener {
	
	private String marketIntentUrl = "";
	private String webpageUrl = "";
	private String textHeaderText = "";
	private String textBodyText = "";
	private String marketButtonText ="";
	private String webpageButtonText = "";
	private String titleText = "";
	/**
	 * These defaults are overwritten in onCreate by intent extras, and an absent extra leaves the
	 * field null.
	 */
	private String mMoreAppsUrl = "market://search?q=pub:\"Sample Publisher\"";
	private String mPaidAppUrl = "market://details?id=com.HipnoticSpiralGL2";
	private String mWebSiteUrl = "http://www.sample-publisher.example";
	
	public PromoActivity() {
		
	}
	
	/**
	 * This must run after a layout holding all four button ids is set, since the lookups return
	 * views of the current content.
	 */
	public void initButtonListeners() {
		Button getPro = (Button) findViewById(R.id.promoGetProButton);
		getPro.setOnClickListener(this);
		Button moreApps = (Button) findViewById(R.id.promoMoreAppsButton);
		moreApps.setOnClickListener(this);
		
		Button close = (Button) findViewById(R.id.promoCloseButton);
		close.setOnClickListener(this);
		
		Button site = (Button) findViewById(R.id.promoVisitWebsite);
		site.setOnClickListener(this);
	}
	
	public void setHeaderText(String text) {
		TextView header = (TextView) this.findViewById(R.id.promoHeaderText);
		header.setText(text);
	}
	
	public void setBodyText(String text) {
		TextView body = (TextView) this.findViewById(R.id.promoBodyText);
		body.setText(text);
	}
	
	public void setTitleText(String text) {
		
	}
	
	public void setMarketButtonText(String text) {
		
		
	}
	
	public void setWebPageButtonText(String text) {
		
		
	}
	
	public void setCloseButtonText(String text) {
		
		
	}
	
	@Override
	public void setContentView(int view) {
		super.setContentView(view);
		// Button wiring runs after every layout change. Any exception from it, such as one from a
		// layout that lacks a button, is swallowed so the screen still appears.
		try {
			initButtonListeners();
		} catch (Exception e) {
			
		}
	}

	@Override
	public void onClick(View v) {
		// Ids are compared one by one, so a click from any other view does nothing.
		if (v.getId() == R.id.promoCloseButton) {
			this.finish();
		} else if (v.getId() == R.id.promoGetProButton) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(mPaidAppUrl));
			this.startActivity(intent);
		} else if (v.getId() == R.id.promoMoreAppsButton) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(mMoreAppsUrl));
			this.startActivity(intent);
		} else if (v.getId() == R.id.promoVisitWebsite) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mWebSiteUrl));
			this.startActivity(intent);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = this.getIntent();
		// The layout resource id comes from the intent and is 0 when the extra is missing.
		int layout = i.getIntExtra("layout", 0);
		this.setContentView(layout);
		this.setHeaderText(i.getStringExtra("header_text"));
		this.setBodyText(i.getStringExtra("body_text"));
		this.setTitle(i.getStringExtra("title_text"));
		// The buttons are wired before these fields are set, which works because onClick reads the
		// addresses only when a click happens.
		mMoreAppsUrl = i.getStringExtra("more_apps_url");
		mPaidAppUrl = i.getStringExtra("paid_app_url");
		mWebSiteUrl = i.getStringExtra("web_site_url");
		// The chosen layout must contain the ad view id, because the listener is attached to it
		// straight away.
		AdView ad = (AdView) this.findViewById(R.id.ad);
		ad.setAdListener(this);
	}

	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, ErrorCode error) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
	}
}
