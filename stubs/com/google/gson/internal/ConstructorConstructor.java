// Stand-in for Gson's ConstructorConstructor internals: e makes a new instance of a class, s a new
// instance through a no-argument constructor. A failure is thrown unchecked.
package com.google.gson.internal;

import java.lang.reflect.Constructor;

public class ConstructorConstructor {
    public static Object e(Class<?> type) {
        try {
            return s(type.getDeclaredConstructor());
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Unable to create an instance of " + type, e);
        }
    }

    public static Object s(Constructor<?> constructor) {
        try {
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Failed to invoke " + constructor, e);
        }
    }
}
