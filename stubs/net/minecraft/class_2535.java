// Stand-in for the host: Minecraft's Connection; this one is a client at the console and prints what it is sent.
package net.minecraft;

import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;

public class class_2535 {
    private String clientName;
    private boolean connected = true;

    public class_2535(class_2598 flow) {
    }

    /** A console client's connection: packets sent to it are printed as "[NAME] ...". */
    public static class_2535 console(String clientName) {
        class_2535 connection = new class_2535(class_2598.field_11942);
        connection.clientName = clientName;
        return connection;
    }

    public boolean method_10758() {
        return connected;
    }

    public boolean method_10772() {
        return false;
    }

    public void method_10743(class_2596<?> packet) {
        method_52906(packet, null, true);
    }

    public void method_10752(class_2596<?> packet, ChannelFutureListener listener) {
        method_52906(packet, listener, true);
    }

    public void method_52906(class_2596<?> packet, ChannelFutureListener listener, boolean flush) {
        // Listener and flush are ignored and the packet is only printed, while Minecraft writes it
        // to the channel.
        if (connected && clientName != null) {
            System.out.println("[" + clientName + "] " + packet);
        }
    }

    /** setReadOnly */
    public void method_10757() {
    }

    /** handleDisconnection */
    public void method_10768() {
        connected = false;
    }

    /** tick */
    public void method_10754() {
    }

    protected void channelRead0(ChannelHandlerContext context, class_2596<?> packet) throws Exception {
        method_10770(context, packet);
    }

    /** Incoming packets: a console client sends none through here. */
    protected void method_10770(ChannelHandlerContext context, class_2596<?> packet) {
    }
}
