/*
 * Keeps modules and assets in two maps keyed by name, so adding an item under a name already
 * present replaces the earlier item. findModule looks a module up by name, while listAssetNames
 * scans every asset for those belonging to a given plugin.
 */
package com.belnevik.ttrbase.error;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Registry {

    Map<String, Module> modules;
    Map<String, Asset> assets;

    Registry() {

        modules = new HashMap();
        assets = new HashMap();
    }

    public Module findModule(String pluginName) {

        return modules.get(pluginName);
    }

    List<String> listAssetNames(String pluginName) {

        List<String> rc = new ArrayList();
        // The scan is linear over all assets and returns names in map iteration order, or an empty
        // list when no asset matches.
        for (Asset a : assets.values())
            if (a.getPluginName().equals(pluginName)) rc.add(a.getName());
        return rc;
    }

    void addModule(Module m) {

        modules.put(m.getName(), m);
    }

    void addAsset(Asset a) {

        assets.put(a.getName(), a);
    }
}
