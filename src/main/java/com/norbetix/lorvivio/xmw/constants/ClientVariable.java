package com.norbetix.lorvivio.xmw.constants;

import android.util.Log;

import com.norbetix.lorvivio.xmw.componentDraw.DotFormDrawer;

import java.util.ArrayList;
import java.util.HashMap;

import app.message.LoginRequest;
import app.message.LoginResponse;
import app.message.MasterDataResponse;

/**
 * Holds login, master data and custom fragment registrations for each module. Instances are keyed
 * by module in INSTANCE_MAP, and the module most recently passed to init sits last in
 * moduleContextStack.
 */
public class ClientVariable
{
	//Instances of ClientVariable are stored in this map by module
	public static HashMap INSTANCE_MAP =null;
	static ClientVariable DEFAULT_INSTANCE =null;
	public static final ArrayList<String> moduleContextStack = new ArrayList<String>();	
	
	LoginResponse CLIENT_LOGIN_RESPONSE = null;
	MasterDataResponse CLIENT_MASTERDETAIL = null;
	HashMap CLIENT_APP_MASTER_DATA = null;
	HashMap DOT_FORM_MAP = null, DOT_REPORT_MAP = null;
	DotFormDrawer DOT_FORM_DRAW = null;
	int MAX_DOC_ID_CREATED = 0;
	LoginRequest CLIENT_USER_LOGIN = null;
	
	//Form list where fragment is created
	//will stored to show according to string
	 HashMap<String,String> m_CustomFormFragmentMap=null;
	 HashMap<String,String> m_CustomReportFragmentMap=null;
	
	/**
	 * Returns the instance from the last init call with isDefault true, or null if there was none.
	 */
	public static ClientVariable getInstance()
	{
		return DEFAULT_INSTANCE;
	}
	public LoginResponse getCLIENT_LOGIN_RESPONSE()
	{
		return CLIENT_LOGIN_RESPONSE;
	}
	public MasterDataResponse getCLIENT_MASTERDETAIL()
	{
		return CLIENT_MASTERDETAIL;
	}
	public LoginRequest getCLIENT_USER_LOGIN()
	{
		return CLIENT_USER_LOGIN;
	}	
	public void setCLIENT_LOGIN_RESPONSE(LoginResponse cLIENT_LOGIN_RESPONSE)
	{
		CLIENT_LOGIN_RESPONSE = cLIENT_LOGIN_RESPONSE;
	}
	public void setCLIENT_MASTERDETAIL(MasterDataResponse cLIENT_MASTERDETAIL)
	{
		CLIENT_MASTERDETAIL = cLIENT_MASTERDETAIL;
	}
	public void setCLIENT_USER_LOGIN(LoginRequest cLIENT_USER_LOGIN)
	{
		CLIENT_USER_LOGIN = cLIENT_USER_LOGIN;
	}	
	public static ClientVariable getInstance(String module)
	{
		// Returns null when no init has run or this module was never initialised.
		if(INSTANCE_MAP != null && INSTANCE_MAP.get(module)!= null)
		{
			return (ClientVariable)INSTANCE_MAP.get(module);
		}
		else
		{
			return null;
		}
	}
	
	public ClientVariable()
	{
		super();
		Log.e("ClientVariable", "ClientVariable");
		m_CustomFormFragmentMap=new HashMap<String,String>();
		m_CustomReportFragmentMap=new HashMap<String,String>();
	}
	public static void clear()
	{
		 // Before the first init, INSTANCE_MAP is null, so the context stack is not cleared
		 // either. DEFAULT_INSTANCE is left unchanged.
		 if (INSTANCE_MAP!=null)
		 {
			 try {
				 INSTANCE_MAP.clear();
				 moduleContextStack.clear();
			} catch (Exception e) {
			}
		 }
	}
	
