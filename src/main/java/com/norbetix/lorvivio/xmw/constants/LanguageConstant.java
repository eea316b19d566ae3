/*
 * Declares the keys for user-facing text as string constants, grouped into system words, response
 * labels, success and error messages, top-level actions and time units. Every value is the
 * constant's own name, except LOGOUT, whose value is "Logout" in mixed case.
 */
package com.norbetix.lorvivio.xmw.constants;

/**
 * An interface used only to hold constants: its fields are implicitly public, static and final,
 * and implementing it brings the names into scope without qualification.
 */
public interface LanguageConstant 
{
	//SYS STRIING
	public static final String YES="YES";
	public static final String NO="NO";
	
	public static final String MENU="MENU";
	
	public static final String NOT_CONFIGURED="NOT_CONFIGURED";
	
	public static final String LOGIN ="LOGIN" ;
	public static final String SUBMIT = "SUBMIT";
	public static final String CANCEL = "CANCEL";
	public static final String SUBMIT_ORDER_CONFIRM = "SUBMIT_ORDER_CONFIRM";
	public static final String SUBMIT_DOC_CONFIRM = "SUBMIT_DOC_CONFIRM";
	
	
	public static final String LANG_NAME = "LANG_NAME";
	public static final String LIST = "LIST";
	public static final String PLEASE = "PLEASE";
	public static final String PLEASE_ENTER = "PLEASE_ENTER";
	public static final String WRITE_AS = "WRITE_AS";
	
	public static final String AT_LEAST = "AT_LEAST";
	public static final String SPACE_ALLOW = "SPACE_ALLOW";
	public static final String PREFIX = "PREFIX";
	public static final String VALID = "VALID";
	public static final String CHANGE_LANGUAGE="CHANGE_LANGUAGE";
	public static final String NOT_DEFINED = "NOT_DEFINED";
	
	
	//Response String
	public static final String AUTHORIZATION_CODE = "AUTHORIZATION_CODE";
	public static final String USER_NAME = "USER_NAME";
	public static final String PASSWORD = "PASSWORD";
	public static final String CONFIRM_PASS = "CONFIRM_PASS";
	public static final String LOGIN_HEADER = "LOGIN_HEADER";
	public static final String PLEASE_SELECT = "PLEASE_SELECT";
	public static final String PLEASE_PROVIDE = "PLEASE_PROVIDE";
	
	public static final String ERROR = "ERROR";
	public static final String RE_SUBMIT = "RE_SUBMIT";
	
	
	//success
	public static final String DOC_SUBMIT_RESPONSE="DOC_SUBMIT_RESPONSE";
	//ERROR
	public static final String SERVICE_ERROR_TIMEOUT="SERVICE_ERROR_TIMEOUT";
	public static final String CONNECTION_TIMEOUT="CONNECTION_TIMEOUT";
	public static final String  APPLICATION_DOWNLOAD_ERROR="APPLICATION_DOWNLOAD_ERROR";
	public static final String PERMISSION_ERROR="PERMISSION_ERROR";
	public static final String  USER_CANCEL="USER_CANCEL";
	
	public static final String CONNECTION_ERROR="CONNECTION_ERROR";
	public static final String SERVICE_ERROR="SERVICE_ERROR";
	public static final String CONNECTION_ERROR_FATAL="CONNECTION_ERROR_FATAL";
	
	/**
	 * NULL is an ordinary string key, not a null value.
	 */
	public static final String NULL="NULL";
	public static final String CONTACT_ADMIN="CONTACT_ADMIN";
	
	//TOP LEVEL STRING
	public static final String SIGN_IN="SIGN_IN";
	/**
	 * LOGOUT's value "Logout" does not equal "LOGOUT", so any code comparing by value must use
	 * this exact case.
	 */
	public static final String LOGOUT="Logout";
	public static final String EXIT_APP="EXIT_APP";
	public static final String MAIN_MENU="MAIN_MENU";
	public static final String SEARCH="SEARCH";
	public static final String SELECT="SELECT";
	
	/**
	 * INSERT, UPDATE and DELETE are plain text keys; nothing in this interface links them to
	 * database operations.
	 */
	public static final String INSERT="INSERT";
	public static final String UPDATE="UPDATE";
	public static final String DELETE="DELETE";
	
	public static final String OK="OK";
	public static final String BACK="BACK";
	public static final String HOME="HOME";
	public static final String OPTIONS="OPTIONS";
	public static final String DELETE_RECORD_CONFIRM="DELETE_RECORD_CONFIRM";
	
	//Time
	public static final String HRS="HRS";
	public static final String MINUTE="MINUTE";
	public static final String ANS="ANS";
}
