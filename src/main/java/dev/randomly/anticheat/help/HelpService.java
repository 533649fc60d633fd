/*
 * Builds the chat help pages for the help command. topics lists the topic keys a source may see,
 * and send answers one request: blank input shows the overview, otherwise permission is checked,
 * the lower-cased key picks a page built by topic, and the page is sent to the source. Sources
 * without staff permission can only reach the overview and the playerid page.
 */
package dev.randomly.anticheat.help;

import dev.randomly.anticheat.permission.PermissionService;
import dev.randomly.anticheat.util.Texts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

public final class HelpService {
    private HelpService() {}

    /**
     * Everyone gets "playerid"; staff get six more keys, matching the cases handled in send.
     */
    public static List<String> topics(class_2168 source) {
        var out = new ArrayList<String>();
        out.add("playerid");
        if (PermissionService.canUseStaffCommands(source)) {
            out.addAll(List.of("vanish", "fly", "anticheat", "spy", "fake_player", "op_anticheat"));
        }
        return out;
    }

    public static int send(class_2168 source, String topic) {
        var staff = PermissionService.canUseStaffCommands(source);
        // A null or blank topic, such as "  ", shows the overview and counts as success.
        if (topic == null || topic.isBlank()) {
            source.method_9226(() -> overview(staff), false);
            return 1;
        }
        var key = topic.toLowerCase(Locale.ROOT);
        // Permission is checked before the key is looked up, so a non-staff source asking for an
        // unknown topic gets the permission error and a result of 0, not the unknown-topic
        // message.
        if (!staff && !key.equals("playerid")) {
            source.method_9213(Texts.error("You do not have permission to view that help topic."));
            return 0;
        }
        // Keys are compared lower-cased, so "FLY" picks the fly page; topic prints every string as
        // its own line under the title, with commands and descriptions simply as consecutive
        // lines.
        class_5250 page = switch (key) {
            case "vanish" -> topic(
                    "VANISH",
                    "/vanish", "Hide yourself from normal players. You stay connected.",
                    "/unvanish", "Restore normal visibility.",
                    "Permission: operator or Anti-Cheat Administrator.",
                    "Leave is faked once. Vanish does not persist across restart unless configured.");
            case "fly" -> topic(
                    "FLY",
                    "/fly <player> <true|false>", "Allow flight without OP or Creative. Game mode is not changed.",
                    "Example: /fly Steve true",
                    "Permission: operator or Anti-Cheat Administrator.",
                    "Persistence is configurable and restored on reconnect when enabled.");
            case "anticheat" -> topic(
                    "ANTI-CHEAT",
                    "/anticheat_notify <player>", "Subscribe or unsubscribe a moderator to suspicion alerts.",
                    "/anticheat playerinfo <player>", "Show investigation details for a player.",
                    "Alerts describe unusual mining with a score, reasons, and confidence.",
                    "The system never bans automatically and never states that a player is cheating.");
            case "spy" -> topic(
                    "SPY MODE",
                    "/anticheat_spy <player>", "Teleport to a player after storing your previous state.",
                    "/anticheat_spy follow <player>", "Keep teleporting to the target on a slow interval.",
                    "/anticheat_spy off", "Restore your previous game mode, location, and flight.",
                    "Action bar / boss bar info can be disabled in config.");
            case "fake_player" -> topic(
                    "FAKE PLAYERS",
                    "/fake_player <name> <skin>", "Create a player-like fake at your position. Skin may be a username, https URL, steve, or a file.",
                    "/fake_player list | remove <name> | removeall | teleport <name> | skin <name> <skin>",
                    "Fake players never receive permanent Player IDs and cannot become #1.",
                    "Vanilla clients often show default skins for unsigned custom URLs.");
            case "op_anticheat" -> topic(
                    "ANTI-CHEAT ADMINISTRATORS",
                    "/op_anticheat grant <player> | revoke <player> | list | status",
                    "Only the configured owner UUID or permanent Player ID #1 (and the server console) can manage this.",
                    "Usernames are not authoritative. The stored UUID remains valid after a name change.",
                    "Default owner username hint: ExampleOwner");
            case "playerid" -> topic(
                    "PLAYER IDS",
                    "Each genuine human player receives a permanent numeric ID on first join.",
                    "The first genuine human is #1. Reconnects and name changes keep the same ID.",
                    "Fake players are excluded and never increment the counter.",
                    staff ? "/anticheat playerinfo <player> shows the ID." : "Ask an operator if you need your ID.");
            // An unknown topic still returns 1 because the error text is sent as normal feedback;
            // it echoes the topic as typed.
            default -> Texts.error("Unknown help topic '" + topic + "'. Try /randomly help");
        };
        source.method_9226(() -> page, false);
        return 1;
    }

    /**
     * Non-staff get a heading, a clickable playerid link and a note; staff get one row per command
     * and a link to the vanish topic only.
     */
    private static class_5250 overview(boolean staff) {
        var out = class_2561.method_43473()
                .method_10852(class_2561.method_43470("RANDOMLY ANTI-CHEAT HELP\n").method_27692(class_124.field_1065));
        if (!staff) {
            out.method_10852(class_2561.method_43470("This server runs an investigation utility for operators.\n").method_27692(class_124.field_1080));
            out.method_10852(Texts.clickableCommand("/randomly help playerid", "/randomly help playerid", "Player ID help"));
            out.method_10852(class_2561.method_43470("\nPrivileged commands are hidden unless you are allowed to use them.").method_27692(class_124.field_1063));
            return out;
        }
        out.method_10852(row("/vanish", "Hide yourself from normal players."));
        out.method_10852(row("/unvanish", "Return to normal visibility."));
        out.method_10852(row("/fly <player> <true|false>", "Enable or disable flight."));
        out.method_10852(row("/anticheat_notify <player>", "Receive suspicious activity alerts."));
        out.method_10852(row("/anticheat_spy <player>", "Observe a player."));
        out.method_10852(row("/fake_player <name> <skin>", "Create a fake player."));
        out.method_10852(row("/op_anticheat", "Manage Anti-Cheat Administrators."));
        out.method_10852(row("/anticheat playerinfo <player>", "Inspect a player record."));
        out.method_10852(class_2561.method_43470("\nTopic help: ").method_27692(class_124.field_1080));
        out.method_10852(Texts.clickableCommand("/randomly help vanish", "/randomly help vanish", "Vanish help"));
        return out;
    }

    /**
     * Each row opens with a newline, shows the command as clickable text that also serves as the
     * command itself, and puts the description on the next line indented by two spaces.
     */
    private static class_5250 row(String command, String description) {
        return class_2561.method_43470("\n")
                .method_10852(Texts.clickableCommand(command, command, "Suggest " + command))
                .method_10852(class_2561.method_43470("\n  " + description).method_27692(class_124.field_1080));
    }

    /**
     * Starts from the shared prefix, and since every line ends with a newline, each page ends with
     * one too.
     */
    private static class_5250 topic(String title, String... lines) {
        var out = Texts.prefix().method_10852(class_2561.method_43470(title + "\n").method_27692(class_124.field_1065));
        for (var line : lines) out.method_10852(class_2561.method_43470(line + "\n").method_27692(class_124.field_1080));
        return out;
    }
}
