// Stand-in for the Getui push SDK (not rebuilt): initialize registers a client id.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {
    private static final PushManager instance = new PushManager();
    private String clientId;

    public static PushManager getInstance() { return instance; }

    public void initialize(Context context) {
        // Made locally here; Getui gets it from its service.
        if (clientId == null) clientId = UUID.randomUUID().toString().replace("-", "");
    }

    public String getClientid(Context context) { return clientId; }
}
