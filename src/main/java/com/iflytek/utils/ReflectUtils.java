/*
 * Reflection helpers for reading fields, calling methods by name and turning objects into
 * name-to-value maps. Lookups walk from the given class up through its superclasses, so inherited
 * private members are found and the most derived declaration wins. Failures are printed or
 * swallowed and show up as a null result, not as an exception. The two field annotations steer the
 * map builders: toFieldMap skips ExcludeField fields, while objectToMap, through
 * FieldMapCollector, keeps only IncludeField fields.
 */
package com.iflytek.utils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.iflytek.utils.function.Consumer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;

public final class ReflectUtils {
    /**
     * Returns null when the field is missing, holds null or cannot be read. Because the cast is
     * unchecked, a wrong T fails only where the caller uses the value.
     */
    @Nullable
    public static <T> T getFieldValue(Object fieldOwner, String fieldName) {
        Field field = findField(fieldOwner.getClass(), fieldName);
        if (field != null) {
            field.setAccessible(true);

            try {
                Object e = field.get(fieldOwner);
                if (e != null) {
                    return (T) e;
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    public static <T> T invokeMethod(Object methodOwner, String methodName, final Object... args) {
        Object result = null;
        if (methodOwner == null) {
            return (T) result;
        } else {
            // Boxed wrapper classes are mapped to their primitives so that getDeclaredMethod
            // matches parameters such as int; a method that declares Integer itself is therefore
            // not found when given an Integer argument.
            Class[] argsClass = new Class[args.length];

            Class type;
            for (int i = 0; i < args.length; ++i) {
                // A null argument leaves its slot in argsClass null, since its type cannot be
                // known.
                if (args[i] == null) {
                    System.out.println("FieldUtils.invokeMethod(): have unknown args! index: " + i);
                } else {
                    type = args[i].getClass();
                    if (Integer.class.getName().equals(type.getName())) {
                        type = int.class;
                    } else if (Short.class.getName().equals(type.getName())) {
                        type = short.class;
                    } else if (Long.class.getName().equals(type.getName())) {
                        type = long.class;
                    } else if (Float.class.getName().equals(type.getName())) {
                        type = float.class;
                    } else if (Double.class.getName().equals(type.getName())) {
                        type = double.class;
                    } else if (Boolean.class.getName().equals(type.getName())) {
                        type = boolean.class;
                    }
                    argsClass[i] = type;
                }
            }

            // The lookup starts at the object's runtime class and needs exact parameter types.
            Method method = findMethod(methodOwner.getClass(), methodName, argsClass);
            if (method != null) {
                method.setAccessible(true);

                try {
                    // Returns null if no method matched or the call failed; an exception thrown
                    // inside the method arrives wrapped and is only printed.
                    result = method.invoke(methodOwner, args);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            return (T) result;
        }
    }

    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    @Inherited
    public @interface ExcludeField {
    }

    @Target({ElementType.FIELD})
    @Retention(RetentionPolicy.RUNTIME)
    @Inherited
    public @interface IncludeField {
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public static <T> T invokeStatic(Class<?> methodOwner, String methodName, Object... args) {
        T result = null;
        if (methodOwner == null) {
            return null;
        } else {
            // looks up a method whose parameter types match the arguments
            Method method = findMethod(methodOwner, methodName, argTypes(args));
            if (method != null) {
                method.setAccessible(true);

                try {
                    // Passing a null receiver limits this to static methods.
                    result = (T) method.invoke(null, args);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }
    }

    @Nullable
    public static Field findField(Class paramClass, String fieldName) {
        // Climbs the superclasses until a field is found; an empty name, or running past Object,
        // returns null.
        while (paramClass != null && !TextUtils.isEmpty(fieldName)) {
            Field localField = null;
            try {
                localField = paramClass.getDeclaredField(fieldName);
            } catch (NoSuchFieldException localException) {
            }
            if (localField != null) {
                return localField;
            }
            paramClass = paramClass.getSuperclass();
        }
        return null;
    }

    private static Class[] argTypes(Object[] args) {
        // A null args array gives an empty type list, which matches a method with no arguments.
        Class[] argsClass = new Class[args == null ? 0 : args.length];
        for (int i = 0; i < argsClass.length; ++i) {
            Class type = args[i] == null ? null : args[i].getClass();
            // An identity comparison is enough here because each wrapper class has a single Class
            // object.
            if (type == Integer.class) {
                type = int.class;
            } else if (type == Short.class) {
                type = short.class;
            } else if (type == Long.class) {
                type = long.class;
            } else if (type == Float.class) {
                type = float.class;
            } else if (type == Double.class) {
                type = double.class;
            } else if (type == Boolean.class) {
                type = boolean.class;
            }
            argsClass[i] = type;
        }
        return argsClass;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private static Method findMethod(Class paramClass, String methodName, Class... paramArrayOfClass) {
        while (paramClass != null && !TextUtils.isEmpty(methodName)) {
            Method localMethod = null;
            try {
                // getDeclaredMethod needs exact parameter types, so an ArrayList argument does not
                // match a List parameter.
                localMethod = paramClass.getDeclaredMethod(methodName, paramArrayOfClass);
            } catch (NoSuchMethodException localException) {
            }
            if (localMethod != null) {
                return localMethod;
            }
            paramClass = paramClass.getSuperclass();
        }
        return null;
    }

    public static <T> HashMap<String, Object> objectToMap(Class<T> objectClass, T objectInstance) {
        if ((objectInstance == null) || (objectClass == null)) {
            return null;
        }
        HashMap<String, Object> localHashMap = new HashMap<>();
        // Values are read from objectInstance, but the fields are found from objectClass and its
        // superclasses, which may differ from the runtime class. A superclass field with the same
        // name as a subclass field is visited later and overwrites it in the map.
        forEachField(objectClass, FieldMapCollector.create(localHashMap, objectInstance));
        return localHashMap;
    }

    public static HashMap<String, Object> toFieldMap(Object paramObject) {
        HashMap<String, Object> localHashMap = new HashMap();
        // Only the runtime class's own fields are taken, not inherited ones; static fields are
        // included as well, because getDeclaredFields returns them.
        for (Field field : paramObject.getClass().getDeclaredFields()) {
            if (!field.isAnnotationPresent(ExcludeField.class)) {
                try {
                    field.setAccessible(true);
                    localHashMap.put(field.getName(), field.get(paramObject));
                } catch (IllegalAccessException e) {
                }
            }
        }
        return localHashMap;
    }

    public static void forEachField(Class paramClass, Consumer<Field> paramConsumer) {
        if ((paramClass == null) || (paramConsumer == null)) {
            return;
        }
        // Visits the class's own fields first, then each superclass's in turn, ending with Object.
        do {
            Field[] fields = paramClass.getDeclaredFields();
            if ((fields != null) && (fields.length > 0)) {
                for (Field field : fields) {
                    paramConsumer.accept(field);
                }
            }
            paramClass = paramClass.getSuperclass();
        } while (paramClass != null);
    }

    public static Type getSuperTypeArgument(Object paramObject) {
        // Reads the first type argument of the direct generic superclass, for example String for a
        // class extending Base<String>. If the superclass has no type arguments, the cast throws
        // ClassCastException.
        return (paramObject == null) ? null : ((ParameterizedType) paramObject.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}