	public static String currentModuleContext()
	{
			if (moduleContextStack!=null)
			{
				for (int i=0;i<moduleContextStack.size();i++)
				{
					Log.v("Debug", "moduleContextStack i:"+i + "  =  "+moduleContextStack.get(i));
				}
				// Needs at least one init call, because an empty stack makes get(size() - 1) throw
				// IndexOutOfBoundsException.
				return moduleContextStack.get(moduleContextStack.size() - 1);
			}
			else
			{
				return "";
			}
	}
	public static void init(String module, boolean isDefault)
	{
		// A new instance is built on every call. If the module is already mapped, the mapped
		// instance is kept and the new one is discarded; when isDefault is true, the mapped
		// instance becomes DEFAULT_INSTANCE.
		ClientVariable thisInst = new ClientVariable();
		if (INSTANCE_MAP==null)
		{
			INSTANCE_MAP=new HashMap();
		}
		
		if (!INSTANCE_MAP.containsKey(module))
		{
			INSTANCE_MAP.put(module, thisInst);//if key is not present then add the new instance for it
		}
		
		// Removing and then appending moves a re-entered module to the top without duplicates. For
		// example, [A, B] followed by init(A) gives [B, A].
		if (moduleContextStack.contains(module)) //if module alreay present
		{
			moduleContextStack.remove(module);//remove that module because latest instance  added at last of list
		}
		
		moduleContextStack.add(module);
		if (isDefault) 
		{
			DEFAULT_INSTANCE= (ClientVariable)INSTANCE_MAP.get(module);
		}
	}
	
	/**
	 * This method is check for any custom fragement for form is registered in clientVariable map or not, if not them return null otherwise return string class name
	 * @param formId
	 */
	public String fragmentStringForForm(String formId)
	{
		// Returns null when no custom fragment is registered for formId.
		String className=m_CustomFormFragmentMap.get(formId);
		Log.e("ClientVariable", "className = "+className);
		if(className!=null)
		{
			return className;
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * This method is check for any custom fragement for report is registered in clientVariable map or not, if not them return null otherwise return string class name
	 * @param formId
	 */
	public String fragmentStringForReport(String formId)
	{
		String className=m_CustomReportFragmentMap.get(formId);
		Log.e("ClientVariable", "className = "+className);
		if(className!=null)
		{
			return className;
		}
		else
		{
			return null;
		}
	}
	
	public HashMap getCLIENT_APP_MASTER_DATA()
	{
		return CLIENT_APP_MASTER_DATA;
	}
	public DotFormDrawer getDOT_FORM_DRAW()
	{
		return DOT_FORM_DRAW;
	}
	public HashMap getDOT_FORM_MAP()
	{
		return DOT_FORM_MAP;
	}
	public HashMap getDOT_REPORT_MAP()
	{
		return DOT_REPORT_MAP;
	}
	public int getMAX_DOC_ID_CREATED()
	{
		return MAX_DOC_ID_CREATED;
	}
	public void registerFormFragment(String formId,String className)
	{
		Log.e("ClientVariable", "before registerFormFragmeput in map");
		// A later registration for the same formId replaces the earlier class name. Registrations
		// are per instance, so they apply only to this module.
		m_CustomFormFragmentMap.put(formId, className);
		Log.e("ClientVariable", "after registerFormFragmeput in map");
	}
	public void registerReportFragment(String formId,String className)
	{
		Log.e("ClientVariable", "before registerReportFragmeput in map");
		m_CustomReportFragmentMap.put(formId, className);
		Log.e("ClientVariable", "after registerReportFragmeput in map");
	}
	public void setCLIENT_APP_MASTER_DATA(HashMap cLIENT_APP_MASTER_DATA)
	{
		CLIENT_APP_MASTER_DATA = cLIENT_APP_MASTER_DATA;
	}
	public void setDOT_FORM_DRAW(DotFormDrawer dOT_FORM_DRAW)
	{
		DOT_FORM_DRAW = dOT_FORM_DRAW;
	}
	public void setDOT_FORM_MAP(HashMap dOT_FORM_MAP)
	{
		DOT_FORM_MAP = dOT_FORM_MAP;
	}
	public void setDOT_REPORT_MAP(HashMap dOT_REPORT_MAP)
	{
		DOT_REPORT_MAP = dOT_REPORT_MAP;
	}
	public void setMAX_DOC_ID_CREATED(int mAX_DOC_ID_CREATED)
	{
		MAX_DOC_ID_CREATED = mAX_DOC_ID_CREATED;
	}
}
