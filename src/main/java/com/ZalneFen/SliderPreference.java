/*
 * A dialog preference that edits one number, int or float as chosen by the valueType attribute,
 * through a SeekBar whose position runs from zero to max minus min and is offset by min to give
 * the value. The constructor reads the attributes, and onSetInitialValue loads the stored value.
 * onCreateDialogView builds the label and bar, and onBindDialogView places the bar from the
 * current value. onProgressChanged and setProgress keep the value and label in step as the bar
 * moves. onDialogClosed then writes the value, or rolls back to the init snapshot fields.
 */
package com.ZalneFen;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

public class SliderPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener{

	private SeekBar seekBar;
	private TextView sliderText;
	private TextView textBox;
	/**
	 * Every attribute lookup uses this namespace URI, so the custom attributes must be declared
	 * under it in the XML.
	 */
	private static final String androidns="http://schemas.android.com/apk/res/";
	private Context mContext;
	private int maxIntValue;
	/**
	 * 1 selects float mode; any other value, including the default 0, selects int mode.
	 */
	private int valueType =0;
	private String prefix;
	private int defaultIntValue=0;
	private float defaultFloatValue=0;
	private float maxFloatValue;
	private int minIntValue=0;
	private float minFloatValue=0;
	private int intValue=0;
	private float floatValue=0;
	/**
	 * initIntValue and initFloatValue snapshot the last saved or restored value so that a
	 * cancelled dialog can roll back to it.
	 */
	private int initIntValue;
	private float initFloatValue;

	public SliderPreference(Context context, AttributeSet attrs) { 
		super(context,attrs); 
		mContext=context;

		prefix=attrs.getAttributeValue(androidns,"prefix");
		valueType=attrs.getAttributeIntValue(androidns,"valueType",0);

		if (valueType==1){
			defaultFloatValue=attrs.getAttributeFloatValue(androidns,"defaultValue",0);
			// The stored max is the span, not the top: with minValue 10 and maxValue 50 the bar
			// runs from 0 to 40.
			maxFloatValue=attrs.getAttributeFloatValue(androidns,"maxValue",0)-attrs.getAttributeFloatValue(androidns, "minValue", 0);
			minFloatValue = attrs.getAttributeFloatValue(androidns, "minValue", 0);
			// In float mode the start value adds min to the default, so a default of 2 with a min
			// of 1 starts at 3.
			floatValue=defaultFloatValue+minFloatValue;
			initFloatValue=defaultFloatValue+minFloatValue;
		}
		else {
			defaultIntValue=attrs.getAttributeIntValue(androidns,"defaultValue",0);
			// Same span rule as the float branch: the bar's max is maxValue minus minValue.
			maxIntValue=attrs.getAttributeIntValue(androidns,"maxValue",0)-attrs.getAttributeIntValue(androidns, "minValue", 0);
			minIntValue = attrs.getAttributeIntValue(androidns, "minValue", 0);
			intValue=defaultIntValue;
			initIntValue=defaultIntValue;
		}
		setPersistent(true);
	}

	
	@Override 
	protected View onCreateDialogView() {	
		super.onCreateDialogView();		
		Log.i(null, "InOn CreateDialogView");
		ScrollView sv=new ScrollView(mContext);
		LinearLayout.LayoutParams params;
		LinearLayout layout=new LinearLayout(mContext); 
		layout.setOrientation(LinearLayout.VERTICAL); 
		layout.setPadding(6,6,6,6); 
	Log.i(null, "Created Linear Layout");

		// Every child is added with these params, which fill the width and wrap the height;
		// addView replaces the 20 by 20 params set on textBox.
		params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		textBox=new TextView(mContext); 
		textBox.setLayoutParams(new LinearLayout.LayoutParams(20,20)); 
		layout.addView(textBox,params); 

		sliderText=new TextView(mContext); 
		sliderText.setGravity(Gravity.LEFT); 
		sliderText.setTextSize(24); 
		layout.addView(sliderText,params); 

		seekBar=new SeekBar(mContext); 
		// Registering this as the listener routes bar moves, including setProgress calls from
		// code, through onProgressChanged.
		seekBar.setOnSeekBarChangeListener(this); 
		layout.addView(seekBar,params); 
		// A ScrollView holds one child, so the whole layout is wrapped in it.
		sv.addView(layout);
		return sv; 
	} 

