/*
 * Parses one product listing JSON string into its id, type, price, title and description, keeping
 * the raw JSON for toString.
 */
package com.zenroro.locket.photo.frame.couple.billing;

import org.json.JSONException;
import org.json.JSONObject;

// Represents an in-app product's listing details.
public class SkuDetails {
  String title;
  String description;
  String price;
  String sku;
  String type;
  String json;

  public SkuDetails(String jsonSkuDetails) throws JSONException {
    // Delegates with the item type "inapp".
    this("inapp", jsonSkuDetails);
  }

  public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
    json = jsonSkuDetails;
    // Throws JSONException if the string is not a JSON object; missing keys become empty strings
    // through optString.
    JSONObject o = new JSONObject(json);
    sku = o.optString("productId");
    type = o.optString("type");
    price = o.optString("price");
    title = o.optString("title");
    description = o.optString("description");
  }

  public String getDescription() {
    return description;
  }

  public String getPrice() {
    return price;
  }

  public String getSku() {
    return sku;
  }

  public String getTitle() {
    return title;
  }

  public String getType() {
    return type;
  }

  @Override
  public String toString() {
    // Returns the raw JSON as received.
    return "SkuDetails:" + json;
  }
}
