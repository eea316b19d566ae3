/*
 * Defines string constants whose names mark them as field keys for the JSON structures passed
 * between client and server, grouped by feature: common requests, app update, forms, screens,
 * tables, search, login, reports, adapters and notifications. All of them are protected, so only
 * classes in this package or subclasses can read them. org.json matches keys case-sensitively, so
 * the camelCase and upper-case keys must be used exactly as spelled by both the writer and the
 * reader.
 */
package com.norbetix.lorvivio.xmw.jsonNetwork;

public class JSONStructureConstant {

// COMMON REQ POST
	protected static final String				COMMON_REQ_REQUEST_ID				= "REQUEST_ID";
	protected static final String				COMMON_REQ_EXTRA_STRING				= "EXTRA_STRING";
	protected static final String				COMMON_REQ_EXTRA_DATA				= "EXTRA_DATA";
	protected static final String				COMMON_REQ_POST_DATA				= "POST_DATA";
	/**
	 * POST_DATA and COMMON_REQ_POST_DATA hold the same text. Either name writes and reads the same
	 * key, so one JSON object cannot keep both values apart.
	 */
	protected static final String				POST_DATA							= "POST_DATA";

	// APP UPDATE JSONSTRUCTURE
	protected static final String				APP_UPDATE_MAJOR_VERSION			= "MAJOR_VERSION";
	protected static final String				APP_UPDATE_MINOR_VERSION			= "MINOR_VERSION";
	/**
	 * The constant is named APP_FORCE_UPDATE, but its key text is FORCE_UPDATE. Only the quoted
	 * text is sent, so the name's prefix never appears in the JSON.
	 */
	protected static final String				APP_FORCE_UPDATE					= "FORCE_UPDATE";
	protected static final String				APP_UPDATE_APP_DOWNLOAD_URL			= "APP_DOWNLOAD_URL";

	// FORM POST OBJ
	protected static final String				DOT_FORM_POST_OBJ					= "DOT_FORM_POST_OBJ";
	/**
	 * Both form constants keep the DOT_ prefix in their key text as well as in their names.
	 */
	protected static final String				DOT_CLIENT_XML_DATA					= "DOT_CLIENT_XML_DATA";

	// DOT_FORMS
	protected static final String				DOT_FORMS				= "DOT_FORMS";

	// CURRENT_DATE_TIME
	protected static final String				SERVER_DATE_TIME					= "SERVER_DATE_TIME";
	
	// Screen Menu Config
	protected static final String				SCREEN_DESC							= "screenDesc";
	/**
	 * The keys in this group are camelCase, unlike the upper-case groups above.
	 */
	protected static final String				SCREEN_MENU_CONFIG					= "screenMenuConfig";
	protected static final String				SCREEN_HEADER						= "screenHeader";

	// Drill Down Detail
	protected static final String				SUBMIT_ADAPTER_ID					= "submitAdapterId";
	protected static final String				DRILLDOWN_DETAIL					= "drilldownDetail";
	/**
	 * The key text is isDrilldown with a lower-case d in Drilldown. A reader that looks up
	 * isDrillDown will not find it.
	 */
	protected static final String				IS_DRILL_DOWN						= "isDrilldown";

	protected static final String				IS_HISTORY_CACHE					= "isHistoryCache";
	
	// Event Detail
	protected static final String				IS_USE_FORWARD						= "isUseForward";
	protected static final String				VIEW_ADAPTER_ID						= "viewAdapterId";
	protected static final String				EVENT_DETAIL						= "eventDetail";

	// Table Config
	protected static final String				IS_ELEMENT_DISPLAY					= "isElementDisplay";
	/**
	 * The table config keys are camelCase and sit beside the column config keys below, which use
	 * the same style.
	 */
	protected static final String				COLUMN_CONFIG						= "columnConfig";
	protected static final String				ELEMENT_ID							= "elementId";
	protected static final String				SCREEN_NAME							= "screenName";
	protected static final String				MASTER_VALUE_MAPPING				= "masterValueMapping";

	// Column Config
	protected static final String				DATA_TYPE							= "dataType";
	protected static final String				FORMAT								= "format";
	protected static final String				ELEMENT_TYPE						= "elementType";
	protected static final String				ELEMENT_STYLE						= "elementStyle";
	protected static final String				ELEMENT_POSITION					= "elementPosition";

	/**
	 * place is lower case, while the three keys after it in the same group are upper case.
	 */
	protected static final String				PLACE								= "place";
	protected static final String				SUBMIT_MESSAGE						= "SUBMIT_MESSAGE";
	protected static final String				SUBMIT_STATUS						= "SUBMIT_STATUS";
	protected static final String				FORM_POST_RESPONSE					= "FORM_POST_RESPONSE";

