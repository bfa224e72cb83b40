package com.selrodor.sscgdconstableexam.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar for the report screen: setMax to the total, setProgress to the part.
 */
public class CustomProgress extends ProgressBar {

    /**
     * Horizontal style is the default, so the tag draws a bar, not a spinner.
     */
    public CustomProgress(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
