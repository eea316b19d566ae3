/*
 * Holds one form screen's settings and its element map, and converts them to and from org.json
 * objects. toJSON writes the stored strings and the elements, converted by JSONDataExchange, under
 * fixed keys. toBean reads the same keys into a fresh instance and then runs initTagOnRequest on
 * it. That method parses the extended property string into a map and copies five named settings
 * out of it. toJSON never writes those derived settings, so they come back only through toBean's
 * parsing.
 */
package com.norbetix.lorvivio.xmw.clientForm;

import com.norbetix.lorvivio.xmw.jsonNetwork.JSONDataExchange;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructure;
import com.norbetix.lorvivio.xmw.jsonNetwork.JSONStructureConstant;
import com.norbetix.lorvivio.xmw.util.XmwUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DotForm extends JSONStructureConstant implements JSONStructure {
    /**
     * Identifier returned by getJsonStructureId; it starts at 102 and changes only through
     * setStructureId, and a form built by toBean starts again at 102.
     */
    private int jsonStructureId = 102;

    private String formId            = null;
    private String screenDesc        = null;
    private String screenName        = null;
    private String screenHeader      = null;
    private String screenMenuConfig  = null;

    private String formType          = null;
    private String formSubType       = null;
    private String adapterType       = null;
    private String submitAdapterId   = null;
    private String viewAdapterId     = null;
    private String extendedPropertyForm = null;

    /**
     * These three start as empty strings and stay empty unless initTagOnRequest finds a non-empty
     * extended property string; the two add-row fields below start as null instead.
     */
    private String addRowColumn="";
    private String tableName="";
    private String subGroupInfo = "";


    private String tableNameAddRow = null;
    private String addRowField = null;


    /**
     * Raw type; set only by initTagOnRequest from the extended property string, and null until
     * then.
     */
    private HashMap extendedPropertyMap = null;

    /**
     * Form elements keyed by string; setFormElements replaces the whole map, and getFormElements
     * hands out this same map rather than a copy.
     */
    private HashMap<String, DotFormElement> formElements = new HashMap<String, DotFormElement>();

    public String getScreenHeader(){return screenHeader;}
    public String getAddRowColumn(){return addRowColumn;}
    public String getTableName() {return tableName;}
    public String getSubGroupInfo() {return subGroupInfo;}
    public HashMap getExtendedPropertyMap(){return extendedPropertyMap;}

    @Override
    @SuppressWarnings("unchecked")
    public JSONObject toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key, so fields that are still null
            // are left out of the output rather than written as JSON null.
            jsonObject.put("formId", this.formId);
            jsonObject.put("screenName", this.screenName);
            jsonObject.put("screenDesc", this.screenDesc);
            jsonObject.put("screenHeader", this.screenHeader);
            jsonObject.put("screenMenuConfig", this.screenMenuConfig);
            jsonObject.put("formType", this.formType);
            jsonObject.put("formSubType", this.formSubType);
            jsonObject.put("adapterType", this.adapterType);
            jsonObject.put("submitAdapterId", this.submitAdapterId);
            jsonObject.put("viewAdapterId", this.viewAdapterId);
            // The field extendedPropertyForm travels under the key extendedProperty, not under its
            // own name.
            jsonObject.put("extendedProperty", this.extendedPropertyForm);
            // Elements are converted by JSONDataExchange; the derived row and table settings are
            // not written to the object at all.
            jsonObject.put("ELEMENTS", JSONDataExchange.convertDSToJSONObject(this.formElements));
        } catch (JSONException e) {
            // A JSONException is only printed, so the caller still gets the object with whatever
            // keys were put before the failure.
            e.printStackTrace();
        }

        return jsonObject;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object toBean(JSONObject jsonObject) {
        // Reads into a new DotForm rather than into this one, so the receiver is left unchanged
        // and only serves to build the result.
        DotForm dotFrm = new DotForm();
        dotFrm.setFormId             ((String) JSONDataExchange.toBeanObject(jsonObject, "formId", true));
        dotFrm.setScreenName         ((String) JSONDataExchange.toBeanObject(jsonObject, "screenName", true));
        dotFrm.setScreenDescription     ((String) JSONDataExchange.toBeanObject(jsonObject, "screenDesc", true));
        dotFrm.setScreenHeader       ((String) JSONDataExchange.toBeanObject(jsonObject, "screenHeader", true));
        dotFrm.setScreenMenuConfig   ((String) JSONDataExchange.toBeanObject(jsonObject, "screenMenuConfig", true));
        dotFrm.setFormType           ((String) JSONDataExchange.toBeanObject(jsonObject, "formType", true));
        dotFrm.setFormSubType        ((String) JSONDataExchange.toBeanObject(jsonObject, "formSubType", true));
        dotFrm.setAdapterType        ((String) JSONDataExchange.toBeanObject(jsonObject, "adapterType", true));
        dotFrm.setSubmitAdapterId    ((String) JSONDataExchange.toBeanObject(jsonObject, "submitAdapterId", true));
        dotFrm.setViewAdapterId      ((String) JSONDataExchange.toBeanObject(jsonObject, "viewAdapterId", true));
        dotFrm.setExtendedPropertyForm      ((String) JSONDataExchange.toBeanObject(jsonObject, "extendedProperty", true));
        // The cast checks only that the value is a HashMap; its entries are not checked as
        // DotFormElement until they are read.
        dotFrm.setFormElements       ((HashMap<String, DotFormElement>) JSONDataExchange.toBeanObject(jsonObject, "ELEMENTS", false));
        // Must run after setExtendedPropertyForm, because it parses that string to fill the row
        // and table settings of the new form.
        initTagOnRequest(dotFrm);
        return dotFrm;
    }

    @Override
    public int getJsonStructureId() {
        return this.jsonStructureId;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public String getScreenDescription() {
        return screenDesc;
    }

    public void setScreenDescription(String screenDesc) {
        this.screenDesc = screenDesc;
    }

    /**
     * Returns the same screenHeader field as getScreenHeader.
     */
    public String getFormHeader() {
        return screenHeader;
    }

    public void setScreenHeader(String screenHeader) {
        this.screenHeader = screenHeader;
    }

    public String getScreenMenuConfig() {
        return screenMenuConfig;
    }

    public void setScreenMenuConfig(String screenMenuConfig) {
        this.screenMenuConfig = screenMenuConfig;
    }

    public String getFormType() {
        return formType;
    }

    public void setFormType(String formType) {
        this.formType = formType;
    }

    public String getFormSubType() {
        return formSubType;
    }

    public void setFormSubType(String formSubType) {
        this.formSubType = formSubType;
    }

    public String getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(String adapterType) {
        this.adapterType = adapterType;
    }

    public String getSubmitAdapterId() {
        return submitAdapterId;
    }

    public String getTableNameAddRow() {
        return tableNameAddRow;
    }

    public void setTableNameAddRow(String tableNameAddRow) {
        this.tableNameAddRow = tableNameAddRow;
    }

    public String getAddRowField() {
        return addRowField;
    }

    public void setAddRowField(String addRowField) {
        this.addRowField = addRowField;
    }


    public void setSubmitAdapterId(String submitAdapterId) {
        this.submitAdapterId = submitAdapterId;
    }

    public String getScreenName() {
        return screenName;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public String getViewAdapterId() {
        return viewAdapterId;
    }

    public void setViewAdapterId(String viewAdapterId) {
        this.viewAdapterId = viewAdapterId;
    }

    public HashMap<String, DotFormElement> getFormElements() {
        return formElements;
    }

    public void setFormElements(HashMap<String, DotFormElement> formElements) {
        this.formElements = formElements;
    }

    /**
     * Changes the identifier reported by getJsonStructureId for this instance only.
     */
    public void setStructureId(int structureId) {
        this.jsonStructureId = structureId;
    }

    public String getExtendedPropertyForm() {
        return extendedPropertyForm;
    }

    public void setExtendedPropertyForm(String extendedPropertyForm) {
        this.extendedPropertyForm = extendedPropertyForm;
    }

    // Fills the row and table settings of the given form from its extended property string
    private void initTagOnRequest(DotForm dotFrm){
        // A null or empty string leaves the map null, the three string settings empty and the two
        // add-row settings null.
        if (dotFrm.extendedPropertyForm != null && ! dotFrm.extendedPropertyForm.equals("")) {
            // The map is stored on the form so getExtendedPropertyMap can expose it; each setting
            // below is looked up in it by a fixed key.
            dotFrm.extendedPropertyMap = XmwUtils.getExtendedPropertyMap(dotFrm.getExtendedPropertyForm());
            dotFrm.addRowColumn = XmwUtils.getPropertyFromMap(dotFrm.extendedPropertyMap, "ADD_ROW_COLUMN");
            dotFrm.tableName    = XmwUtils.getPropertyFromMap(dotFrm.extendedPropertyMap, "TABLE_NAME");
            dotFrm.subGroupInfo = XmwUtils.getPropertyFromMap(dotFrm.extendedPropertyMap, "SUB_GROUP");

            // The add-row field and table come from the same map and overwrite the two fields that
            // start as null.
            dotFrm.addRowField = XmwUtils.getPropertyFromMap(dotFrm.extendedPropertyMap, "ADD_ROW_FIELD");
            dotFrm.tableNameAddRow = XmwUtils.getPropertyFromMap(dotFrm.extendedPropertyMap, "TABLE_NAME_ADD_ROW");
        }
    }
}
