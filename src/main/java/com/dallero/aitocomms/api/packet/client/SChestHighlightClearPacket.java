package com.dallero.aitocomms.api.packet.client;

import com.dallero.aitocomms.api.packet.ClientBoundPacket;

/** Removes every chest highlight currently rendered. */
public final class SChestHighlightClearPacket implements ClientBoundPacket {
}
