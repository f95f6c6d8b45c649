/*
 * Tests of the remote control's wireless item links between inventories, and of offering a
 * research catalog to another online player. Both are checked through the chat messages the
 * players receive and through the world data's link list. Sharing goes through the research
 * screen's Player box and Share button, and the offer's clickable Accept and Decline links carry
 * commands that the tests replay with game.command.
 */
package com.example.javamode;

import static org.junit.jupiter.api.Assertions.*;

import com.example.javamode.registration.ModItems;
import java.util.List;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class LinksAndSharingTest extends GameTest {
    /**
     * Chat prefix of the mod's messages; the letter after the trailing § picks the colour: a is
     * green, c is red and e is yellow.
     */
    static final String P = "§e[Advanced Research] §";

    @Test
    void remoteControlMovesItemsAlongLink() {
        BlockPos a = place(Items.CHEST, 0, 0, 0), b = place(Items.CHEST, 2, 0, 0);
        Container ca = at(a), cb = at(b);
        hold(steve, ModItems.REMOTE_CONTROL.get(), 1);
        // Sneak-clicking the source and then the target creates the link.
        use(steve, a, true);
        use(steve, b, true);
        assertEquals(P + "aSuccessfully connected wireless item link: 0, 0, 0 -> 2, 0, 0", lastMessage(steve));
        ca.setItem(0, new ItemStack(Items.APPLE, 5));
        // Twenty ticks move all five apples across the link.
        game.tick(20);
        assertTrue(ca.getItem(0).isEmpty());
        assertEquals(5, cb.getItem(0).getCount());
        // A plain click on a linked block removes every link that involves it.
        use(steve, a, false);
        assertEquals(P + "cRemoved all wireless item links associated with this block.", lastMessage(steve));
        ca.setItem(0, new ItemStack(Items.APPLE, 5));
        game.tick(20);
        assertEquals(5, ca.getItem(0).getCount());
        use(steve, a, true);
        use(steve, b, true);
        assertEquals(1, JavaModeWorldData.getItemLinks().size());
        // After the target block is broken, the link is gone within twenty ticks.
        game.breakBlock(steve, b);
        game.tick(20);
        assertTrue(JavaModeWorldData.getItemLinks().isEmpty());
    }

    @Test
    void remoteControlRefusals() {
        BlockPos a = place(Items.CHEST, 0, 0, 0), b = place(Items.CHEST, 2, 0, 0), s = place(Items.STONE, 4, 0, 0);
        BlockPos d = place(ModItems.DUPLICATOR.get(), 6, 0, 0);
        hold(steve, ModItems.REMOTE_CONTROL.get(), 1);
        use(steve, a, true);
        // Clicking the selected source again is refused as a link to itself.
        use(steve, a, true);
        assertEquals(P + "cCannot link a block to itself!", lastMessage(steve));
        // Both stone and the duplicator are refused as having no item inventory.
        for (BlockPos p : List.of(s, d)) {
            use(steve, p, true);
            assertEquals(P + "cThis block does not have any item inventories!", lastMessage(steve));
        }
        steve.setShiftKeyDown(true);
        // A sneaking use in the air clears the pending source, so the next sneak-click selects a
        // new source instead of completing a link.
        game.useItem(steve);
        steve.setShiftKeyDown(false);
        assertEquals(P + "eCleared remote control selection.", lastMessage(steve));
        use(steve, b, true);
        assertEquals(P + "aSelected transfer source at 2, 0, 0", lastMessage(steve));
        assertTrue(JavaModeWorldData.getItemLinks().isEmpty());
    }

    /** Steve's catalog has an apple and a diamond; his research screen is open. */
    private void openScreen() {
        // The apple and the diamond are added directly, in the order the share later lists them.
        JavaModeWorldData.addResearchedItem(game.level, steve.getUUID(), new ItemStack(Items.APPLE));
        JavaModeWorldData.addResearchedItem(game.level, steve.getUUID(), new ItemStack(Items.DIAMOND));
        BlockPos d = place(ModItems.DUPLICATOR.get(), 0, 0, 0);
        hold(steve, Items.AIR, 0);
        use(steve, d, false);
        // A tick lets the catalog reach the open screen.
        game.tick();
    }

    private void share(String name) {
        // Finds the edit box labelled Player and the Share button among the screen's widgets; if
        // either is absent, get() throws.
        var w = game.client.screen.children();
        ((EditBox) w.stream().filter(c -> c instanceof EditBox e && e.getMessage().getString().equals("Player")).findFirst().get()).setValue(name);
        ((Button) w.stream().filter(c -> c.getMessage().getString().equals("Share")).findFirst().get()).onPress();
    }

    /** The command of the [Accept] (0) or [Decline] (2) link in the player's last message. */
    private static String cmd(ServerPlayer p, int i) {
        // The clickable links are siblings of the last message's root component, with Accept at 0
        // and Decline at 2.
        List<Component> parts = p.messages.get(p.messages.size() - 1).getSiblings();
        return parts.get(i).getStyle().getClickEvent().getValue();
    }

    @Test
    void shareOfferAcceptedOrDeclined() {
        openScreen();
        ServerPlayer alex = game.player("Alex");
        share("Alex");
        assertEquals("Share offer sent to Alex: Apple, Diamond", lastMessage(steve));
        assertEquals("Steve wants to share 2 item(s) with you: Apple, Diamond [Accept] [Decline]", lastMessage(alex));
        String accept = cmd(alex, 0);
        assertTrue(accept.startsWith("/javamode share accept "));
        assertEquals(accept.replace("accept", "decline"), cmd(alex, 2));
        // Only the addressed player can use the offer, and Steve's own attempt is refused without
        // ending it.
        game.command(steve, accept);
        assertEquals("That share offer isn't for you.", lastMessage(steve));
        game.command(alex, accept);
        assertEquals("Added 2 item(s) to your catalog.", lastMessage(alex));
        // Accepting copies the items into Alex's catalog in the offered order.
        assertEquals(List.of(Items.APPLE, Items.DIAMOND), JavaModeWorldData.getResearchedItems(alex.getUUID()).stream().map(ItemStack::getItem).toList());
        assertEquals("Alex accepted your share offer.", lastMessage(steve));
        // An offer that has been accepted can't be used again.
        game.command(alex, accept);
        assertEquals("That share offer is no longer available.", lastMessage(alex));
        share("Alex");
        // The decline needs a fresh offer, whose command is read from Alex's newest message.
        game.command(alex, cmd(alex, 2));
        assertEquals("Alex declined your share offer.", lastMessage(steve));
    }

    @Test
    void shareRefusals() {
        openScreen();
        // all is refused while Steve is the only player online.
        share("all");
        assertEquals("There's nobody else online to share with.", lastMessage(steve));
        // Alex has not joined in this test, so the name isn't found.
        share("Alex");
        assertEquals("Couldn't find a player named \"Alex\".", lastMessage(steve));
        share("Steve");
        assertEquals("You can't share with yourself.", lastMessage(steve));
    }
}
