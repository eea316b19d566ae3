/*
 * Turns a phone-number EditText into a contact picker: a tap on its right-hand drawable opens a
 * searchable list of device contacts, and picking one fills in that contact's number. The tap runs
 * getContacts, which shows a progress dialog and starts a looper thread; that thread builds the
 * picker through readContacts and posts message 0, so the handler can close the progress dialog
 * and show the picker. A click in the list runs handleContactData, which reads the contact's
 * phones and emails. It then fills this field and, through dependentFields, the first-name,
 * last-name and email fields found by tag under mainLayout. The dialog, prog, contactsCursor and
 * contactId fields are written on the picker thread and read on the handler's thread.
 */
package com.norbetix.lorvivio.xmw.customcomponents;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.norbetix.lorvivio.xmw.constants.ClientConstants;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.productsearch.AppUtils;

public class XMWPhoneNoField extends EditText{

	/**
	 * Caller-supplied object that is only stored and returned; nothing here reads it.
	 */
	Object attachData;
	/**
	 * Cursor over every contact, opened by readContacts and backing the list adapter; finalize
	 * closes it.
	 */
	private Cursor contactsCursor;
	private SimpleCursorAdapter contactsListViewAdapter;
	/**
	 * Bounds of the right-hand drawable, read again on each ACTION_UP because the drawable's
	 * bounds are set at layout time.
	 */
	private Rect rBounds;
	/**
	 * Root view searched with findViewWithTag for the dependent fields; the Context-only
	 * constructor leaves it null.
	 */
	private View mainLayout;
	private Activity context;
	private XMWProgressDialog prog;

	/**
	 * The _ID of the last contact picked, kept as text; it stays empty until a pick.
	 */
	String contactId = "";
	private Drawable dRight;
	/**
	 * Maps the keys FIRST_NAME, LAST_NAME and EMAIL to the tags of the XMWEditText views that
	 * receive those values.
	 */
	private HashMap<String, String> dependentFields;
	/**
	 * Picker dialog, replaced on every getContacts call; the handler shows it and
	 * handleContactData cancels it.
	 */
	private XMWDialog dialog;

	/** Ends the picker thread's message loop. A dialog built there runs its dismiss listener there. */
	private final DialogInterface.OnDismissListener quitLooper = new DialogInterface.OnDismissListener() {
		@Override
		public void onDismiss(DialogInterface dismissed) {
			Looper.myLooper().quit();
		}
	};
	
