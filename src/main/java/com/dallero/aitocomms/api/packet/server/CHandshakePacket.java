package com.dallero.aitocomms.api.packet.server;

import com.dallero.aitocomms.api.packet.ServerBoundPacket;

import java.util.Collections;
import java.util.List;

/**
 * Handshake sent by the client with its mod version, protocol version,
 * locale and module lists.
 */
public final class CHandshakePacket implements ServerBoundPacket {
    /** Mod version. */
    public String modVersion;
    /** Wire-format protocol version. */
    public int protocolVersion;
    /** Locale of the client. */
    public String locale;
    /** Module IDs currently enabled. */
    public List<String> enabledModules;
    /** Module IDs installed in this mod build. */
    public List<String> installedModules;

    public CHandshakePacket() {}
    /**
     * The parameter order is installed then enabled, the reverse of the field order; swapping
     * arguments silently swaps the lists.
     */
    public CHandshakePacket(String modVersion, int protocolVersion, String locale,
                            List<String> installedModules, List<String> enabledModules) {
        this.modVersion = modVersion;
        this.protocolVersion = protocolVersion;
        this.locale = locale;
        // Null lists become immutable empty lists; modVersion and locale may still be null.
        this.installedModules = installedModules == null ? Collections.<String>emptyList() : installedModules;
        this.enabledModules = enabledModules == null ? Collections.<String>emptyList() : enabledModules;
    }
}
