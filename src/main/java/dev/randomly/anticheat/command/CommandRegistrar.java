/*
 * Wires the mod's chat commands into the server's Brigadier dispatcher and turns each command into
 * calls on the permission, vanish, fly, notification, spy, fake-player, player-ID, history and
 * config services. register hooks the Fabric command event, and that callback builds every command
 * tree in registerAll, where each executable node points at a handler or a small inline lambda.
 * The handlers read their arguments from the context, hand the real work to a service, and reply
 * to the command source with success, warning or error text built by Texts. Following Brigadier
 * convention, handlers return 0 when they refuse or fail and a positive count when they act.
 */
package dev.randomly.anticheat.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.randomly.anticheat.anticheat.history.HistoryService;
import dev.randomly.anticheat.anticheat.history.SuspicionRecord;
import dev.randomly.anticheat.anticheat.tracking.MiningTracker;
import dev.randomly.anticheat.config.ConfigManager;
import dev.randomly.anticheat.fakeplayer.FakePlayerManager;
import dev.randomly.anticheat.fly.FlyService;
import dev.randomly.anticheat.help.HelpService;
import dev.randomly.anticheat.notification.NotificationService;
import dev.randomly.anticheat.permission.PermissionService;
import dev.randomly.anticheat.playerid.PlayerIdService;
import dev.randomly.anticheat.spy.SpyService;
import dev.randomly.anticheat.storage.RacSavedData;
import dev.randomly.anticheat.util.Players;
import dev.randomly.anticheat.util.RacLogger;
import dev.randomly.anticheat.util.Texts;
import dev.randomly.anticheat.vanish.VanishService;

