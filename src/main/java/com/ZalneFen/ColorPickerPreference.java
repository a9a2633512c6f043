/*
 * Provides a settings dialog preference that lets the user mix a colour with red, blue and green
 * seek bars, shows the mix in a swatch, and persists it as one packed ARGB int whose alpha is
 * always 255. The constructor reads label prefixes and default channel values from XML attributes.
 * onSetInitialValue can then replace those values with the channels unpacked from the stored int.
 * onCreateDialogView builds the bars, and onBindDialogView loads the current values into them.
 * Each bar move updates its label, the matching value field and the swatch. onDialogClosed either
 * saves the colour and makes the current values the new baseline, or rolls the values back to that
 * baseline.
 */
package com.ZalneFen;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener 
{
	/**
	 * Every attribute in the constructor is looked up under this namespace, so an attribute
	 * declared under another namespace is not found and its default is used instead.
	 */
	private static final String androidns="http://schemas.android.com/apk/res/";
	private SeekBar redSeekBar;
	private TextView redText,colorBox;
	private String redPrefix;
	/**
	 * The init fields hold the last accepted value of each channel, and cancelling the dialog
	 * reverts to them.
	 */
	private int redDefault = 0, redMax = 0, redValue = 0, initRedValue;
	
	private SeekBar blueSeekBar;
	private TextView blueText;
	private String bluePrefix;
	private int blueDefault = 0, blueMax = 0, blueValue = 0, initBlueValue;
	
	private SeekBar greenSeekBar;
	private TextView greenText;
	private String greenPrefix;
	private int greenDefault = 0, greenMax = 0, greenValue = 0, initGreenValue;
	
	/**
	 * An alpha of 255 makes every colour opaque. colorValue is the fallback for getPersistedInt,
	 * so an empty store unpacks to 0 in each channel.
	 */
	private int alphaDefault = 0, alphaMax = 0, alphaValue = 255, colorValue = 0;
	
	/**
	 * Kept so onCreateDialogView can build views after construction.
	 */
	private Context mContext;

	
	public ColorPickerPreference(Context context, AttributeSet attrs) 
	{ 
		super(context,attrs); 
		
		mContext = context;
		
		// get red, green and blue prefixes for dialog
		redPrefix=attrs.getAttributeValue(androidns,"redPrefix");
		// A missing prefix attribute yields null, and the label code then shows the bare number.
		greenPrefix=attrs.getAttributeValue(androidns,"greenPrefix");
		bluePrefix=attrs.getAttributeValue(androidns,"bluePrefix");

		// set default and max for red, green and blue
		redDefault = attrs.getAttributeIntValue(androidns,"redDefaultValue",0);
		// Each channel starts at its XML default, or 0 when that is absent. Both the live value
		// and the baseline start there, so a cancel before any save returns to the default.
		redMax = 255;
		redValue = redDefault;
		initRedValue = redDefault;
		
		blueDefault = attrs.getAttributeIntValue(androidns,"blueDefaultValue",0);
		blueMax = 255;
		blueValue = blueDefault;
		initBlueValue = blueDefault;
		
		greenDefault = attrs.getAttributeIntValue(androidns,"greenDefaultValue",0);
		greenMax = 255;
		greenValue = greenDefault;
		initGreenValue = greenDefault;
		
		// Needed so that shouldPersist can be true and onDialogClosed writes the colour through
		// persistInt.
		setPersistent(true);
	} 
  
	@Override 
	protected View onCreateDialogView() 
	{ 
		super.onCreateDialogView();  
		Log.i(null, "InOn CreateDialogView");
		
		// The vertical layout is wrapped in a ScrollView so the bars stay reachable when the
		// dialog is shorter than its content.
		ScrollView sv = new ScrollView(mContext);
		
		LinearLayout layout=new LinearLayout(mContext);   
		layout.setOrientation(LinearLayout.VERTICAL);   
		layout.setPadding(6,6,6,6);
		Log.i(null, "Created Linear Layout");
		
		LinearLayout.LayoutParams params;   
		params=new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		// The swatch is an empty TextView, and its background colour shows the current mix.
		colorBox = new TextView(mContext);
		colorBox.setLayoutParams(new LinearLayout.LayoutParams(20,20));
		layout.addView(colorBox, params);   
		
		redText = new TextView(mContext);
		redText.setGravity(Gravity.LEFT);
		redText.setTextSize(24);
		layout.addView(redText,params);
		
		redSeekBar = new SeekBar(mContext); 
		// All three bars report to this object, and onProgressChanged tells them apart by
		// identity.
		redSeekBar.setOnSeekBarChangeListener(this);
		layout.addView(redSeekBar, params);

		blueText = new TextView(mContext);
		blueText.setGravity(Gravity.LEFT);
		blueText.setTextSize(24);
		layout.addView(blueText,params);
		
		blueSeekBar = new SeekBar(mContext); 
		blueSeekBar.setOnSeekBarChangeListener(this);
		layout.addView(blueSeekBar, params);
		
		greenText = new TextView(mContext);
		greenText.setGravity(Gravity.LEFT);
		greenText.setTextSize(24);
		layout.addView(greenText,params);
		
		greenSeekBar = new SeekBar(mContext); 
		greenSeekBar.setOnSeekBarChangeListener(this);
		layout.addView(greenSeekBar, params);
		
		sv.addView(layout);
		return sv; 
	} 
  
	@Override 
	protected void onBindDialogView(View v) 
	{ 
		super.onBindDialogView(v); 

		// Set the max before the progress, because SeekBar clamps progress to its current max. A
		// new max calls onProgressChanged with the bar's old position, which moves the value, so
		// the values are taken first.
		int red = redValue, green = greenValue, blue = blueValue;
		redSeekBar.setMax(redMax); 
		setRedProgress(red);
		redText.setText(redPrefix==null?String.valueOf(redValue):redPrefix+" "+String.valueOf(redValue));

		blueSeekBar.setMax(blueMax); 
		setBlueProgress(blue);
		blueText.setText(bluePrefix==null?String.valueOf(blueValue):bluePrefix+" "+String.valueOf(blueValue));

		greenSeekBar.setMax(greenMax); 
		setGreenProgress(green);
		greenText.setText(greenPrefix==null?String.valueOf(greenValue):greenPrefix+" "+String.valueOf(greenValue));
		
		this.colorBox.setBackgroundColor(Color.argb(alphaValue, redValue, greenValue, blueValue));
		
		setPersistent(true);
	} 
  
	@Override 
	protected void onSetInitialValue(boolean restore, Object defaultValue) 
	{ 
		super.onSetInitialValue(restore, defaultValue);
		if (restore) {
			if (shouldPersist()) {
				int color = this.getPersistedInt(colorValue);
				initRedValue = HelperUtil.getRedIntFromColor(color);
				redValue = initRedValue;
				
				initBlueValue = HelperUtil.getBlueIntFromColor(color);
				blueValue = initBlueValue;
				
				initGreenValue = HelperUtil.getGreenIntFromColor(color);
				greenValue = initGreenValue;
			} else {
				// Without persistence the live values drop to 0, but the baselines keep their XML
				// defaults, so a later cancel returns to those defaults.
				redValue = 0;
				blueValue = 0;
				greenValue = 0;
			}
		} else {
			// When restore is false, the XML defaults are used and the defaultValue argument is
			// not read.
			redValue = initRedValue;
			greenValue = initGreenValue;
			blueValue = initBlueValue;
		}
	}

	// Progress changed listener methods
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) 
	{ 
		String t = String.valueOf(progress);
		
		// Only the moved bar's label and field change, and the other channels keep their values.
		if(redSeekBar.equals(seekBar)) {
			redText.setText(redPrefix==null?t:redPrefix+" "+t);
			setRedProgress(progress);
		} else if (blueSeekBar.equals(seekBar)) {
			blueText.setText(bluePrefix==null?t:bluePrefix+" "+t);
			setBlueProgress(progress);
		} else if (greenSeekBar.equals(seekBar)) {
			greenText.setText(greenPrefix==null?t:greenPrefix+" "+t);
			setGreenProgress(progress);
		}
		
		// The swatch is recomputed from all three fields after every move. For example, red 255,
		// green 0 and blue 128 draw 0xFFFF0080.
		int colorToDraw = Color.argb(alphaValue, redValue, greenValue, blueValue);
		this.colorBox.setBackgroundColor(colorToDraw);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {}
	public void onStopTrackingTouch(SeekBar seekBar) {}
	
	@Override
	public void onDialogClosed(boolean positiveResult) 
	{ 
		// The colour is packed from the value fields, which onProgressChanged keeps in step with
		// the bars.
		int toReturn = Color.argb(alphaValue, this.getRedProgress(), this.getGreenProgress(), this.getBlueProgress());
		// The colour is stored only when the change listener accepts it.
		if(positiveResult && callChangeListener(toReturn)) { 
			Log.i("Here", "Here2");
			SharedPreferences.Editor editor = getEditor();
			editor.putInt(getKey(), toReturn);
			if (shouldPersist()) {
				persistInt(toReturn);
			}

			// The accepted values become the baseline that a later cancel returns to.
			initRedValue = redValue;
			initBlueValue = blueValue;
			initGreenValue = greenValue;
		} else {
			// On cancel or a refusal, the fields return to the last accepted values so the next
			// opening of the dialog shows them.
			redValue = initRedValue;
			blueValue = initBlueValue;
			greenValue = initGreenValue;
		}
	} 
	
	
	// Red methods
	public void setRedProgress(int progress) 
	{ 
		// The field is set first, and the null check lets this run before the dialog view exists.
		redValue = progress;
		if(redSeekBar != null) {
			redSeekBar.setProgress(progress);
		}
	} 
	/**
	 * Read by onDialogClosed to build the colour that is stored.
	 */
	public int getRedProgress() 
	{ 
		return redValue;
	}
	
	// Blue methods
	public void setBlueProgress(int progress) 
	{ 
		blueValue = progress;
		if(blueSeekBar != null) {
			blueSeekBar.setProgress(progress);
		}
	} 
	public int getBlueProgress() 
	{ 
		return blueValue;
	}
	
	// Green methods
	public void setGreenProgress(int progress) 
	{ 
		greenValue = progress;
		if(greenSeekBar != null) {
			greenSeekBar.setProgress(progress);
		} 
	} 
	public int getGreenProgress() 
	{ 
		return greenValue;
	}
	
	
	/**
	 * The max values are read only in onBindDialogView, so a change takes effect the next time the
	 * dialog opens.
	 */
	public void setRedMax(int max) { redMax = max; }
	public int getRedMax() { return redMax; }

	public void setBlueMax(int max) { blueMax = max; }
	public int getBlueMax() { return blueMax; }

	public void setGreenMax(int max) { greenMax = max; }
	public int getGreenMax() { return greenMax; }
	
}
