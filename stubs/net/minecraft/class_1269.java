// Stand-in for the host: Minecraft's InteractionResult.
package net.minecraft;

public final class class_1269 {
    /**
     * Only pass and fail exist here.
     */
    public static final class_1269 field_5811 = new class_1269("PASS");
    public static final class_1269 field_5814 = new class_1269("FAIL");

    private final String name;

    private class_1269(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
