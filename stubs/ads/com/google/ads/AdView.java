// Stand-in for the ad service's SDK (not the real one): a view that the layout inflates and that
// keeps its listener. It serves no ad and so never calls the listener.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
}
