/*
 * Keeps a map from page names to activity classes, filled at init from each manifest activity that
 * carries @Route. It also tracks the most recently created or resumed activity through lifecycle
 * callbacks. A RouteBuilder is made from a class, or from a url whose last segment is looked up in
 * that map, and collects extras. start builds an explicit intent and lets each registered filter
 * veto it. If none does, start launches the intent from the context that currentContext picks.
 * When a created activity has extras, its class's fields are walked with a FieldInjector built
 * from those extras. Names resolve only after init.
 */
package com.iflytek.module;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.LogUtils;
import com.iflytek.utils.ReflectUtils;
import com.iflytek.utils.function.Function;

import java.io.Serializable;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面路由：按类或按路由名打开页面，经过拦截器，并把参数注入目标页面的 {@link Param} 字段
 */
public enum Router {
    INSTANCE;

    /**
     * Names a page so that it can be opened by a url such as "/home/selectSong?page=2"; the last
     * path segment is the name.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface Route {
        /**
         * The first non-empty of path, name and value is the key, and only its last path segment
         * is registered: "/home/selectSong" registers "selectSong". An annotation with all three
         * empty registers the page under the empty name.
         */
        String path() default "";

        String name() default "";

        String value() default "";
    }

    /**
     * Marks a page field that is filled from the extra of the given key when the page is created.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Param {
        /**
         * The first non-empty of name, key and value is the extra key; with all three empty the
         * key "" is looked up.
         */
        String name() default "";

        String key() default "";

        String value() default "";
    }

    /**
     * A ConcurrentHashMap lets build read names while init writes them.
     */
    private final Map<String, Class<?>> routes = new ConcurrentHashMap<>();
    /**
     * Filters run in the order they were registered.
     */
    private final List<Function> filters = new CopyOnWriteArrayList<>();
    /**
     * A weak reference keeps the router from holding a destroyed activity in memory.
     */
    private WeakReference<Activity> topActivity;
    private Application application;

    /**
     * A filter gets the intent and returns true to stop the navigation.
     */
    public final void registerFilter(Function filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    /**
     * Registers the routes of the manifest's activities and injects the parameters of each page
     * that is created.
     */
    public static synchronized void init(Application application) {
        // A second call with the same application does nothing. A different application replaces
        // the field and registers its activities and callbacks again. synchronized makes
        // concurrent calls run one at a time.
        if (application == null || application == INSTANCE.application) {
            return;
        }
        INSTANCE.application = application;
        try {
            PackageInfo info = application.getPackageManager()
                    .getPackageInfo(application.getPackageName(), PackageManager.GET_ACTIVITIES);
            // With GET_ACTIVITIES the activities array is filled, but it is null when the package
            // declares no activities.
            if (info.activities != null) {
                for (ActivityInfo activity : info.activities) {
                    try {
                        // Catching Throwable covers class-not-found and linkage errors and skips
                        // only that one activity.
                        Class<?> clazz = Class.forName(activity.name);
                        Route route = clazz.getAnnotation(Route.class);
                        if (route != null) {
                            String key = firstNonEmpty(route.path(), route.name(), route.value());
                            List<String> keySegments = Uri.parse(key).getPathSegments();
                            // A later activity with the same last segment replaces the earlier one
                            // in the map.
                            INSTANCE.routes.put(keySegments.isEmpty() ? key : keySegments.get(keySegments.size() - 1), clazz);
                        }
                    } catch (Throwable ignored) {
                        // an activity whose class can't be loaded has no route
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // When the package lookup fails no routes are registered, but the lifecycle callbacks
            // below are still added.
            LogUtils.error(e);
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The activity is recorded as current as soon as it is created, before it resumes.
                INSTANCE.topActivity = new WeakReference<>(activity);
                Bundle extras = activity.getIntent() == null ? null : activity.getIntent().getExtras();
                // Missing or empty extras skip the field walk entirely.
                if (extras != null && !extras.isEmpty()) {
                    ReflectUtils.forEachField(activity.getClass(), FieldInjector.create(extras, activity));
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                INSTANCE.topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is the recorded one, so destroying an
                // activity in the background keeps the current one.
                if (INSTANCE.topActivity != null && INSTANCE.topActivity.get() == activity) {
                    INSTANCE.topActivity = null;
                }
            }
        });
    }

    /**
     * ("", null, "a") returns "a", since TextUtils.isEmpty treats null as empty; all empty returns
     * "".
     */
    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    /**
     * Fills one {@link Param} field of the page from the extras, converting text to the field's
     * number or boolean type; a key that the extras lack leaves the field as it is.
     */
    static void injectField(Bundle bundle, Activity activity, Field field) {
        // Fields without @Param are skipped, so this can be run over every field of a class.
        Param param = field.getAnnotation(Param.class);
        if (param == null) {
            return;
        }
        String key = firstNonEmpty(param.name(), param.key(), param.value());
        // containsKey is also true for a key mapped to null, in which case value is null below.
        if (!bundle.containsKey(key)) {
            return;
        }
        Object value = bundle.get(key);
        Class<?> type = field.getType();
        try {
            // Text becomes the field's number or boolean type: the url "?page=2" gives the String
            // "2", which becomes Integer 2 for an int field. Text that isn't a number throws, is
            // logged below, and leaves the field unchanged. Boolean.valueOf gives false for any
            // text but "true" (ignoring case).
            if (value instanceof String && type != String.class) {
                String text = (String) value;
                if (type == int.class || type == Integer.class) {
                    value = Integer.valueOf(text);
                } else if (type == long.class || type == Long.class) {
                    value = Long.valueOf(text);
                } else if (type == boolean.class || type == Boolean.class) {
                    value = Boolean.valueOf(text);
                } else if (type == float.class || type == Float.class) {
                    value = Float.valueOf(text);
                } else if (type == double.class || type == Double.class) {
                    value = Double.valueOf(text);
                }
            } else if (value != null && type == String.class && !(value instanceof String)) {
                value = String.valueOf(value);
            }
            // Null can't be written into a primitive field, so that field keeps its value, while a
            // reference field does get null.
            if (value == null && type.isPrimitive()) {
                return;
            }
            // setAccessible lets private fields be written.
            field.setAccessible(true);
            field.set(activity, value);
        } catch (Exception e) {
            // A value that still doesn't fit the field, such as text for a char field, fails in
            // field.set and is only logged.
            LogUtils.error("Router", "param " + key + " of " + activity.getClass().getSimpleName() + ": " + e);
        }
    }

    /**
     * Opens the pages one after another, the last on top.
     */
    static void startRoutes(Router router, RouteBuilder[] builders) {
        // A null array opens nothing, and each builder goes through start with its own filter
        // check.
        if (builders != null) {
            for (RouteBuilder builder : builders) {
                builder.start();
            }
        }
    }

    public static RouteBuilder build(Class<?> page) {
        // page may be null here; start reports that and opens nothing.
        return new RouteBuilder(page);
    }

    /**
     * Builds a route from a url: its last path segment names the page and its query gives the
     * parameters as text.
     */
    public static RouteBuilder build(String url) {
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();
        String name = segments.isEmpty() ? uri.getHost() : segments.get(segments.size() - 1);
        // String.valueOf keeps null away from the concurrent map, whose get would throw on it; a
        // name that isn't registered gives a null page.
        RouteBuilder builder = new RouteBuilder(INSTANCE.routes.get(String.valueOf(name)));
        // getQueryParameterNames throws for an opaque uri such as "mailto:x", so such uris add no
        // parameters.
        if (uri.isHierarchical()) {
            for (String key : uri.getQueryParameterNames()) {
                // Each value is stored as a String, and for a repeated key only its first value is
                // used.
                builder.param(key, uri.getQueryParameter(key));
            }
        }
        return builder;
    }

    static Context currentContext() {
        // Prefers the tracked activity unless it is gone or finishing. Next comes AppUtils2's top
        // activity, and last the application.
        Activity activity = INSTANCE.topActivity == null ? null : INSTANCE.topActivity.get();
        if (activity == null || activity.isFinishing()) {
            activity = AppUtils2.getTopActivity();
        }
        return activity != null ? activity : AppUtils2.getApplication();
    }

    /**
     * 路由构建：参数与跳转
     */
    public static final class RouteBuilder {
        private final Class<?> page;
        /**
         * One bundle per builder, reused if start is called more than once.
         */
        private final Bundle extras = new Bundle();

        RouteBuilder(Class<?> page) {
            this.page = page;
        }

        public RouteBuilder param(String key, Object value) {
            // Null removes a value set earlier for the same key.
            if (value == null) {
                extras.remove(key);
            } else if (value instanceof String) {
                extras.putString(key, (String) value);
            } else if (value instanceof Integer) {
                extras.putInt(key, (Integer) value);
            } else if (value instanceof Long) {
                extras.putLong(key, (Long) value);
            } else if (value instanceof Boolean) {
                extras.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                extras.putFloat(key, (Float) value);
            } else if (value instanceof Double) {
                extras.putDouble(key, (Double) value);
            } else if (value instanceof Parcelable) {
                extras.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                extras.putSerializable(key, (Serializable) value);
            } else {
                // Any other object is stored as its String.valueOf text.
                extras.putString(key, String.valueOf(value));
            }
            return this;
        }

        /**
         * This and the following setters all call param unchanged.
         */
        public RouteBuilder with(String key, Object value) {
            return param(key, value);
        }

        public RouteBuilder putExtra(String key, Object value) {
            return param(key, value);
        }

        public RouteBuilder put(String key, Object value) {
            return param(key, value);
        }

        public RouteBuilder withExtra(String key, Object value) {
            return param(key, value);
        }

        public RouteBuilder withParam(String key, Object value) {
            return param(key, value);
        }

        public RouteBuilder withString(String key, String value) {
            return param(key, value);
        }

        public Intent toIntent(Context context) {
            Intent intent = new Intent();
            // The component uses the context's package and the page's class name; page must not be
            // null, which start checks first.
            intent.setComponent(new ComponentName(context.getPackageName(), page.getName()));
            // putExtras copies the bundle's entries, so a later param call doesn't change this
            // intent.
            intent.putExtras(extras);
            return intent;
        }

        /**
         * Opens the page unless a filter stops it; a route whose page is unknown opens nothing.
         */
        public void start() {
            if (page == null) {
                LogUtils.error("Router", "no page for this route");
                return;
            }
            // The filters see the intent before the new-task flag is added.
            Context context = currentContext();
            Intent intent = toIntent(context);
            for (Function filter : INSTANCE.filters) {
                // Only an exact Boolean TRUE stops the navigation, and the first filter that
                // returns it ends the loop; null or any other result lets it go on.
                if (Boolean.TRUE.equals(filter.apply(intent))) {
                    return;
                }
            }
            if (!(context instanceof Activity)) {
                // Starting an activity from a context that isn't an activity needs
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }

        /**
         * This and each of the following methods call start unchanged.
         */
        public void navigate() {
            start();
        }

        public void forResult() {
            start();
        }

        public void launch() {
            start();
        }

        public void go() {
            start();
        }

        public void open() {
            start();
        }

        public void execute() {
            start();
        }

        public void run() {
            start();
        }

        public void build() {
            start();
        }
    }
}
