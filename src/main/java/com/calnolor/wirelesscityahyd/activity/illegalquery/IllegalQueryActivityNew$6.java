package com.calnolor.wirelesscityahyd.activity.illegalquery;

import android.content.Intent;
import android.view.View;

class IllegalQueryActivityNew$6 implements View.OnClickListener
{
    final IllegalQueryActivityNew activity;
    IllegalQueryActivityNew$6(IllegalQueryActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, QueryListActivity.class);
        // index is sent as a string, so the receiver must parse it back.
        intent.putExtra("index", "" + activity.index);
        // Both JSON collections travel as strings and must be parsed again by QueryListActivity.
        intent.putExtra("IllegalList", activity.illegalList.toString());
        intent.putExtra("detailJsarray", activity.detailJsarray.toString());
        activity.startActivity(intent);
    }
}
