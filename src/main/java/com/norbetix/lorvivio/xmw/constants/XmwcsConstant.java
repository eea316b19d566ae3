package com.norbetix.lorvivio.xmw.constants;

/**
 * Server addresses and fragment tags. The addresses are derived from one base URL, the setting
 * "xmw.server" (a system property), whose default is the back-end stand-in on this machine; the Demo
 * server's is "xmw.server.demo" (default: a stand-in on port 8086). The login screen re-derives them
 * from the server the user chose.
 */
public class XmwcsConstant {
    public static String PRODUSER_URL_BASE_CONTEXT = System.getProperty("xmw.server", "http://127.0.0.1:8085/xmwcs");
    public static String DEMOUSER_URL_BASE_CONTEXT = System.getProperty("xmw.server.demo", "http://127.0.0.1:8086/xmwcs");

    public static String SERVICE_URL_BASE_CONTEXT = PRODUSER_URL_BASE_CONTEXT;
    public static String SERVICE_URL = SERVICE_URL_BASE_CONTEXT + "/feed";
    public static String SERVICE_URL_PRODUCT_CATALOG = SERVICE_URL_BASE_CONTEXT + "/productsearch";
    public static String URL_STORE_API = SERVICE_URL_BASE_CONTEXT + "/store";
    public static String URL_API_V3 = SERVICE_URL_BASE_CONTEXT + "/api/v3";
    public static String URL_UPLOAD_ATTACHMENT = SERVICE_URL_BASE_CONTEXT + "/xmwfileupload";
    public static String URL_OPCODE_API = SERVICE_URL_BASE_CONTEXT + "/opcode";
    public static String SERVICE_URL_NOTIFY_CONTEXT = "/notify";

    public static final String tagManageSubUserEnterPassword = "ManageSubUserEnterPassword";
    public static final String tagManageSubUserAddNewUser_List = "DOT_FORM_My_Sub_User_List";
    public static final String tagCreatePasswordSubUser = "CreatePasswordSubUser";
    public static final String tagSubUserRoles = "SubUserRoles";
    public static final String tagUpdateSubUser = "UpdateSubUser";
    public static final String tagUpdateSubUserRoles = "UpdateSubUserRoles";
}
