// Stand-in for Minecraft's client: starting it runs the mods' main, then client entrypoints; it renders the HUD through Fabric API's callback.
package net.minecraft;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;

public class class_310 {
    private static class_310 instance;

    public class_746 field_1724;
    public final class_327 field_1772 = new class_327();
    private final class_1144 soundManager = new class_1144();
    private final int scaledWidth;
    private final int scaledHeight;

    public class_310(int scaledWidth, int scaledHeight) {
        instance = this;
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    /** One frame of the HUD. */
    public class_332 renderHud() {
        // Only Fabric's HUD callback draws here; Minecraft's own HUD elements are not rendered.
        class_332 context = new class_332(scaledWidth, scaledHeight);
        HudRenderCallback.EVENT.invoker().onHudRender(context, new class_9779());
        return context;
    }
}
