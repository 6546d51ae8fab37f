package com.taldavo.client.module;

import java.util.LinkedHashMap;

/**
 * Implemented by modules that expose tagged key bindings. LinkedHashMap keeps tags in insertion
 * order.
 */
public interface KeybindModule {

    LinkedHashMap<String, Integer> getKeybinds();

    void setKeybind(String tag, int keyCode);
}
