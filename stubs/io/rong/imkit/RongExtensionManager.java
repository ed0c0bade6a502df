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
        // one module of each class: a new application (as each test makes) replaces the last one's
        modules.removeIf(m -> m.getClass() == module.getClass());
        modules.add(module);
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
