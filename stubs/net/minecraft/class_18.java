// Stand-in for the host: Minecraft's SavedData (data saved with the world when dirty).
package net.minecraft;

public abstract class class_18 {
    private boolean dirty;

    /** setDirty */
    public void method_80() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setClean() {
        dirty = false;
    }
}
