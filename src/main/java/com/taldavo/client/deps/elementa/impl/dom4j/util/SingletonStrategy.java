/*
 * Contract that supplies a shared T instance, resets it and names its class.
 */
package com.taldavo.client.deps.elementa.impl.dom4j.util;

public interface SingletonStrategy<T> {
    T instance();

    void reset();

    void setSingletonClassName(String name);
}
