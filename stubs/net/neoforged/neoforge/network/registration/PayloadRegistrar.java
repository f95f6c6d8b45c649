// Stand-in for NeoForge's PayloadRegistrar (see README): keeps each client-to-server payload's codec and handler.
package net.neoforged.neoforge.network.registration;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/**
 * Keeps each serverbound payload's codec and handler in one static map keyed by payload id, and
 * ignores the version string, which NeoForge's registrar uses.
 */
public class PayloadRegistrar {
    public record Registration<T>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) { }

    public static final Map<ResourceLocation, Registration<?>> SERVERBOUND = new HashMap<>();

    public PayloadRegistrar(String version) { }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        SERVERBOUND.put(type.id(), new Registration<>(codec, handler));
        return this;
    }
}
