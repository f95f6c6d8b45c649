// Stand-in for NeoForge's PacketDistributor (see README): the client sends payloads to the host's server.
package net.neoforged.neoforge.network;

import host.GameHost;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PacketDistributor {
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        GameHost.current().sendToServer(payload);
        for (CustomPacketPayload p : payloads) GameHost.current().sendToServer(p);
    }
}
