/*
 * Mod entry point. It attaches the deferred registries and the payload registration to the mod
 * bus, and attaches command registration and a world tick handler to the game bus. The tick
 * handler drives the wireless item links kept in JavaModeWorldData. On the server, every 20 game
 * ticks, it moves items from each link's source inventory to its target, considering only links in
 * the ticking dimension whose two ends are loaded. Links whose loaded ends no longer expose an
 * item handler are removed.
 */
package com.example.javamode;

import com.example.javamode.network.SearchQueryPayload;
import com.example.javamode.network.ShareRequestPayload;
import com.example.javamode.registration.ModBlockEntities;
import com.example.javamode.registration.ModBlocks;
import com.example.javamode.registration.ModCreativeTabs;
import com.example.javamode.registration.ModItems;
import com.example.javamode.registration.ModMenuTypes;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

@Mod("javamode")
public class JavaMode {

    public JavaMode(IEventBus modEventBus, ModContainer modContainer) {
        // Deferred registers must be attached in the constructor, before the mod bus fires its
        // registry events.
        ModBlocks.BLOCKS.register(modEventBus);
        ModItems.ITEMS.register(modEventBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
        ModMenuTypes.MENUS.register(modEventBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
        // Payload registration happens on the mod bus, while command registration and level ticks
        // are game events on NeoForge.EVENT_BUS.
        modEventBus.addListener(RegisterPayloadHandlersEvent.class, JavaMode::registerPayloads);
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, JavaMode::registerCommands);
        NeoForge.EVENT_BUS.addListener(LevelTickEvent.Post.class, JavaMode::onLevelTick);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // "1" is the version string attached to every payload registered through this registrar.
        PayloadRegistrar registrar = event.registrar("1");
        // playToServer registers each payload only for client-to-server sending, with the handler
        // running on the receiving server.
        registrar.playToServer(SearchQueryPayload.TYPE, SearchQueryPayload.STREAM_CODEC, SearchQueryPayload::handle);
        registrar.playToServer(ShareRequestPayload.TYPE, ShareRequestPayload.STREAM_CODEC, ShareRequestPayload::handle);
    }

    // The [Accept] and [Decline] links of ShareManager's offers run these.
    private static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("javamode")
                .then(Commands.literal("share")
                        .then(Commands.literal("accept").then(Commands.argument("id", IntegerArgumentType.integer())
                                .executes(context -> {
                                    // getPlayerOrException throws a CommandSyntaxException when
                                    // the command comes from a non-player source such as the
                                    // console; returning 1 reports one success.
                                    ShareManager.acceptOffer(context.getSource().getPlayerOrException(), IntegerArgumentType.getInteger(context, "id"));
                                    return 1;
                                })))
                        .then(Commands.literal("decline").then(Commands.argument("id", IntegerArgumentType.integer())
                                .executes(context -> {
                                    ShareManager.declineOffer(context.getSource().getPlayerOrException(), IntegerArgumentType.getInteger(context, "id"));
                                    return 1;
                                })))));
    }

    // Once a second, moves one stack along each remote control link; links whose inventory is gone are dropped.
    private static void onLevelTick(LevelTickEvent.Post event) {
        Level level = event.getLevel();
        // With 20 ticks per second this runs once a second, for example at game time 40 and 60 but
        // not 41 to 59.
        if (level.isClientSide() || level.getGameTime() % 20 != 0) return;
        JavaModeWorldData.loadGlobalData(level);
        // Each dimension's level ticks separately, so comparing this key string means each link is
        // handled only by the level it belongs to.
        String dimension = level.dimension().location().toString();
        List<JavaModeWorldData.WirelessItemLink> broken = new ArrayList<>();
        for (JavaModeWorldData.WirelessItemLink link : JavaModeWorldData.getItemLinks()) {
            // Links with an unloaded end are skipped but kept, so they resume once both chunks
            // load.
            if (!link.dimension.equals(dimension) || !level.isLoaded(link.source) || !level.isLoaded(link.target)) continue;
            // A null side asks for the block's handler without a face.
            IItemHandler source = level.getCapability(Capabilities.ItemHandler.BLOCK, link.source, null);
            IItemHandler target = level.getCapability(Capabilities.ItemHandler.BLOCK, link.target, null);
            // Both ends are loaded here, so a missing handler means the block there no longer
            // offers an inventory, and the link is queued for removal.
            if (source == null || target == null) {
                broken.add(link);
            } else {
                moveFirstStack(source, target);
            }
        }
        // Removal waits until after the loop so the link list is not changed while it is being
        // iterated; an empty list is passed on as well.
        JavaModeWorldData.removeItemLinks(level, broken);
    }

    /**
     * Moves at most one source slot's worth per call: the first slot that can give anything and
     * whose items the target accepts. For example, with source slot 0 empty and 40 cobblestone in
     * slot 1, and a target whose slot 0 holds 60 of 64 and whose slot 1 is empty, 4 then 36 go in,
     * so 40 are accepted and extracted. If the target takes nothing from a slot, the loop moves on
     * to the next slot.
     */
    private static void moveFirstStack(IItemHandler source, IItemHandler target) {
        for (int i = 0; i < source.getSlots(); i++) {
            // A simulated extract of up to 64 shows what the slot can give without taking it yet.
            ItemStack offered = source.extractItem(i, 64, true);
            if (offered.isEmpty()) continue;
            ItemStack rest = offered;
            for (int j = 0; j < target.getSlots() && !rest.isEmpty(); j++) {
                rest = target.insertItem(j, rest, false);
            }
            // accepted counts only what the target really took, so the real extract removes just
            // that many and leftovers stay in the source.
            int accepted = offered.getCount() - rest.getCount();
            if (accepted > 0) {
                source.extractItem(i, accepted, false);
                return;
            }
        }
    }
}