import java.time.Instant;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2186;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public final class CommandRegistrar {
    private CommandRegistrar() {}
    /**
     * Only the dispatcher is used. The callback's registry-access and environment arguments are
     * ignored, so the same trees are built in every environment. Each call to register adds one
     * more listener to the event.
     */
    public static void register() { CommandRegistrationCallback.EVENT.register((d,r,e)->registerAll(d)); }

    // Shorthands for the server command builders.
    private static LiteralArgumentBuilder<class_2168> literal(String name) { return class_2170.method_9247(name); }
    /**
     * This helper is generic over the argument's value type, so the same method builds word,
     * greedy-string, boolean and player arguments.
     */
    private static <T> RequiredArgumentBuilder<class_2168, T> argument(String name, ArgumentType<T> type) { return class_2170.method_9244(name, type); }

    private static void registerAll(CommandDispatcher<class_2168> d) {
        // The explicit cast gives the method reference a target type, which var cannot infer on
        // its own. Both predicates are then reused across several command roots.
        var staff = (java.util.function.Predicate<class_2168>) PermissionService::canUseStaffCommands;
        var owner = (java.util.function.Predicate<class_2168>) PermissionService::canManageAntiCheatAdmins;
        // The owner requirement sits on the root node, so Brigadier hides and refuses the bare
        // help call along with grant, revoke, list and status for any source that fails it. The
        // player argument is a plain word with name suggestions, so offline names can still be
        // typed; mutateAdmin resolves them later.
        d.register(literal("op_anticheat").requires(owner).executes(c->HelpService.send(c.getSource(),"op_anticheat"))
                .then(literal("grant").then(argument("player", StringArgumentType.word()).suggests((c,b)->class_2172.method_9265(c.getSource().method_9262(),b)).executes(CommandRegistrar::grantAdmin)))
                .then(literal("revoke").then(argument("player", StringArgumentType.word()).suggests((c,b)->class_2172.method_9265(c.getSource().method_9262(),b)).executes(CommandRegistrar::revokeAdmin)))
                .then(literal("list").executes(CommandRegistrar::listAdmins))
                .then(literal("status").executes(CommandRegistrar::adminStatus)));
        // Vanish and unvanish take no arguments and act on the player who ran the command, not on
        // a named target.
        d.register(literal("vanish").requires(staff).executes(CommandRegistrar::vanish));
        d.register(literal("unvanish").requires(staff).executes(CommandRegistrar::unvanish));
        // Both arguments are required, as in /fly <player> <true|false>. The word is resolved by
        // the handler against online players first and stored UUIDs second.
        d.register(literal("fly").requires(staff).then(argument("player", StringArgumentType.word()).suggests((c,b)->class_2172.method_9265(c.getSource().method_9262(),b)).then(argument("enabled", BoolArgumentType.bool()).executes(CommandRegistrar::fly))));
        // The ignore literal only prints a notice and changes no state, yet it returns 1 so it
        // counts as success. Unlike the plain word used by fly, this player argument is read back
        // in notify with class_2186.method_9315, which may throw.
        d.register(literal("anticheat_notify").requires(staff).then(argument("player", class_2186.method_9305()).executes(CommandRegistrar::notify)).then(literal("ignore").executes(c->{c.getSource().method_9226(()->Texts.info("Ignored. The player was not punished."),false);return 1;})));
        // Brigadier prefers a matching literal child over an argument, so the words off and follow
        // are parsed as subcommands rather than as player names. The follow literal passes true
        // into spy.
        d.register(literal("anticheat_spy").requires(staff).then(literal("off").executes(CommandRegistrar::spyOff))
                .then(literal("follow").then(argument("player", class_2186.method_9305()).executes(c->spy(c,true))))
                .then(argument("player", class_2186.method_9305()).executes(c->spy(c,false))));
        // The create form is the last branch and starts with an argument. Because literals win, a
        // fake player cannot be created under the names list, remove, removeall, teleport or skin.
        // The skin is a greedy string: it takes the rest of the line, spaces included, so it must
        // stay the last argument.
        d.register(literal("fake_player").requires(staff)
                .then(literal("list").executes(CommandRegistrar::fakeList))
                .then(literal("remove").then(argument("name", StringArgumentType.word()).executes(CommandRegistrar::fakeRemove)))
                .then(literal("removeall").executes(CommandRegistrar::fakeRemoveAll))
                .then(literal("teleport").then(argument("name",StringArgumentType.word()).executes(CommandRegistrar::fakeTeleport)))
                .then(literal("skin").then(argument("name",StringArgumentType.word()).then(argument("skin",StringArgumentType.greedyString()).executes(CommandRegistrar::fakeSkin))))
                .then(argument("name", StringArgumentType.word()).then(argument("skin", StringArgumentType.greedyString()).executes(CommandRegistrar::fakeCreate))));
        // Only playerinfo exists under /anticheat. Its word argument also accepts offline names,
        // which playerInfo resolves to a UUID.
        d.register(literal("anticheat").requires(staff).then(literal("playerinfo").then(argument("player",StringArgumentType.word()).suggests((c,b)->class_2172.method_9265(c.getSource().method_9262(),b)).executes(CommandRegistrar::playerInfo))));
        // The root and help nodes need no permission, while reload carries its own owner
        // requirement. Topic suggestions come from HelpService.topics for the current source, so
        // they can differ between callers.
        d.register(literal("randomly").executes(c->HelpService.send(c.getSource(),null))
                .then(literal("help").executes(c->HelpService.send(c.getSource(),null)).then(argument("topic",StringArgumentType.word()).suggests((c,b)->class_2172.method_9265(HelpService.topics(c.getSource()),b)).executes(c->HelpService.send(c.getSource(),StringArgumentType.getString(c,"topic")))))
                .then(literal("reload").requires(owner).executes(CommandRegistrar::reload)));
        // /rac repeats the help part of /randomly, but without topic suggestions and without
        // reload.
        d.register(literal("rac").executes(c->HelpService.send(c.getSource(),null)).then(literal("help").executes(c->HelpService.send(c.getSource(),null)).then(argument("topic",StringArgumentType.word()).executes(c->HelpService.send(c.getSource(),StringArgumentType.getString(c,"topic"))))));
        // The debug root uses its own predicate instead of staff or owner, so its visibility
        // depends only on PermissionService.debugEnabled.
        d.register(literal("randomly_debug").requires(PermissionService::debugEnabled)
                .then(literal("playerid").executes(CommandRegistrar::debugPlayerId))
                .then(literal("fakeplayer").executes(CommandRegistrar::debugFake))
                .then(literal("anticheat").executes(CommandRegistrar::debugAntiCheat)));
    }

    /**
     * The config check runs first, so a disabled feature is reported before the vanish state is
     * looked at. A false result from VanishService.vanish is read as "already vanished". For
     * example, a second /vanish returns 0 with a warning and changes nothing.
     */
    private static int vanish(CommandContext<class_2168> c) throws CommandSyntaxException { var p=c.getSource().method_9207(); if(!ConfigManager.get().vanish.enabled){c.getSource().method_9213(Texts.error("Vanish is disabled in the configuration."));return 0;} if(!VanishService.vanish(p)){c.getSource().method_9213(Texts.warn("You are already vanished. Use /unvanish."));return 0;} c.getSource().method_9226(()->Texts.success("You are now vanished. Normal players see a leave message once."),true);return 1; }
    /**
     * Unlike vanish there is no config check here, so a staff member can still become visible
     * after the feature is turned off. A false result from unvanish means the player was not
     * vanished.
     */
    private static int unvanish(CommandContext<class_2168> c) throws CommandSyntaxException { var p=c.getSource().method_9207(); if(!VanishService.unvanish(p)){c.getSource().method_9213(Texts.warn("You are not vanished."));return 0;} c.getSource().method_9226(()->Texts.success("You are visible again."),true);return 1; }
    /**
     * An online match is handled first and applied directly to that player. Otherwise the name is
     * resolved to a stored UUID and the flag is saved through setFlyOffline. For example, /fly
     * Alex true with Alex offline but known stores true for Alex's UUID and returns 1. An unknown
     * name returns 0.
     */
    private static int fly(CommandContext<class_2168> c) { String n=StringArgumentType.getString(c,"player"); boolean yes=BoolArgumentType.getBool(c,"enabled"); var s=c.getSource().method_9211(); class_3222 p=Players.findOnline(s,n).orElse(null); if(p!=null){FlyService.setFly(p,yes);c.getSource().method_9226(()->Texts.success("Fly "+(yes?"enabled":"disabled")+" for "+p.method_7334().name()+". Game mode was not changed."),true);return 1;} UUID id=Players.resolveUuid(s,n).orElse(null); if(id==null){c.getSource().method_9213(Texts.error("Unknown player '"+n+"'. They must have joined this server before, or be online."));return 0;} FlyService.setFlyOffline(s,id,yes);c.getSource().method_9226(()->Texts.success("Stored fly "+yes+" for offline player "+n+". It will apply when they reconnect if persistence is enabled."),true);return 1; }
    /**
     * toggle flips the alert subscription for the target's UUID and returns the new state. True
     * selects the "will receive" message.
     */
    private static int notify(CommandContext<class_2168> c) throws CommandSyntaxException { class_3222 t=class_2186.method_9315(c,"player"); boolean now=NotificationService.toggle(c.getSource().method_9211(),t.method_5667()); c.getSource().method_9226(()->Texts.success(t.method_7334().name()+(now?" will receive anti-cheat alerts.":" will no longer receive anti-cheat alerts.")),true);return 1; }
    /**
     * Fake targets are rejected before SpyService.enter, so no spy session is ever started on
     * them. The executing player is read before the target.
     */
    private static int spy(CommandContext<class_2168> c, boolean follow) throws CommandSyntaxException { class_3222 mod=c.getSource().method_9207(); class_3222 t=class_2186.method_9315(c,"player"); if(FakePlayerManager.isFake(t)){c.getSource().method_9213(Texts.error("Spy target must be a real player."));return 0;} SpyService.enter(mod,t,follow); c.getSource().method_9226(()->Texts.success((follow?"Following ":"Spying on ")+t.method_7334().name()+". Use /anticheat_spy off to restore your previous state."),true);return 1; }
    /**
     * exit returns false when the player was not in spy mode, which leads to the warning and a
     * result of 0.
     */
    private static int spyOff(CommandContext<class_2168> c) throws CommandSyntaxException { var p=c.getSource().method_9207(); if(!SpyService.exit(p)){c.getSource().method_9213(Texts.warn("You are not in spy mode."));return 0;} c.getSource().method_9226(()->Texts.success("Spy mode ended. Your previous state was restored."),true);return 1; }

    /**
     * FakePlayerManager.create returns null on success and an error message otherwise. The
     * handlers below treat remove, teleportExecutorTo and changeSkin the same way.
     */
    private static int fakeCreate(CommandContext<class_2168> c) throws CommandSyntaxException { var p=c.getSource().method_9207(); String n=StringArgumentType.getString(c,"name"),s=StringArgumentType.getString(c,"skin"); String err=FakePlayerManager.create(p,n,s); if(err!=null){c.getSource().method_9213(Texts.error(err));return 0;} c.getSource().method_9226(()->Texts.success("Created fake player "+n+". Skin is loading in the background."),true);return 1; }
    /**
     * An empty list still returns 1, so the command counts as successful. Otherwise the result is
     * the number of fakes: three fakes give 3, with the header "Fake players (3):" and one line
     * per name.
     */
    private static int fakeList(CommandContext<class_2168> c) { var list=FakePlayerManager.all(); if(list.isEmpty()){c.getSource().method_9226(()->Texts.info("No fake players exist."),false);return 1;} c.getSource().method_9226(()->{var out=Texts.info("Fake players ("+list.size()+"):");for(var f:list)out.method_10852(class_2561.method_43470("\n - "+f.method_7334().name()).method_27692(net.minecraft.class_124.field_1068));return out;},false);return list.size(); }
    /**
     * The real-player guard runs before removal. If an online player with that name is not fake,
     * the command stops with 0, so that name never reaches FakePlayerManager.remove.
     */
    private static int fakeRemove(CommandContext<class_2168> c) { String n=StringArgumentType.getString(c,"name"); if(Players.findOnline(c.getSource().method_9211(),n).filter(p->!FakePlayerManager.isFake(p)).isPresent()){c.getSource().method_9213(Texts.error(n+" is a real player and will not be removed."));return 0;} String e=FakePlayerManager.remove(c.getSource().method_9211(),n); if(e!=null){c.getSource().method_9213(Texts.error(e));return 0;} c.getSource().method_9226(()->Texts.success("Removed fake player "+n+"."),true);return 1; }
    /**
     * The result is the removal count, so when there is nothing to remove the command still
     * replies but returns 0.
     */
    private static int fakeRemoveAll(CommandContext<class_2168> c) { int n=FakePlayerManager.removeAll(c.getSource().method_9211()); c.getSource().method_9226(()->Texts.success("Removed "+n+" fake player(s). Real players were not affected."),true);return n; }
    /**
     * The executing player is moved, not the fake. Any message from teleportExecutorTo is shown as
     * an error and gives 0.
     */
    private static int fakeTeleport(CommandContext<class_2168> c) throws CommandSyntaxException { String e=FakePlayerManager.teleportExecutorTo(c.getSource().method_9207(),StringArgumentType.getString(c,"name")); if(e!=null){c.getSource().method_9213(Texts.error(e));return 0;} c.getSource().method_9226(()->Texts.success("Teleported to fake player."),false);return 1; }
    /**
     * A non-null message from changeSkin stops the command with 0. Otherwise the reply says the
     * skin is updating in the background.
     */
    private static int fakeSkin(CommandContext<class_2168> c) { String e=FakePlayerManager.changeSkin(c.getSource().method_9211(),StringArgumentType.getString(c,"name"),StringArgumentType.getString(c,"skin")); if(e!=null){c.getSource().method_9213(Texts.error(e));return 0;} c.getSource().method_9226(()->Texts.success("Updating fake player skin in the background."),true);return 1; }

    /**
     * Both entry points share mutateAdmin and differ only in the grant flag.
     */
    private static int grantAdmin(CommandContext<class_2168> c){return mutateAdmin(c,true);} private static int revokeAdmin(CommandContext<class_2168> c){return mutateAdmin(c,false);}
    /**
     * The steps run in a fixed order: resolve the name to a UUID, reject an online fake of that
     * name, then grant or revoke. The fake check only sees players who are online under that exact
     * name. grant and revoke report whether anything changed, so a repeated grant gives a warning
     * and 0. Only a real change is logged, with the source's description and the UUID.
     */
    private static int mutateAdmin(CommandContext<class_2168> c,boolean grant){String input=StringArgumentType.getString(c,"player");var s=c.getSource().method_9211();UUID id=Players.resolveUuid(s,input).orElse(null);if(id==null){c.getSource().method_9213(Texts.error("Could not resolve '"+input+"' to a UUID. They must be online or known to this server."));return 0;}if(Players.findOnline(s,input).filter(FakePlayerManager::isFake).isPresent()){c.getSource().method_9213(Texts.error("Fake players cannot receive Anti-Cheat Administrator status."));return 0;}boolean changed=grant?PermissionService.grant(s,id):PermissionService.revoke(s,id);if(!changed){c.getSource().method_9213(Texts.warn(input+" already "+(grant?"has":"does not have")+" that role."));return 0;}RacLogger.info("Administrator permission changed by {}: {} {}",PermissionService.describeSource(c.getSource()),grant?"grant":"revoke",id);c.getSource().method_9226(()->Texts.success((grant?"Granted":"Revoked")+" Anti-Cheat Administrator for "+input+" ("+id+")."),true);return 1;}
    /**
     * Each name is the first username from the player-ID record, or unknown when there is no
     * record. The listing returns 1 whatever the count.
     */
    private static int listAdmins(CommandContext<class_2168> c){var s=c.getSource().method_9211();var ids=PermissionService.listAdmins(s);c.getSource().method_9226(()->{var m=Texts.info("Granted Anti-Cheat Administrators: "+ids.size());for(UUID id:ids){String name=PlayerIdService.getRecord(s,id).map(r->r.firstUsername()).orElse("unknown");m.method_10852(class_2561.method_43470("\n - "+name+" "+id).method_27692(net.minecraft.class_124.field_1068));}m.method_10852(class_2561.method_43470("\nOwner UUID and Player ID #1 are also administrators by rule.").method_27692(net.minecraft.class_124.field_1063));return m;},false);return 1;}
    /**
     * PermissionService.statusLine builds the whole status text; this handler only wraps it as
     * info.
     */
    private static int adminStatus(CommandContext<class_2168> c){c.getSource().method_9226(()->Texts.info(PermissionService.statusLine(c.getSource().method_9211())),false);return 1;}

    /**
     * An online player supplies the UUID directly. Otherwise the name is resolved from stored
     * data, and an unresolved name ends the command with 0. Fake status, vanish state and role are
     * known only for online players, so an offline target shows false, false and "unknown
     * (offline)". A missing player-ID record passes -1 to formatId and shows n/a for the
     * first-seen fields. At most three recent suspicion records are appended, each printed as
     * level, score, ore and x followed by the quantity.
     */
    private static int playerInfo(CommandContext<class_2168> c){String input=StringArgumentType.getString(c,"player");var s=c.getSource().method_9211();class_3222 online=Players.findOnline(s,input).orElse(null);UUID id=online!=null?online.method_5667():Players.resolveUuid(s,input).orElse(null);if(id==null){c.getSource().method_9213(Texts.error("Unknown player '"+input+"'."));return 0;}var rec=PlayerIdService.getRecord(s,id).orElse(null);boolean fake=online!=null&&FakePlayerManager.isFake(online);c.getSource().method_9226(()->{var m=Texts.info("Player information");m.method_10852(line("Name",online!=null?online.method_7334().name():input));m.method_10852(line("UUID",id.toString()));m.method_10852(line("Permanent Player ID",fake?"none (fake player)":PlayerIdService.formatId(rec==null?-1:rec.id())));m.method_10852(line("First seen",rec==null?"n/a":Instant.ofEpochMilli(rec.firstSeenEpochMs()).toString()));m.method_10852(line("First-seen username",rec==null?"n/a":rec.firstUsername()));m.method_10852(line("Online",online!=null?"yes":"no"));m.method_10852(line("Fly permission",String.valueOf(FlyService.hasFly(s,id))));m.method_10852(line("Vanished",String.valueOf(online!=null&&VanishService.isVanished(online))));m.method_10852(line("Anti-Cheat role",online!=null?PermissionService.roleName(online):"unknown (offline)"));m.method_10852(line("Fake player",String.valueOf(fake)));java.util.List<SuspicionRecord> history=HistoryService.recentFor(s,id,3);if(!history.isEmpty()){m.method_10852(class_2561.method_43470("\nRecent investigation history:").method_27692(net.minecraft.class_124.field_1065));for(var h:history)m.method_10852(class_2561.method_43470("\n - "+h.level()+" "+h.score()+" "+h.ore()+" x"+h.quantity()).method_27692(net.minecraft.class_124.field_1054));}return m;},false);return 1;}
    /**
     * Builds one labelled row that starts on a new line. For example, line("Online","yes") reads
     * "Online: yes", with the key and the value styled separately.
     */
    private static class_2561 line(String key,String value){return class_2561.method_43470("\n"+key+": ").method_27692(net.minecraft.class_124.field_1080).method_10852(class_2561.method_43470(value).method_27692(net.minecraft.class_124.field_1068));}
    /**
     * The config is reloaded before the reply and the log entry, so both are reached only after
     * ConfigManager.load returns.
     */
    private static int reload(CommandContext<class_2168> c){ConfigManager.load();c.getSource().method_9226(()->Texts.success("Reloaded randomly-anticheat.json."),true);RacLogger.info("Configuration reloaded by {}",PermissionService.describeSource(c.getSource()));return 1;}
    /**
     * Reads the saved-data fields directly: the next ID to hand out, the UUID recorded as the
     * first player, and how many players are mapped.
     */
    private static int debugPlayerId(CommandContext<class_2168> c){var d=RacSavedData.get(c.getSource().method_9211());c.getSource().method_9226(()->Texts.info("nextId="+d.nextPlayerId+" first="+d.firstPlayerUuid+" mapped="+d.players.size()),false);return 1;}
    /**
     * Reports only the size of FakePlayerManager.all().
     */
    private static int debugFake(CommandContext<class_2168> c){c.getSource().method_9226(()->Texts.info("fakePlayers="+FakePlayerManager.all().size()),false);return 1;}
    /**
     * Counts only online players that currently have a mining state, alongside the total stored
     * history size.
     */
    private static int debugAntiCheat(CommandContext<class_2168> c){int tracked=0;for(var p:c.getSource().method_9211().method_3760().method_14571())if(MiningTracker.stateOf(p.method_5667())!=null)tracked++;int history=RacSavedData.get(c.getSource().method_9211()).history.size();String line="players with mining windows="+tracked+" history="+history;c.getSource().method_9226(()->Texts.info(line),false);return 1;}
}
