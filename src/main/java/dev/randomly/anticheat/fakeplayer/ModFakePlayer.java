/*
 * Extends class_3222 with the skin key it was created with, a tab-listing flag, and a call counter
 * for idleLook. FakePlayerManager builds it with class_8791.method_53821() for the base
 * constructor. It reads skinKey and listedInTab when persisting and when choosing which tab
 * packets to send.
 */
package dev.randomly.anticheat.fakeplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_1297;
import net.minecraft.class_1937;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;
import net.minecraft.class_8791;
import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

/**
 * Server-side fake player. Extends {@link class_3222} and is connected through a
 * {@link FakeConnection}.
 */
public final class ModFakePlayer extends class_3222 {
    private final String skinKey;
    private boolean listedInTab;
    private int idleLookCalls;

    public ModFakePlayer(MinecraftServer server, class_3218 level, GameProfile profile, String skinKey, boolean listedInTab) {
        super(server, level, profile, class_8791.method_53821());
        this.skinKey = skinKey;
        this.listedInTab = listedInTab;
    }

    public String skinKey() {
        return skinKey;
    }

    public boolean listedInTab() {
        return listedInTab;
    }

    public void setListedInTab(boolean listedInTab) {
        this.listedInTab = listedInTab;
    }

    /** Slowly drifting head rotation so fakes look less like statues. */
    public void idleLook() {
        idleLookCalls++;
        // Acts only on every 40th call. The change is (v - 0.5) * 8 for the value v from
        // method_59922().method_43057(), so 0.75 gives +2 and 0.25 gives -2, and the new
        // method_36454 value is also passed to method_5847.
        if (idleLookCalls % 40 == 0) {
            method_36456(method_36454() + (method_59922().method_43057() - 0.5f) * 8.0f);
            method_5847(method_36454());
        }
    }

    /** Delegate to the base class implementations. */
    public class_1937 method_73183() {
        return super.method_51469();
    }

    public @Nullable class_1297 method_5731(class_5454 request) {
        return super.method_61275(request);
    }
}