	// Table Data Model
	protected static final String				TABLE_DATA							= "TABLE_DATA";
	protected static final String				HEADER_DATA							= "HEADER_DATA";
	protected static final String				SUB_HEADER_DATA						= "SUB_HEADER_DATA";
	/**
	 * The constant is named SUBMIT_DATA, but its key text is SUBMIT_RESPONSE_DATA. It therefore
	 * does not collide with a key spelled SUBMIT_DATA.
	 */
	protected static final String				SUBMIT_DATA							= "SUBMIT_RESPONSE_DATA";
	protected static final String				FOOTER_DATA							= "FOOTER_DATA";
	protected static final String				DOT_REPORT_DATA						= "DOT_REPORT_DATA";
	protected static final String				DOT_FORM_DATA						= "DOT_FORM_DATA";
	protected static final String				DOT_REPORTS							= "DOT_REPORTS";
	protected static final String				DISPLAY_DATA						= "DISPLAY_DATA";

	//Search Header Column

	protected static final String				SEARCH_HEADER_DETAIL					= "SEARCH_HEADER_DETAIL";
	/**
	 * The search keys all share the SEARCH_ prefix in their text, so they stay apart from the
	 * table keys above.
	 */
	protected static final String				SEARCH_DATA_FOR_SUBMIT					= "SEARCH_DATA_FOR_SUBMIT";
	protected static final String				SEARCH_DATA_FOR_DISPLAY					= "SEARCH_DATA_FOR_DISPLAY";
	protected static final String				SEARCH_MESSAGE					= "SEARCH_MESSAGE";

	//Search Header Model
	protected static final String				SEARCH_RECORD               			= "SEARCH_RECORD";
	/**
	 * DEFAULT_VAL writes the lower-case key default.
	 */
	protected static final String				DEFAULT_VAL							= "default";

	protected static final String				ELEMENTS							= "ELEMENTS";

	protected static final String				DEVICE_INFO_MAP						= "DEVICE_INFO_MAP";

	protected static final String				MODULE_UPDATE_DETAIL				= "MODULE_UPDATE_DETAIL";

	protected static final String				OPTIONAL							= "optional";
	/**
	 * READONLY_FIELD writes readonly, with no underscore and in lower case, like optional and
	 * length around it.
	 */
	protected static final String				READONLY_FIELD						= "readonly";
	protected static final String				LENGTH								= "length";

	// JSON Child
	protected static final String				EXTENDED_PROPERTY					= "extendedProperty";

	// STATUS_CLIENT_SUBMIT
	protected static final String				STATUS_SERVER_SUBMIT				= "STATUS_SERVER_SUBMIT";
	/**
	 * The server and client submit statuses use separate keys, so one object can carry both.
	 */
	protected static final String				STATUS_CLIENT_SUBMIT				= "STATUS_CLIENT_SUBMIT";

	// User Login
	protected static final String				CLIENT_MASTER_DETAIL				= "CLIENT_MASTER_DETAIL";
	protected static final String				USER_MODULE							= "USER_MODULE";
	protected static final String				USER_LOGIN_STATUS					= "USER_LOGIN_STATUS";
	protected static final String				USER_LOGIN_MSG						= "USER_LOGIN_MSG";
	protected static final String				LANGUAGE							= "LANGUAGE";
	/**
	 * MODULE_ID here and NOTIFY_MODULE_ID below both hold the text MODULE_ID. Login and
	 * notification objects therefore share that key text.
	 */
	protected static final String				MODULE_ID							= "MODULE_ID";
	protected static final String				USER_DASHBOARD_DATA					= "USER_DASHBOARD_DATA";
	protected static final String				ROLE_XML_CACHE_DATE					= "ROLE_XML_CACHE_DATE";
	/**
	 * MODULE, USER_MODULE and MODULE_ID are three different keys.
	 */
	protected static final String				MODULE								= "MODULE";
	protected static final String				MENU_NAME							= "MENU_NAME";
	protected static final String				MASTER_DATA							= "MASTER_DATA";
	protected static final String				MASTER_DATA_REFRESH					= "MASTER_DATA_REFRESH";

	// Labels
	protected static final String				MENU_DETAIL							= "MENU_DETAIL";
	protected static final String				DOC_ID								= "DOC_ID";
	/**
	 * The key text matches the constant name letter for letter, so readers must use exactly this
	 * spelling.
	 */
	protected static final String				SERVER_RESPONSE_ID_ON_FIRST_SINK	= "SERVER_RESPONSE_ID_ON_FIRST_SINK";
	protected static final String				DOC_DESC							= "DOC_DESC";
	protected static final String				DOC_SUBMIT_DATE						= "DOC_SUBMIT_DATE";
	protected static final String				PASS_STATE							= "PASS_STATE";
	protected static final String				PASS_STATE_MSG						= "PASS_STATE_MSG";

	// Server Adapter Constant
	protected static final String				TRACKER_NO							= "TRACKER_NO";
	protected static final String				VIEW_REPORT_ID						= "VIEW_REPORT_ID";

