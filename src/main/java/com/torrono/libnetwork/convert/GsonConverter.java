/*
 * Parses JSON into the requested Type, using a new default Gson on each call.
 */
package com.torrono.libnetwork.convert;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonConverter<T> implements Converter<T> {

    @Override
    public T convert(String response, Type type) {
        return new Gson().fromJson(response, type);
    }
}
