// Stand-in for the camera vendor's SDK (FunSDK): only the members the app calls.
package com.lib;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK-wide attributes and the language table that XMFunSDKManager.initLanguage loads.
 */
public class FunSDK {
    private static final Map<Integer, Integer> intAttrs = new HashMap<>();
    private static final Map<String, String> texts = new HashMap<>();

    public static void SetFunIntAttr(int attr, int value) {
        synchronized (intAttrs) {
            intAttrs.put(attr, value);
        }
    }

    /**
     * Replaces the language table; called by XMFunSDKManager.initLanguage.
     */
    public static void SetLanguageTable(Map<String, String> table) {
        synchronized (texts) {
            texts.clear();
            texts.putAll(table);
        }
    }

    /**
     * The text for key in the loaded language file, or the key itself when it has none.
     */
    public static String TS(String key) {
        synchronized (texts) {
            String text = texts.get(key);
            return text != null ? text : key;
        }
    }
}
