/*
 * Page declares two router parameter fields: page is bound by name, and title by key with a
 * default value. The first test fills them from a Bundle through FieldInjector. The second
 * registers a filter that matches intents for Page and checks that no start is recorded.
 */
package com.iflytek.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;

import com.iflytek.utils.ReflectUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** How pages get their parameters, and how a filter stops a navigation. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    public static final class Page extends Activity {
        @Router.Param(name = "page")
        int page = 0;
        @Router.Param(key = "title")
        String title = "default";
    }

    @Test
    public void paramsOfATextRouteFillTheFields() {
        Page page = Robolectric.buildActivity(Page.class).get();
        Bundle extras = new Bundle();
        extras.putString("page", "2");
        // The Bundle holds page as the text "2", so the injector must convert it to the int field.
        ReflectUtils.forEachField(Page.class, FieldInjector.create(extras, page));
        assertEquals(2, page.page);
        // a parameter that is not given keeps the field's value
        assertEquals("default", page.title);
    }

    @Test
    public void aFilterStopsTheNavigation() {
        Page from = Robolectric.buildActivity(Page.class).create().resume().get();
        // The filter returns true only for intents whose component is Page, and the navigation
        // below targets Page.
        Router.INSTANCE.registerFilter(intent -> Page.class.getName().equals(((android.content.Intent) intent).getComponent().getClassName()));
        Router.build(Page.class).param("title", "x").start();
        assertNull(Shadows.shadowOf(from).getNextStartedActivity());
    }
}
