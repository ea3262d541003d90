package com.melvera.cardtemplate.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The spinner shown while a dialog waits for its request. */
public class LoadingView extends ProgressBar {
    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indeterminate: it spins without showing progress, since the wait has no known length.
        setIndeterminate(true);
    }
}