	// Common Parameters
	protected static final String				IS_ELEMENT_DEPEND_ON_OTHER			= "isElementDependOnOther";
	/**
	 * These dependency keys are camelCase and name the related element by both name and value.
	 */
	protected static final String				DEPENDED_ELEMENT_NAME				= "dependedElementName";
	protected static final String				DEPENDED_ELEMENT_VALUE				= "dependedElementValue";
	protected static final String				VALUE_SET_ELEMENT_NAME				= "valueSetElementName";
	protected static final String				VALUE_DEPEND_ON						= "valueDependOn";
	protected static final String				DESCRIPTION							= "description";
	protected static final String				DISPLAY_TEXT						= "displayText";

	// Report
	protected static final String				REPORT								= "report";
	/**
	 * The report keys are camelCase, while VIEW_REPORT_ID above writes the upper-case key
	 * VIEW_REPORT_ID.
	 */
	protected static final String				REPORT_ID							= "reportId";
	protected static final String				REPORT_ELEMENT						= "reportElement";
	protected static final String				REPORT_PLACES						= "reportPlaces";
	protected static final String				REPORT_TYPE							= "reportType";
	protected static final String				ENABLE_ALL							= "enableAll";

	// Forms
	protected static final String				FORM								= "form";
	/**
	 * The form keys follow the same camelCase pattern as the report keys, with formId paired to
	 * reportId.
	 */
	protected static final String				FORM_ID								= "formId";
	protected static final String				FORM_ELEMENT						= "formElement";
	protected static final String				FORM_TYPE							= "formType";
	protected static final String				FORM_SUB_TYPE						= "formSubType";

	// Constants
	protected static final String				TRUE								= "1";
	/**
	 * Flags are sent as the strings 1 and 0, not as JSON booleans. org.json getBoolean accepts
	 * only booleans and the strings true or false, so a reader must compare these values as text.
	 */
	protected static final String				FALSE								= "0";

	protected static final String				MAX_DOC_NO							= "MAX_DOC_NO";

	// Validation related containst
	protected static final String				USER_NAME							= "USER_NAME";
	protected static final String				PASSWORD							= "PASSWORD";
	protected static final String				RECORD_STATUS						= "RECORD_STATUS";

	// Adapter configuration parameters
	protected static final String				ADAPTER_TYPE						= "adapterType";
	/**
	 * ADAPTER_ID is upper case, while adapterType above is camelCase.
	 */
	protected static final String				ADAPTER_ID							= "ADAPTER_ID";

	// Notification related constants.
	protected static final String				NOTIFY_OPERATION					= "OPERATION";
	/**
	 * Most notification keys drop the NOTIFY_ prefix from their text; for example,
	 * NOTIFY_OPERATION writes OPERATION. They therefore share key text with any other constant
	 * that has the same text.
	 */
	protected static final String				NOTIFY_APP_ID						= "APP_ID";
	protected static final String				NOTIFY_IMEI							= "IMEI";
	protected static final String				NOTIFY_MODULE_ID					= "MODULE_ID";
	protected static final String				NOTIFY_CONTENT_CALL_BACK_DATA		= "NOTIFY_CONTENT_CALL_BACK_DATA";
	protected static final String				NOTIFY_CONTENT_DATA					= "NOTIFY_CONTENT_DATA";
	protected static final String				NOTIFY_EXTRA_INFO					= "NOTIFY_EXTRA_INFO";
	protected static final String				NOTIFY_CONTENT_TYPE					= "NOTIFY_CONTENT_TYPE";
	protected static final String				NOTIFY_CONTENT_URL					= "NOTIFY_CONTENT_URL";
	protected static final String				NOTIFY_CONTENT_MSG					= "NOTIFY_CONTENT_MSG";
	protected static final String				NOTIFY_CONTENT_TITLE				= "NOTIFY_CONTENT_TITLE";
	/**
	 * The IS_ flags keep IS_ in their key text but drop NOTIFY_.
	 */
	protected static final String				NOTIFY_IS_CONTENT_SEND_AS_BYTES		= "IS_CONTENT_SEND_AS_BYTES";
	protected static final String				NOTIFY_IS_REQUIRE_LOGIN				= "IS_REQUIRE_LOGIN";
	protected static final String				NOTIFY_IS_APP_RESTART				= "IS_APP_RESTART";
	protected static final String				NOTIFY_IS_RESPOND_BACK				= "IS_RESPOND_BACK";

	protected static final String				NOTIFY_DEVICE_REGISTER_ID			= "DEVICE_REGISTER_ID";
	protected static final String				NOTIFY_DEVICE_PORT					= "DEVICE_PORT";
	protected static final String				NOTIFY_ID							= "NOTIFY_ID";
	/**
	 * NOTIFY_USER_ID writes USER_ID, which is different from USER_NAME in the validation group.
	 */
	protected static final String				NOTIFY_USER_ID						= "USER_ID";
	protected static final String				NOTIFY_OS							= "OS";
	protected static final String				NOTIFY_SESSION_DETAIL				= "SESSION_DETAIL";

	protected static final String				REPORT_CACHE_REFRESH				= "REPORT_CACHE_REFRESH";

}
