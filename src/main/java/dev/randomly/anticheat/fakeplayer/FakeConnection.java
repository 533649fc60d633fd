/*
 * Supplies a class_2535 for each fake player, built with class_2598.field_11941. The empty
 * overrides keep the base class's own code for those calls from running, and method_10772 answers
 * false. Inbound reads in channelRead0 are handed to the base method_10770 unchanged.
 */
package dev.randomly.anticheat.fakeplayer;

import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;

import net.minecraft.class_2535;
import net.minecraft.class_2596;
import net.minecraft.class_2598;

/**
 * Dummy {@link class_2535} for fake players. Every send is a no-op and
 * {@link #method_10758()} always reports connected.
 */
public final class FakeConnection extends class_2535 {

    public FakeConnection() {
        super(class_2598.field_11941);
    }

    @Override
    public boolean method_10758() {
        return true;
    }

    @Override
    public boolean method_10772() {
        return false;
    }

    @Override
    public void method_10743(class_2596<?> packet) {
    }

    @Override
    public void method_10752(class_2596<?> packet, ChannelFutureListener listener) {
    }

    @Override
    public void method_52906(class_2596<?> packet, ChannelFutureListener listener, boolean flush) {
    }

    @Override
    public void method_10757() {
    }

    @Override
    public void method_10768() {
    }

    @Override
    public void method_10754() {
    }

    @Override
    protected void channelRead0(ChannelHandlerContext handlerContext, class_2596<?> packet) throws Exception {
        // Declared with throws Exception to match the base signature, so any exception from
        // method_10770 propagates to the caller.
        super.method_10770(handlerContext, packet);
    }
}
