/*
 * Network callback carrying both a MyRelationActivity and a Function, which onResult passes with
 * the response to MyRelationActivity.onRelationResult.
 */
package com.iflytek.kmusic.sdk.activity;

import com.iflytek.utils.function.Function;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;

final class RelationResultCallback implements IChangAPI.Callback2 {

    private final MyRelationActivity target;

    /**
     * Stored alongside the activity so the result handler receives both; either can be swapped per
     * request by building a new callback through create.
     */
    private final Function callback;

    private RelationResultCallback(MyRelationActivity myRelationActivity, Function function) {
        this.target = myRelationActivity;
        this.callback = function;
    }

    public static IChangAPI.Callback2 create(MyRelationActivity myRelationActivity, Function function) {
        return new RelationResultCallback(myRelationActivity, function);
    }

    @Override
    public final void onResult(IChangAPI.Response2 response, int code, Exception exc) {
        MyRelationActivity.onRelationResult(target, callback, response);
    }
}
