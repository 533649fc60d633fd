/*
 * Keeps a per-thread join/leave suppression flag: it defaults to false, suppressJoinLeave sets it,
 * isJoinLeaveSuppressed reads it, and clear resets it to the default.
 */
package dev.randomly.anticheat.util;

public final class MessageSuppressor {
    private static final ThreadLocal<Boolean> JOIN_LEAVE = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private MessageSuppressor() {
    }

    public static void suppressJoinLeave(boolean suppress) {
        JOIN_LEAVE.set(suppress);
    }

    public static boolean isJoinLeaveSuppressed() {
        return Boolean.TRUE.equals(JOIN_LEAVE.get());
    }

    public static void clear() {
        JOIN_LEAVE.remove();
    }
}
