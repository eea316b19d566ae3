/*
 * Converts a product list between its JSON form and a Java object under struct id 303, in the same
 * shape as the category list request. toJson writes only PRODUCT_LIST and lets a JSONException
 * from put reach the caller. fromJson also reads MODULE_ID into a new instance. The spare text
 * fields are never written or read.
 */
package app.message;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import app.rpc.BaseDefinition;
import app.rpc.JsonSerializer;
import app.rpc.JsonStructure;

public class ProductListRequest extends BaseDefinition implements JsonStructure {


    private int messageType = 303;
    private String moduleId = null;
    private String spareText = null;
    private String spareNote = null;
    @SuppressWarnings("rawtypes")
    ArrayList productList = null;


    @Override
    public int getStructId() {
        return messageType;
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObj = new JSONObject();
        // The list is encoded as a whole, and fromJson casts it back to ArrayList, so both sides
        // must agree on the list type.
        jsonObj.put("PRODUCT_LIST", JsonSerializer.encode(productList));
        return jsonObj;
    }

    @Override
    public Object fromJson(JSONObject jsonObj) {
        ProductListRequest productListObj = new ProductListRequest();
        productListObj.moduleId = (String) JsonSerializer.getField(jsonObj, "MODULE_ID", true);
        productListObj.productList = (ArrayList) JsonSerializer.getField(jsonObj, "PRODUCT_LIST", false);
        return productListObj;
    }

    @SuppressWarnings("rawtypes")
    public ArrayList getProductList() {
        return productList;
    }




}
