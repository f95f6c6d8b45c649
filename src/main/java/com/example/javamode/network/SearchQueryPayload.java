/*
 * Carries a search string from the client to the server and applies it to the player's open menu.
 * The codec writes the single query field as a UTF-8 string. handle passes the text to
 * setSearchQueryFromClient on the main thread, and only when the open container is a
 * SearchableMenu.
 */
package com.example.javamode.network;

import com.example.javamode.SearchableMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public record SearchQueryPayload(String query) implements CustomPacketPayload {

    public static final Type<SearchQueryPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("javamode", "search_query"));

    /**
     * Encodes and decodes the query as one length-prefixed UTF-8 string and rebuilds the record
     * through its constructor.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SearchQueryPayload> STREAM_CODEC = 
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, SearchQueryPayload::query,
                    SearchQueryPayload::new
            );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(SearchQueryPayload payload, IPayloadContext context) {
        // The update is deferred to the main thread, where menu state is changed; a query that
        // arrives after the menu has been swapped for another kind is dropped.
        context.enqueueWork(() -> {
            Player player = context.player();
            if (player instanceof ServerPlayer serverPlayer) {
                if (serverPlayer.containerMenu instanceof SearchableMenu searchableMenu) {
                    searchableMenu.setSearchQueryFromClient(payload.query());
                }
            }
        });
    }
}
