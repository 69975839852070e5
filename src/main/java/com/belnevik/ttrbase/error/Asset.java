/*
 * Holds one purchase as the store returned it: its item type, raw JSON and signature, with the SKU
 * read from the JSON's productId.
 */
package com.belnevik.ttrbase.error;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, from the store's signed purchase data. Its name is the SKU bought, and its plugin
 * name the item type ("inapp").
 */
public class Asset {

    String itemType;
    String sku;
    String originalJson;
    String signature;

    Asset(String itemType, String json, String signature) throws JSONException {

        this.itemType = itemType;
        this.originalJson = json;
        this.signature = signature;
        // A purchase without productId throws JSONException, so no Asset is built.
        sku = new JSONObject(json).getString("productId");
    }

    public String getName() {

        return sku;
    }

    public String getSku() {

        return sku;
    }

    public String getPluginName() {

        return itemType;
    }
}
