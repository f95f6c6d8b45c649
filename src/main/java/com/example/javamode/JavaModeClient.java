/*
 * Client-only entry point: dist = CLIENT means this class is not loaded on a dedicated server. It
 * binds each of the mod's menu types to the screen class that draws it and attaches renderers to
 * the duplicator and generator block entities, both through mod-bus events fired during client
 * start-up.
 */
package com.example.javamode;

import com.example.javamode.registration.ModBlockEntities;
import com.example.javamode.registration.ModMenuTypes;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@Mod(value = "javamode", dist = Dist.CLIENT)
public class JavaModeClient {

    public JavaModeClient(IEventBus modEventBus) {
        modEventBus.addListener(RegisterMenuScreensEvent.class, JavaModeClient::registerScreens);
        modEventBus.addListener(EntityRenderersEvent.RegisterRenderers.class, JavaModeClient::registerRenderers);
    }

    private static void registerScreens(RegisterMenuScreensEvent event) {
        event.register(ModMenuTypes.GENERATOR_MENU.get(), GeneratorScreen::new);
        event.register(ModMenuTypes.UPGRADE_MENU.get(), UpgradeScreen::new);
        event.register(ModMenuTypes.DUPLICATOR_MENU.get(), DuplicatorScreen::new);
        // Sharing UpgradeScreen works because DuplicatorUpgradeMenu extends UpgradeMenu, which is
        // the menu type the screen expects.
        event.register(ModMenuTypes.DUPLICATOR_UPGRADE_MENU.get(), UpgradeScreen::new);
        event.register(ModMenuTypes.WIRELESS_TERMINAL_MENU.get(), DuplicatorScreen::new);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.DUPLICATOR_BE.get(), DuplicatorRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.GENERATOR_BE.get(), GeneratorRenderer::new);
    }
}
