// Stand-in for Gson's ObjectConstructor: makes one object.
package com.google.gson.internal;

public interface ObjectConstructor {
    Object construct();
}
