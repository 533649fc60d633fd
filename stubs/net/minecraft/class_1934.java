// Stand-in for the host: Minecraft's GameType, and the abilities each mode gives.
package net.minecraft;

public enum class_1934 {
    field_9215("survival"), field_9220("creative"), field_9216("adventure"), field_9219("spectator");

    private final String name;

    class_1934(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static class_1934 byName(String name) {
        for (class_1934 mode : values()) {
            if (mode.name.equals(name)) {
                return mode;
            }
        }
        return null;
    }

    /** Creative and spectator may fly, spectator always flies; survival and adventure may not. */
    public void updateAbilities(class_1656 abilities) {
        // Unlike the game, build and invulnerability flags are not set.
        abilities.field_7478 = this == field_9220 || this == field_9219;
        abilities.field_7479 = this == field_9219 || (this == field_9220 && abilities.field_7479);
    }
}
