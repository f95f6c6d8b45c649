/*
 * Carries a share request, made of a recipient name and a list of item stacks, from the client to
 * the server. The codec writes the name as a UTF-8 string followed by the stacks. On receipt,
 * handle passes both to ShareManager.handleShareRequest on the main thread, and only for a
 * server-side player.
 */
package com.example.javamode.network;

import com.example.javamode.ShareManager;

import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record ShareRequestPayload(String recipientName, List<ItemStack> items) implements CustomPacketPayload {

    public static final Type<ShareRequestPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("javamode", "share_request"));

    /**
     * Field order in the codec fixes the wire order, name first and then the item list, and
     * decoding feeds both back into the record constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ShareRequestPayload> STREAM_CODEC = 
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, ShareRequestPayload::recipientName,
                    ItemStack.LIST_STREAM_CODEC, ShareRequestPayload::items,
                    ShareRequestPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(ShareRequestPayload payload, IPayloadContext context) {
        // The work is queued so ShareManager runs on the server thread, and the payload is passed
        // on as received.
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player instanceof ServerPlayer serverPlayer) {
                ShareManager.handleShareRequest(serverPlayer, payload.recipientName(), payload.items());
            }
        });
    }
}
