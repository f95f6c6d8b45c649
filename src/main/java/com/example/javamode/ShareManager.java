/*
 * Runs the server side of item sharing. handleShareRequest resolves one or all online recipients,
 * creates a separate offer per recipient in JavaModeWorldData, and sends each a chat prompt whose
 * buttons run the share accept or decline command with that offer's id. acceptOffer and
 * declineOffer look the id up again, reject players other than the stored recipient, remove the
 * offer, and tell the sender if they are still online. Accepting adds each offered stack to the
 * recipient's researched items.
 */
package com.example.javamode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

/**
 * Hosts the request/accept/decline flow for one player sharing items with another.
 */
public class ShareManager {

    /**
     * Send an offer to one player (by name) or every other online player when
     * {@code recipientName} equals {@code "all"}. The offers are kept in
     * {@link JavaModeWorldData} until the recipient accepts or declines.
     */
    public static void handleShareRequest(ServerPlayer sender, String recipientName, List<ItemStack> items) {
        // An empty item list, or a sender with no server, ends silently with no message to anyone.
        if (items.isEmpty()) return;
        MinecraftServer server = sender.getServer();
        if (server == null) return;

        List<ServerPlayer> recipients = new ArrayList<>();
        // The keyword is matched in any case, so a request naming a player called "all" always
        // broadcasts instead.
        if (recipientName.equalsIgnoreCase("all")) {
            for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                // UUIDs rather than names decide who is the sender, so the sender never receives
                // their own offer.
                if (!p.getUUID().equals(sender.getUUID())) recipients.add(p);
            }
            if (recipients.isEmpty()) {
                sender.sendSystemMessage(Component.literal("There's nobody else online to share with.")
                        .withStyle(ChatFormatting.YELLOW));
                return;
            }
        } else {
            // Only online players are found by name; an offline name gets the not-found message.
            ServerPlayer target = server.getPlayerList().getPlayerByName(recipientName);
            if (target == null) {
                sender.sendSystemMessage(Component.literal("Couldn't find a player named \"" + recipientName + "\".")
                        .withStyle(ChatFormatting.RED));
                return;
            }
            if (target.getUUID().equals(sender.getUUID())) {
                sender.sendSystemMessage(Component.literal("You can't share with yourself.")
                        .withStyle(ChatFormatting.RED));
                return;
            }
            recipients.add(target);
        }

        // Each recipient gets a distinct offer id, so one player accepting or declining leaves the
        // others' offers in place; with three other players online, three offers are created.
        for (ServerPlayer recipient : recipients) {
            int offerId = JavaModeWorldData.createShareOffer(sender.getUUID(),
                    sender.getGameProfile().getName(), recipient.getUUID(), items);
            sendOfferPrompt(recipient, sender.getGameProfile().getName(), offerId, items);
        }

        // The confirmation echoes the name as typed, or "everyone online" for the broadcast
        // keyword.
        String itemSummary = summarizeItems(items);
        sender.sendSystemMessage(Component.literal("Share offer sent to "
                + (recipientName.equalsIgnoreCase("all") ? "everyone online" : recipientName)
                + ": " + itemSummary).withStyle(ChatFormatting.GREEN));
    }

    private static void sendOfferPrompt(ServerPlayer recipient, String senderName, int offerId, List<ItemStack> items) {
        String itemSummary = summarizeItems(items);
        // items.size() counts stacks, not items: a stack of 64 torches plus one diamond reads as 2
        // item(s).
        MutableComponent message = Component.literal(senderName + " wants to share " + items.size() + " item(s) with you: " + itemSummary + " ")
                .withStyle(ChatFormatting.AQUA);
        // Each button runs a chat command carrying the id returned by createShareOffer, which is
        // how the reply reaches acceptOffer or declineOffer.
        MutableComponent accept = Component.literal("[Accept]")
                .withStyle(Style.EMPTY.withColor(ChatFormatting.GREEN)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/javamode share accept " + offerId))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("Accept and add to your catalog"))));
        MutableComponent decline = Component.literal("[Decline]")
                .withStyle(Style.EMPTY.withColor(ChatFormatting.RED)
                        .withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/javamode share decline " + offerId))
                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT, Component.literal("Decline this offer"))));
        recipient.sendSystemMessage(message.append(accept).append(Component.literal(" ")).append(decline));
    }

    /**
     * Joins display names with ", " and leaves out stack sizes, so 64 torches and a diamond give
     * "Torch, Diamond".
     */
    private static String summarizeItems(List<ItemStack> items) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) sb.append(", ");
            sb.append(items.get(i).getHoverName().getString());
        }
        return sb.toString();
    }

    public static void acceptOffer(ServerPlayer player, int offerId) {
        JavaModeWorldData.ShareOffer offer = JavaModeWorldData.getShareOffer(offerId);
        // A missing offer covers ids never issued and offers already accepted or declined.
        if (offer == null) {
            player.sendSystemMessage(Component.literal("That share offer is no longer available.").withStyle(ChatFormatting.YELLOW));
            return;
        }
        // A player who is not the stored recipient gets a message and the offer stays open for the
        // real recipient.
        if (!offer.recipient.equals(player.getUUID())) {
            player.sendSystemMessage(Component.literal("That share offer isn't for you.").withStyle(ChatFormatting.RED));
            return;
        }
        // Stacks are recorded as researched items for this player in their current level; nothing
        // is placed in the inventory here.
        for (ItemStack stack : offer.items) {
            JavaModeWorldData.addResearchedItem(player.level(), player.getUUID(), stack);
        }
        // Removed after the items are added, so a repeated click on the same button finds no offer
        // and reports it unavailable.
        JavaModeWorldData.removeShareOffer(offerId);
        player.sendSystemMessage(Component.literal("Added " + offer.items.size() + " item(s) to your catalog.")
                .withStyle(ChatFormatting.GREEN));
        MinecraftServer server = player.getServer();
        if (server != null) {
            // The sender is looked up by UUID among online players; an offline sender is simply
            // not told.
            ServerPlayer sender = server.getPlayerList().getPlayer(offer.sender);
            if (sender != null) {
                sender.sendSystemMessage(Component.literal(player.getGameProfile().getName() + " accepted your share offer.")
                        .withStyle(ChatFormatting.GREEN));
            }
        }
    }

    /**
     * Same lookup and recipient checks as acceptOffer, but the offer is dropped without adding any
     * items.
     */
    public static void declineOffer(ServerPlayer player, int offerId) {
        JavaModeWorldData.ShareOffer offer = JavaModeWorldData.getShareOffer(offerId);
        if (offer == null) {
            player.sendSystemMessage(Component.literal("That share offer is no longer available.").withStyle(ChatFormatting.YELLOW));
            return;
        }
        if (!offer.recipient.equals(player.getUUID())) {
            player.sendSystemMessage(Component.literal("That share offer isn't for you.").withStyle(ChatFormatting.RED));
            return;
        }
        JavaModeWorldData.removeShareOffer(offerId);
        player.sendSystemMessage(Component.literal("Declined the share offer.").withStyle(ChatFormatting.GRAY));
        MinecraftServer server = player.getServer();
        if (server != null) {
            ServerPlayer sender = server.getPlayerList().getPlayer(offer.sender);
            if (sender != null) {
                sender.sendSystemMessage(Component.literal(player.getGameProfile().getName() + " declined your share offer.")
                        .withStyle(ChatFormatting.GRAY));
            }
        }
    }
}
