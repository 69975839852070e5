/*
 * Parses one store product from a JSON string. A missing productId makes the constructor throw
 * JSONException, while price is read with optString, which does not throw when the key is absent.
 */
package com.belnevik.ttrbase.error;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store lists them. The name is the SKU.
 */
public class Module {

    String itemType;
    String name;
    String price;

    Module(String itemType, String json) throws JSONException {

        JSONObject o = new JSONObject(json);
        this.itemType = itemType;
        name = o.getString("productId");
        price = o.optString("price");
    }

    public String getName() {

        return name;
    }

    public String getPrice() {

        return price;
    }
}
