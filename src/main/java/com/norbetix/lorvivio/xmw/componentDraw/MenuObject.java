/*
 * Models one menu entry with a name, form type, form id, module and an optional list of child
 * MenuObject entries. One constructor rebuilds an entry from the JSON that toJson writes. Another
 * builds it from a HashMap whose CHILD_MENU_DETAIL map holds the children, which are created in
 * sorted key order; when that map is empty, children come from DotFormDrawer.makeChildMenus for
 * the form id instead. The data field keeps a map for the entry, so callers can reach values
 * beyond the named fields.
 */
package com.norbetix.lorvivio.xmw.componentDraw;

import static com.norbetix.lorvivio.xmw.constants.ClientConstants.MOBILET_ID_DEFAULT;

import android.util.Log;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuObject
{
	private String menuName = null;
	private String formType = null;
	private String formId = null;
	private String module = null;
	/**
	 * Package-visible raw map behind the entry; the JSON constructor fills it with FORM_TYPE,
	 * FORM_ID and MENU_NAME only, leaving out module.
	 */
	Object data;
	private ArrayList childMenus;

	/**
	 * Compares two keys as numbers when both are all digits, and otherwise by plain string order;
	 * BigInteger avoids overflow on long digit runs. For example, "2" before "10" by value, while
	 * "2" against "a" uses string order. Equal values such as "02" and "2" fall through to string
	 * comparison, so the TreeSet keeps both.
	 */
	private static final Comparator<String> KEY_ORDER = new Comparator<String>()
	{
		public int compare(String a, String b)
		{
			int c = (a.matches("\\d+") && b.matches("\\d+")) ? new BigInteger(a).compareTo(new BigInteger(b)) : 0;
			return c != 0 ? c : a.compareTo(b);
		}
	};

	// Rebuilds a menu entry from its JSON form
	public MenuObject(JSONObject jsonCodedList)
	{
		try
		{
			// isNull is true for a missing key or a JSON null, so absent fields become null
			// instead of throwing; the form id is read from form_Id, the same key toJson writes.
			this.menuName = jsonCodedList.isNull("menuName") ? null : (String)jsonCodedList.get("menuName");
			this.formType = jsonCodedList.isNull("formType") ? null : (String)jsonCodedList.get("formType");
			this.formId = jsonCodedList.isNull("form_Id") ? null : (String)jsonCodedList.get("form_Id");
			this.module = jsonCodedList.isNull("module") ? null : (String)jsonCodedList.get("module");
			HashMap objectData = new HashMap();
			objectData.put("FORM_TYPE", formType);
			objectData.put("FORM_ID", formId);
			objectData.put("MENU_NAME", menuName);
			data = objectData;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public MenuObject(Object _data)
	{
		this.data = _data;
		
			if (_data != null)
			{
				HashMap data = (HashMap)_data;
				
				// CHILD_MENU_DETAIL must be present; each of its values is a child map carrying
				// FORM_TYPE, FORM_ID and MENU_NAME.
				HashMap listData=(HashMap)data.get("CHILD_MENU_DETAIL");
				Log.e("MenuObject","list size = "+listData.size());
				if(listData.size()>0)
				{
					// Numeric child keys are sorted by value, so "2" comes before "10". Menu order
					// follows that sort.
					Set<String> sortedKeys = new TreeSet<String>(KEY_ORDER);
					sortedKeys.addAll(listData.keySet());
					this.childMenus = new ArrayList();
					
					for (String key : sortedKeys)
					{
						HashMap listDataTemp=(HashMap)listData.get(key);
						// Children are built with the empty constructor and setters, so a child's
						// own CHILD_MENU_DETAIL is not expanded; only this one level is read.
						MenuObject menu = new MenuObject();
						menu.setFormType((String)listDataTemp.get("FORM_TYPE"));
						menu.setFormId((String)listDataTemp.get("FORM_ID"));
						menu.setMenuName((String)listDataTemp.get("MENU_NAME"));
						// Every child, and this entry, gets module MOBILET_ID_DEFAULT rather than
						// any module value from the map.
						menu.setModule(MOBILET_ID_DEFAULT);
						menu.setData(listDataTemp);
						this.childMenus.add(menu);
					}
					this.menuName = (String)data.get("MENU_NAME");
					this.formType = (String)data.get("FORM_TYPE");
					this.formId = (String)data.get("FORM_ID");
					this.module = MOBILET_ID_DEFAULT;
				}
				else
				{
					// With no listed children, the entry is filled only when MENU_NAME is set;
					// otherwise every field except data stays null.
					if(data.get("MENU_NAME")!=null)
					{
						this.menuName = (String)data.get("MENU_NAME");
						this.formType = (String)data.get("FORM_TYPE");
						this.formId = (String)data.get("FORM_ID");
						this.module = MOBILET_ID_DEFAULT;
						
						// Child menus are then taken from DotFormDrawer.makeChildMenus for this
						// form id.
						this.childMenus=DotFormDrawer.makeChildMenus((String)data.get("FORM_ID"));
					}
				}
			}
	}
	
	public MenuObject()
	{
	}

	public Object getData()
	{
		return data;
	}

	public ArrayList getChildMenus()
	{
		return childMenus;
	}

	public String getFormType()
	{
		return this.formType;
	}

	public String getFormId()
	{
		return this.formId;
	}

	public String getMenuName()
	{
		return this.menuName;
	}

	public void setData(Object data)
	{
		this.data = data;
	}

	public void setChildMenus(ArrayList childMenus)
	{
		this.childMenus = childMenus;
	}

	public void setFormType(String type)
	{
		this.formType = type;
	}

	public void setFormId(String formId)
	{
		this.formId = formId;
	}

	public void setMenuName(String menuName)
	{
		this.menuName = menuName;
	}

	public void setModule(String mobiletId)
	{
		this.module = mobiletId;
	}

	/**
	 * Writes the same four keys the JSON constructor reads; children and data are not written, so
	 * a round trip through JSON drops them.
	 */
	public JSONObject toJson()
	{
		JSONObject retData = new JSONObject();
		try
		{
			retData.put("menuName", this.menuName);
			retData.put("formType", this.formType);
			retData.put("form_Id", this.formId);
			retData.put("module", this.module);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return retData;
	}
}
