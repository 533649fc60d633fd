// Stand-in for the host: Fabric API's CommandRegistrationCallback.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;
import net.minecraft.class_2170;

public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>(listeners -> (dispatcher, buildContext, selection) ->
            listeners.forEach(l -> l.register(dispatcher, buildContext, selection)));

    /** The build context is not used here and is passed as null. */
    void register(CommandDispatcher<class_2168> dispatcher, Object buildContext, class_2170.class_5364 selection);
}
