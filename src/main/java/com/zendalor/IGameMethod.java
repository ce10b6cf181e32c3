/*
 * Declares one callback that takes a method name, a result string and a thread flag.
 */
package com.zendalor;

public interface IGameMethod {
    void call(String method, String retString, boolean isUiThread);
}
