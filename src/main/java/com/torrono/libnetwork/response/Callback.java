/*
 * Result hooks with empty bodies, so subclasses override only the ones they need.
 */
package com.torrono.libnetwork.response;

public abstract class Callback<T> {

    public  void onSuccess(T response){
    };

    public  void onError(T response){
    };

    public  void onRawResponse(String rawResponse){
    };
}