	@Override 
	protected void onBindDialogView(View v) { 
		super.onBindDialogView(v);

		// Both branches set the bar's max before its position, as SeekBar clamps the position to
		// its max. A new max calls onProgressChanged with the bar's old position, which moves the
		// value, so the position is worked out first.
		if(valueType==1){
		// The float is rounded to a whole position, so with floatValue 3.6 and min 1 the bar sits
		// at round(2.6) = 3.
		int position=Math.round(this.floatValue-minFloatValue);
		// The cast drops any fraction of the span.
		seekBar.setMax((int)this.maxFloatValue);
		this.setProgress(position);
		sliderText.setText(prefix==null?String.valueOf(floatValue):prefix+" "+String.valueOf(floatValue)); 
		}
		else {
			int position=this.intValue-minIntValue;
			seekBar.setMax(this.maxIntValue); 
			this.setProgress(position);
			sliderText.setText(prefix==null?String.valueOf(intValue):prefix+" "+String.valueOf(intValue)); 
		}
		setPersistent(true);
	} 
	
	@Override
	protected void onSetInitialValue(boolean restore, Object defaultValue) { 
		super.onSetInitialValue(restore, defaultValue); 
		if (restore){
			if(this.shouldPersist()){
				// Falls back to the current value when nothing is stored; the snapshot lets a
				// cancelled dialog revert to it.
				if(valueType==1){
					floatValue=this.getPersistedFloat(this.floatValue);
					initFloatValue=floatValue;
				}
				else {
					intValue=this.getPersistedInt(this.intValue); 
					initIntValue=intValue;
					// Int mode keeps the float fields at zero.
					floatValue = 0; 
					initFloatValue=floatValue;
				}
			} 
			else {
				// Without persistence there is nothing to read, so both values restart at zero.
				intValue=0;
				floatValue =0;
			}
		}
		else {
			// When not restoring, the values come from the snapshot taken in the constructor.
			intValue=initIntValue;
			floatValue =initFloatValue;
		}
	} 



	public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {
		// The label shows min plus position; the float branch replaces this text with its own
		// value.
		String t=String.valueOf(value+minIntValue);
		if(valueType==1){
			// Float values move in whole steps from min, so a min of 0.5 and position 3 give 3.5.
			floatValue=minFloatValue+value;
			t=String.valueOf(floatValue);
			sliderText.setText(prefix==null?t:prefix+" "+t);
			this.setProgress(value); 
		}
		else {
			sliderText.setText(prefix==null?t:prefix+" "+t); 
			this.setProgress(value);
		
		}
	} 
	
	@Override
	public void onStartTrackingTouch(SeekBar seek) {} 

	@Override
	public void onStopTrackingTouch(SeekBar seek) {} 
	
	@Override 
	public void onDialogClosed(boolean positiveResult) { 
		// Only a positive close that the change listener accepts writes; cancelling or a refusal
		// restores the values snapshotted at the last save or restore.
		if (positiveResult && callChangeListener(valueType==1 ? (Object)floatValue : (Object)intValue))
		{
			// The value is put under the preference key, and persistInt or persistFloat also
			// stores it when persistence is on.
			SharedPreferences.Editor editor=getEditor();
			if(valueType==1){
				float toReturn=floatValue;
				editor.putFloat(getKey(), toReturn);
				if (shouldPersist())
					persistFloat(toReturn);
			}
			else {
				int toReturn=intValue;
				editor.putInt(getKey(), toReturn);
				if (shouldPersist())
					persistInt(toReturn);
			}
			// After a save the snapshot follows the new values, so a later cancel returns here.
			initIntValue=intValue;
			initFloatValue=floatValue;
		}
		else{
			intValue=initIntValue;
			floatValue=initFloatValue;
		}
	} 

	
	/**
	 * intValue is min plus position, so min 5 and progress 3 give 8; the bar is set only once
	 * onCreateDialogView has made it.
	 */
	public void setProgress(int progress){ 
		intValue=minIntValue+progress;
		if (seekBar!=null){
			seekBar.setProgress(progress); 
		}
	} 

	/**
	 * Returns the value, not the raw bar position.
	 */
	public int getProgress(){
		return intValue;
	} 
	
	/**
	 * Sets the span directly; onBindDialogView applies it on the next bind.
	 */
	public void setIntMax(int intMax){
		maxIntValue=intMax;
	}

	public int getIntMax(){
		return maxIntValue;
	}
	
}