	/**
	 * Created without a Looper argument, so it is bound to the thread that builds this field,
	 * normally the UI thread; the picker thread sends to it so the dialogs are shown from this
	 * thread.
	 */
	Handler handler= new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			try {
				// Only message 0 is used: it closes the progress dialog before showing the picker,
				// and any failure is printed, not rethrown.
				if(msg.what==0){
					prog.cancel();
					dialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
	};

	/**
	 * The Activity is needed because readContacts uses managedQuery. Setting the right-hand
	 * drawable here is what lets onTouchEvent detect picker taps.
	 */
	public XMWPhoneNoField(Activity context, View mainlayout, HashMap<String,String> dependentFields) {
		super(context);
		setMinHeight(ClientConstants.COMPONENT_HEIGHT);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		setTypeface(AppUtils.getTypeface(context, 2));
		this.context = context;
		mainLayout = mainlayout;
		this.dependentFields = dependentFields;
		setInputType(InputType.TYPE_CLASS_PHONE);

		dRight = getResources().getDrawable(R.drawable.xmw_phonenofield);
		setCompoundDrawablesWithIntrinsicBounds(null, null, dRight, null);
		XMWPhoneNoField.this.setBackgroundResource(R.drawable.theme_edittext);
	}

	/**
	 * This constructor sets no drawable and no Activity, so dRight stays null and onTouchEvent
	 * never opens the picker.
	 */
	public XMWPhoneNoField(Context context) {
		super(context);
		setTextSize(TypedValue.COMPLEX_UNIT_DIP, ClientConstants.COMPONENT_TEXT_HEIGHT);
		XMWPhoneNoField.this.setBackgroundResource(R.drawable.theme_edittext);
		setTypeface(AppUtils.getTypeface(context, 2));	
	}
		/**
		 * Each call makes a new progress dialog and a new picker thread; the handler's message 0
		 * closes that progress dialog.
		 */
		private void getContacts() {
			prog = new XMWProgressDialog(context);
			prog.show();
				try {
					// Builds the contact picker on a looper thread, then shows it through the handler.
					Thread obj=new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Dialog creates a Handler, which throws on a thread with no looper.
							// Looper.loop keeps this thread serving it until the picker, or the
							// no-contacts notice built here, is dismissed.
							Looper.prepare();
							XMWLinearLayout view=new XMWLinearLayout(context);
							ViewGroup.LayoutParams layoutParams=new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.MATCH_PARENT);
							view.setLayoutParams(layoutParams);
							view.setOrientation(LinearLayout.VERTICAL);
							XMWEditText editText = new XMWEditText(context);
							ListView listView = new ListView(context);
							listView.setCacheColorHint(android.graphics.Color.TRANSPARENT);
							readContacts(listView, editText);
							
							view.addView(editText);
							view.addView(listView);
							
							dialog = new XMWDialog(context);
							
							dialog.setView(view);
							// With no contacts, readContacts sets no adapter and has already put
							// the quit listener on its notice dialog instead; message 0 is still
							// sent, so the picker is shown either way.
							if (listView.getAdapter() != null)
								dialog.setOnDismissListener(quitLooper);
							
							handler.sendEmptyMessage(0);
							Looper.loop();
						}
					});obj.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
		}
		
		/**
		 * Shows one radio button per value; a click copies that value into anchor and dismisses
		 * the list. Anchors other than this field type or XMWEditText get only the dismissal.
		 */
		private void handleMultipleValues(final ArrayList<String> fields, final View anchor) {
			final XMWDialog listDialog = new XMWDialog(context);
			XMWLinearLayout linearLayout = new XMWLinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < fields.size(); i++) {
				XMWRadioButton rb = new XMWRadioButton(context);
				rb.setText(fields.get(i));
				rb.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(anchor instanceof XMWPhoneNoField){
							((XMWPhoneNoField)anchor).setText(((XMWRadioButton)v).getText().toString());
							// Focus goes back to this field, not to anchor, after the number is
							// chosen.
							XMWPhoneNoField.this.requestFocus();
						}
						else if(anchor instanceof XMWEditText)
							((XMWEditText)anchor).setText(((XMWRadioButton)v).getText().toString());
						listDialog.dismiss();
					}
				});
				linearLayout.addView(rb);
			}
			listDialog.setView(linearLayout);
			listDialog.show();
		}
		
		/**
		 * Closes the contacts cursor when the field is garbage collected; the filter cursors from
		 * runQuery are not closed here.
		 */
		@Override
		protected void finalize() throws Throwable {
			dRight = null;
			rBounds = null;
			if(contactsCursor!=null)
			contactsCursor.close();
			super.finalize();
		}
		
		public Object getAttachData() {
			return attachData;
		}
		
		public String getContactID() {
			return contactId;
		}

		/**
		 * Reads the name and _ID from the clicked row of the current, possibly filtered, cursor,
		 * then runs one query each for phones and emails by that _ID. Hyphens are stripped from
		 * numbers, so "555-0100" becomes "5550100". With zero numbers it shows an error, with one
		 * it fills the field, and with more it shows a chooser.
		 */
		protected void handleContactData(int position, AdapterView<ListAdapter> listView) {
			Cursor c = (Cursor) listView.getItemAtPosition(position);
			String strName = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
			contactId = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
			Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
			ArrayList<String> numbers = new ArrayList<String>();
			while (phones.moveToNext()) {
				String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("-", "");
				numbers.add(number);
			}
			phones.close();
			Cursor emailCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
			ArrayList<String> emailAddresses = new ArrayList<String>();
			while (emailCursor.moveToNext()) {
				String emailAdress = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
				emailAddresses.add(emailAdress);
			}
			emailCursor.close();
			String firstName = "";
			String lastName = "";
			// The name is split at its first space: "Ann Marie Lee" gives "Ann" and " Marie Lee".
			// The last name keeps its leading space, and a name with no space leaves lastName
			// empty.
			if (strName.indexOf(" ") != -1) {
				firstName = strName.substring(0, strName.indexOf(" "));
				lastName = strName.substring(strName.indexOf(" "));
			} else {
				firstName = strName;
			}
			if (numbers.size() == 0) {
				this.requestFocus();
				setError(getResources().getString(R.string.phoneno_error1));
			} else if (numbers.size() == 1){
				setText(numbers.get(0));
				this.requestFocus();
			} else {
				handleMultipleValues(numbers, this);
			}
			// Each mapped tag must match an XMWEditText under mainLayout, since the found view is
			// cast and used directly.
			if (dependentFields != null) {
				if (dependentFields.containsKey("FIRST_NAME")) {
					((XMWEditText) mainLayout.findViewWithTag(dependentFields.get("FIRST_NAME"))).setText(firstName);
				}
				if(dependentFields.containsKey("LAST_NAME")) {
					((XMWEditText) mainLayout.findViewWithTag(dependentFields.get("LAST_NAME"))).setText(lastName);
				}
				// The email field changes only when at least one address exists: one address is
				// filled in directly, several open a chooser.
				if(dependentFields.containsKey("EMAIL") && emailAddresses.size() != 0) {

					if (emailAddresses.size() == 1) {
						((XMWEditText) mainLayout.findViewWithTag(dependentFields.get("EMAIL"))).setText(emailAddresses.get(0));
					} else {
						handleMultipleValues(emailAddresses, (XMWEditText) mainLayout.findViewWithTag(dependentFields.get("EMAIL")));
					}
				}
			}
			// Closes only the picker; a chooser opened above stays up until a value is chosen.
			dialog.cancel();
		}
