package com.melvera.cmallmediaui.ui;

import android.support.v4.app.FragmentActivity;

/** The base of the module's screens, which host support fragments. */
public class CMBaseActivity extends FragmentActivity {
}
