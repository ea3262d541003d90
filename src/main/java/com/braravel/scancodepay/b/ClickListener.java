/*
 * Re-declares View.OnClickListener's onClick unchanged, so implementers simply handle view clicks.
 */
package com.braravel.scancodepay.b;

import android.view.View;

public interface ClickListener extends View.OnClickListener {
    @Override
    void onClick(View view);
}