public void setAttachData(Object attachData) {
			this.attachData = attachData;
		}
		@Override
		public void setError(CharSequence error) {
			this.clearFocus();
			this.requestFocus();
			this.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
			new AppUtils().showToast(context, error.toString());
		}
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Only ACTION_UP is checked, so a press that ends on the drawable counts as a tap.
			if (event.getAction() == MotionEvent.ACTION_UP && dRight != null)
			{
				rBounds = dRight.getBounds();
				final int x = (int) event.getX();
				// A tap on the right-hand drawable opens the contact picker.
				 if (x >= (XMWPhoneNoField.this.getWidth() - rBounds.width())&& x <= (XMWPhoneNoField.this.getWidth() - XMWPhoneNoField.this.getPaddingRight())) {
					getContacts();
					// The event becomes a cancel before the EditText sees it, so the tap does not
					// also act as a normal up on the text.
					event.setAction(MotionEvent.ACTION_CANCEL);
				}
			}
			return super.onTouchEvent(event);
		}
		/**
		 * Runs on the picker thread, which has a looper, so the dialogs it creates can use
		 * handlers.
		 */
		void readContacts(final ListView listView,final XMWEditText editText) {
			Uri contentUri = ContactsContract.Contacts.CONTENT_URI;
			contactsCursor = context.managedQuery(contentUri, null, null, null, null);
			// With no contacts, a notice dialog is shown with the quit listener, so dismissing it
			// ends the picker thread's loop.
			if (contactsCursor.getCount() == 0) {
				XMWProgressDialog dialog = new XMWProgressDialog(context);
				dialog.setMessage(getResources().getString(R.string.phoneno_error2));
				dialog.setOnDismissListener(quitLooper);
				dialog.show();
			} else {
				String[] sUIBindings = new String[] { ContactsContract.Contacts.DISPLAY_NAME };
				int[] iIds = new int[] { R.id.contact_list_item };
				contactsListViewAdapter = new SimpleCursorAdapter(context,R.layout.contact_list_item, contactsCursor,sUIBindings, iIds);
				contactsListViewAdapter.setFilterQueryProvider(new FilterQueryProvider() {
					@Override
					public Cursor runQuery(CharSequence constraint) {
						// Matches the typed text anywhere in the display name, passed as a bound
						// argument: "an" matches both "Ann" and "Dana".
						Cursor getContactsCursor = context.managedQuery(contentUri, null,ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?", new String[] { "%" + constraint + "%" }, null);
						return getContactsCursor;
					}
				});

				listView.setAdapter(contactsListViewAdapter);
				
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// position indexes the cursor the adapter holds at the time of the click,
						// which is the filtered one after a search.
						handleContactData(position, listView);
					}
				});

				editText.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,int before, int count) {
						if (contactsListViewAdapter != null) {
							// The filter runs asynchronously through runQuery; setting the adapter
							// again makes the list refresh from it.
							contactsListViewAdapter.getFilter().filter(s);
							listView.setAdapter(contactsListViewAdapter);
						}
					}

					@Override
					public void afterTextChanged(Editable s) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,int count, int after) {
					}
				});
			}
		}
}
