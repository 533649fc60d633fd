// Stand-in for the host: Fabric API's FakePlayer (a server player with no client).
package net.fabricmc.fabric.api.entity;

import com.mojang.authlib.GameProfile;

import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8791;

public abstract class FakePlayer extends class_3222 {
    protected FakePlayer(class_3218 level, GameProfile profile) {
        super(level.method_8503(), level, profile, class_8791.method_53821());
    }
}
