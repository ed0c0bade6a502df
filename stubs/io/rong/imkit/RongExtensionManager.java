// Plain stand-in for RongCloud IMKit's RongExtensionManager: the extension modules that the chat input uses.
package io.rong.imkit;

import java.util.ArrayList;
import java.util.List;

public class RongExtensionManager {
    private static final RongExtensionManager INSTANCE = new RongExtensionManager();
    private final List<DefaultExtensionModule> modules = new ArrayList<>();

    public static RongExtensionManager getInstance() {
        return INSTANCE;
    }

    public void registerExtensionModule(DefaultExtensionModule module) {
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    List<DefaultExtensionModule> getExtensionModules() {
        if (modules.isEmpty()) {
            List<DefaultExtensionModule> defaults = new ArrayList<>();
            defaults.add(new DefaultExtensionModule());
            return defaults;
        }
        return modules;
    }
}
