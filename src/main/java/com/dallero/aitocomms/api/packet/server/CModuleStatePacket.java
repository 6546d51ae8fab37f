package com.dallero.aitocomms.api.packet.server;

import com.dallero.aitocomms.api.packet.ServerBoundPacket;

/** Reports a module's enabled state. */
public final class CModuleStatePacket implements ServerBoundPacket {
    /** Stable module identifier. */
    public String moduleId;
    /** New module enabled state. */
    public boolean enabled;

    public CModuleStatePacket() {}
    /**
     * Carries one module only; moduleId is stored unchecked, null included.
     */
    public CModuleStatePacket(String moduleId, boolean enabled) {
        this.moduleId = moduleId;
        this.enabled = enabled;
    }
}
