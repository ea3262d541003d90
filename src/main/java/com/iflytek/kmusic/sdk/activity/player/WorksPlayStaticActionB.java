/*
 * Stateless Action that calls the static WorksPlayActivity.startRecord. Because it holds nothing,
 * the one shared instance from getInstance serves every caller.
 */
package com.iflytek.kmusic.sdk.activity.player;

import com.iflytek.utils.function.Action;

final class WorksPlayStaticActionB implements Action {
    private static final WorksPlayStaticActionB INSTANCE = new WorksPlayStaticActionB();

    private WorksPlayStaticActionB() {
    }

    @Override // com.iflytek.utils.function.Action
    public final void run() {
        WorksPlayActivity.startRecord();
    }

    public static Action getInstance() {
        return INSTANCE;
    }
}
