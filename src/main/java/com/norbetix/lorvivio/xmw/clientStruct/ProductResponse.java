/*
 * Carries a product list, plus a module id read from JSON, between this bean and a JSONObject.
 */
package com.norbetix.lorvivio.xmw.clientStruct;

import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductResponse extends JSONStructureConstant implements JSONStructure {

    private int jsonStructureId = 303;

    private String moduleId = null;

    private String sessionDetail = null;

    private String userId = null;
    
    /**
     * Package-private and raw, so any element type can be stored; the list is handed as is to
     * convertDSToJSONObject.
     */
    ArrayList productList=null;

    /**
     * Writes only PRODUCT_LIST. Unlike the other classes here, it lets a JSONException reach the
     * caller instead of printing it.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        
        jsonObject.put("PRODUCT_LIST", JSONDataExchange.convertDSToJSONObject(this.productList));
        return jsonObject;
    }

    public int getJsonStructureId() {
        return jsonStructureId;
    }

    /**
     * Declares JSONException, and fills a new instance from MODULE_ID and PRODUCT_LIST only.
     */
    public Object toBean(JSONObject jsonObject) throws JSONException {
        ProductResponse tickerResponse = new ProductResponse();
        tickerResponse.moduleId = (String) JSONDataExchange.toBeanObject(jsonObject, "MODULE_ID", true);
        tickerResponse.productList=(ArrayList)JSONDataExchange.toBeanObject(jsonObject, "PRODUCT_LIST", false);
        return tickerResponse;
    }

	public ArrayList getProductList() {
		return productList;
	}
    
    
}
