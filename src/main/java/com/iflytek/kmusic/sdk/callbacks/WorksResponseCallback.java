/*
 * Refreshes a Works object in place from a fetched response. Each non-static field declared by
 * Works is copied by reflection from the body onto the held instance, so every holder of that
 * reference sees the new values. The play list is then notified. A null body leaves the object
 * untouched and sends no notification.
 */
package com.iflytek.kmusic.sdk.callbacks;

import com.iflytek.kmusic.sdk.module.PlayList;
import java.lang.reflect.Modifier;
import java.lang.reflect.Field;
import com.iflytek.kmusic.sdk.entity.Works;
import com.iflytek.kmusic.sdk.module.net.IChangAPI;
import com.iflytek.utils.function.Consumer;

/*package*/
final class WorksResponseCallback implements IChangAPI.Callback2 {

    private final Works works;
    private final Consumer callback = null;

    private WorksResponseCallback(final Works works) {
        this.works = works;
    }

    public static IChangAPI.Callback2 create(final Works works) {
        return new WorksResponseCallback(works);
    }

    @Override
    public final void onResult(final IChangAPI.Response2 response, final int requestCode, final Exception exception) {
        // The fetched details are copied onto the works object that is already in use.
        if (response.body != null) {
            // getDeclaredFields covers only fields declared on Works itself, not inherited ones;
            // the body must be a Works, or field.get throws IllegalArgumentException.
            for (Field field : Works.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    try {
                        field.setAccessible(true);
                        // A field that still can't be accessed is skipped, and the loop carries on
                        // with the rest.
                        field.set(this.works, field.get(response.body));
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
            // Fired only after every field is copied, so listeners read a complete object.
            PlayList.INSTANCE.notifyChanged();
        }
        if (this.callback != null) {
            this.callback.accept(this.works);
        }
    }
}
