// Stand-in for Minecraft's Connection (see README): the client's link to the server; nothing to hold here.
package net.minecraft.network;

public class Connection {
}
