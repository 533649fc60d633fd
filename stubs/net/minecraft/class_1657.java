// Stand-in for the host: Minecraft's Player (profile, abilities, hands and inventory).
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1656 abilities = new class_1656();
    private final List<class_1799> inventory = new ArrayList<>();
    private class_1799 mainHand = class_1799.field_8037;

    protected class_1657(class_3218 level, GameProfile profile) {
        super(level);
        this.profile = profile;
        this.uuid = profile.id();
    }

    public GameProfile method_7334() {
        return profile;
    }

    public class_1656 method_31549() {
        return abilities;
    }

    public class_1799 method_6047() {
        return mainHand;
    }

    public class_1799 method_5998(class_1268 hand) {
        // Any hand but field_5808 gives the empty stack here; the game's player can hold an item
        // in either hand.
        return hand == class_1268.field_5808 ? mainHand : class_1799.field_8037;
    }

    public void setMainHand(class_1799 stack) {
        mainHand = stack;
    }

    public List<class_1799> inventory() {
        return inventory;
    }

    @Override
    public class_2561 method_5476() {
        return class_2561.method_43470(profile.name());
    }
}
