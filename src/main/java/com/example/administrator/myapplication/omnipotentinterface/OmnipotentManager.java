/*
 * A process-wide registry of named handlers that take string arguments, so one class can call what
 * another registered without holding a reference to it. A later registration under a taken name
 * replaces the earlier one.
 */
package com.example.administrator.myapplication.omnipotentinterface;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class OmnipotentManager {
    private static final OmnipotentManager instance = new OmnipotentManager();
    private final Map<String, OmnipotentInterface> interfaces = new HashMap<>();

    public interface OmnipotentInterface {
        void invoke(String... params);
    }

    public static OmnipotentManager getInstance() {
        return instance;
    }

    public void registerInterface(String name, OmnipotentInterface omnipotentInterface) {
        interfaces.put(name, omnipotentInterface);
    }

    public void invokeInterface(String name, String... params) {
        // Unknown names are only logged, never thrown.
        if (interfaces.containsKey(name)) interfaces.get(name).invoke(params);
        else Log.e("Omnipotent", "未注册：" + name);
    }
}
