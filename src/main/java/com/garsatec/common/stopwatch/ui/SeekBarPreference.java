/*
 * Dialog preference for choosing an integer between a minimum and maximum read from XML attributes
 * (defaults 3, 300 and 60). The dialog's seek bar works in offsets from the minimum, so progress 0
 * means mMinValue. The minus and plus buttons and the bar all pass through onProgressChanged,
 * which keeps mCurrentValue and its label in step. The value is persisted as an int only when the
 * dialog closes with a positive result, and the summary shows the persisted value v as (2v + 1)
 * squared.
 */
package com.garsatec.common.stopwatch.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garsatec.common.stopwatch.R;

public final class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private static final int DEFAULT_MAX_VALUE = 300;
    private static final int DEFAULT_MIN_VALUE = 3;

    private static final int DEFAULT_CURRENT_VALUE = 60;

    private final int mMaxValue;
    private final int mMinValue;
    /**
     * Fallback used whenever no value has been persisted yet.
     */
    private final int mDefaultValue;

    /**
     * Working value while the dialog is open; it is thrown away unless the dialog is confirmed.
     */
    private int mCurrentValue;

    private SeekBar mSeekBar;
    private TextView mValueText;
    private Button btnLess, btnMore;
    private Context context;

    public SeekBarPreference(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference, 0, 0);

        // Read parameters from attributes

        try {
            mMinValue = a.getInt(R.styleable.SeekBarPreference_minValue, DEFAULT_MIN_VALUE);
            mMaxValue = a.getInt(R.styleable.SeekBarPreference_maxValue, DEFAULT_MAX_VALUE);
            mDefaultValue = a.getInt(R.styleable.SeekBarPreference_defaultValue, DEFAULT_CURRENT_VALUE);
        } finally {
            a.recycle();
        }
    }

    /**
     * Reloads the persisted value each time the dialog opens, so a cancelled edit does not carry
     * over.
     */
    @Override
    protected View onCreateDialogView() {
        // Get current value from preferences, fallback to default value if preferences are not set.
        mCurrentValue = getPersistedInt(mDefaultValue);

        // Inflate layout
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.dialog_slider, null);

        // Setup minimum and maximum text labels
        ((TextView) view.findViewById(R.id.min_value)).setText(Integer.toString(mMinValue));
        ((TextView) view.findViewById(R.id.max_value)).setText(Integer.toString(mMaxValue));

        // Setup buttons declared in layout
        btnLess = (Button) view.findViewById(R.id.btn_down);
        btnMore = (Button) view.findViewById(R.id.btn_up);

        // mSeekBar is assigned further down, but these handlers run only on clicks after the view
        // is shown, by which time it is set.
        btnLess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buttons step by one within the preference's bounds. The seek bar listener
                // then recomputes mCurrentValue from the progress.
                if (mCurrentValue > mMinValue) {
                    mCurrentValue = mCurrentValue - 1;
                }
                mSeekBar.setProgress(mCurrentValue - mMinValue);
            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCurrentValue < mMaxValue) {
                    mCurrentValue = mCurrentValue + 1;
                }
                mSeekBar.setProgress(mCurrentValue - mMinValue);
            }
        });

        // Setup Seek bar
        mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
        // The bar range is 0 to max - min. With the defaults 3 and 300 it runs from 0 to 297, and
        // progress 57 stands for 60.
        mSeekBar.setMax(mMaxValue - mMinValue);
        mSeekBar.setProgress(mCurrentValue - mMinValue);
        mSeekBar.setOnSeekBarChangeListener(this);

        // Setup text label for current value
        mValueText = ((TextView) view.findViewById(R.id.current_value));
        mValueText.setText(Integer.toString(mCurrentValue));
        mSeekBar.getProgressDrawable().setColorFilter(
                new PorterDuffColorFilter(
                        context.getResources().getColor(R.color.primary),
                        PorterDuff.Mode.SRC_ATOP));

        // getThumb exists only from API 16, hence the version check; the progress drawable is
        // tinted on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mSeekBar.getThumb().setColorFilter(
                    context.getResources().getColor(R.color.primary),
                    PorterDuff.Mode.SRC_ATOP);
        }

        return view;
    }

    /**
     * On cancel the stored value stays as it was; on confirm mCurrentValue is persisted when
     * persistence is on, and notifyChanged lets the displayed summary refresh.
     */
    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // Return if change was cancelled
        if (!positiveResult) {
            return;
        }

        // Persist current value if needed
        if (shouldPersist()) {
            persistInt(mCurrentValue);
        }

        // Notify about changes
        notifyChanged();
    }

    /**
     * The inherited summary must be a format string with one integer placeholder; a stored value
     * of 2 yields (2 * 2 + 1)^2 = 25.
     */
    @Override
    public CharSequence getSummary() {
        final int currentValue = getPersistedInt(mDefaultValue);
        return String.format(super.getSummary().toString(), (int)Math.pow(currentValue*2+1, 2));
    }

    // Implement OnSeekBarChangeListener callbacks

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Runs for user drags and for setProgress calls from setup and the buttons, so the label
        // always follows the bar.
        mCurrentValue = progress + mMinValue;
        mValueText.setText(Integer.toString(mCurrentValue));
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) { }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) { }

}
