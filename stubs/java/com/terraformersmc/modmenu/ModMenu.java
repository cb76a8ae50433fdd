// Stand-in for Mod Menu: opens a mod's config screen through the modmenu entrypoint of its fabric.mod.json.
package com.terraformersmc.modmenu;

import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_437;

public final class ModMenu {
    private ModMenu() {
    }

    /** The mod's config screen, or null when it offers none. */
    public static class_437 openConfigScreen(String modId, class_437 parent) {
        for (ModMenuApi api : FabricLoader.getInstance().getEntrypoints(modId, "modmenu", ModMenuApi.class)) {
            class_437 screen = api.getModConfigScreenFactory().create(parent);
            if (screen != null) {
                return screen;
            }
        }
        return null;
    }
}
