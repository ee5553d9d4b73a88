/*
 * Declares the step that turns a raw response string into an object of a given reflective Type.
 */
package com.torrono.libnetwork.convert;

import java.lang.reflect.Type;

public interface Converter<T> {
    T convert(String response, Type type);
}
