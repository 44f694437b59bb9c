/*
 * Dialog preference that lets the user pick an integer with a seek bar, between minValue and
 * maxValue read from the XML attributes (0 and 100 when they are absent). The dialog opens at the
 * persisted value, and onProgressChanged keeps currentValue and its label in step with the bar.
 * onDialogClosed stores currentValue only when the dialog is confirmed and the change listener
 * accepts the value.
 */
package com.zalrerio.live.water.touch.wallpaper;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public final class LiveSeekPrefrences extends DialogPreference implements
        SeekBar.OnSeekBarChangeListener
{

    private static final String androidns = "http://schemas.android.com/apk/res/android";

    private static final String mynamespace = "http://schemas.android.com/apk/res/com.zenlera.realwater";
    private SeekBar seekBar;
    private TextView currentValueText;

    private final int minValue;
    private final int maxValue;

    private final int defaultValue;
    private int currentValue = 30;

    public LiveSeekPrefrences(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        minValue = attrs.getAttributeIntValue(mynamespace, "minValue", 0);
        maxValue = attrs.getAttributeIntValue(mynamespace, "maxValue", 100);
        // The default comes from the standard android:defaultValue attribute, or 50 if it is
        // missing, and is used only while nothing has been persisted.
        defaultValue = attrs.getAttributeIntValue(androidns, "defaultValue", 50);
    }

    @Override
    public CharSequence getSummary()
    {
        // The stored value fills the summary's format specifier, and the notifyChanged call after
        // a save makes the summary refresh.
        return String.format(super.getSummary().toString(), getPersistedInt(defaultValue));
    }

    @Override
    protected View onCreateDialogView()
    {
        currentValue = getPersistedInt(defaultValue);

        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.waterquality_slider, null);

        ((TextView) layout.findViewById(R.id.min_value)).setText(Integer.toString(minValue));
        ((TextView) layout.findViewById(R.id.max_value)).setText(Integer.toString(maxValue));

        seekBar = ((SeekBar) layout.findViewById(R.id.seek_bar));
        // The bar starts at 0, so its range and position are shifted by minValue: with min 10, max
        // 50 and a stored 30, the bar gets max 40 and progress 20.
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(currentValue - minValue);
        seekBar.setOnSeekBarChangeListener(this);

        currentValueText = ((TextView) layout.findViewById(R.id.current_value));
        currentValueText.setText(Integer.toString(currentValue));

        return layout;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult)
    {
        super.onDialogClosed(positiveResult);

        if (positiveResult)
        {
            if (shouldPersist() && callChangeListener(currentValue))
            {
                persistInt(currentValue);
            }

            notifyChanged();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch)
    {
        // This undoes the shift: progress 5 with min 10 gives 15.
        currentValue = minValue + value;
        currentValueText.setText(Integer.toString(currentValue));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek)
    {
    }
}
