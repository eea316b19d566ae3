/*
 * Claim ticket screen built on SimpleDotForm: once the base class inflates the form, the submit
 * button is rewired to submitForm. submitForm reads tagged fields from mainLayout into the post
 * data of dotFormPost. It turns spinner positions into codes from each spinner's attached array
 * and writes an empty string for absent or unselected fields. A claim type is required, and a type
 * containing "rate difference" also needs invoices and a division; a failed check shows a toast
 * and stops. Only after these checks does FormPoster validate the form against its definition and
 * post it.
 */
package com.norbetix.lorvivio.xmw.genie;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;

import com.norbetix.lorvivio.xmw.clientStruct.DotFormPost;
import com.norbetix.lorvivio.xmw.constants.ClientVariable;
import com.norbetix.lorvivio.xmw.customcomponents.XMWEditText;
import com.norbetix.lorvivio.xmw.customcomponents.XMWMultipleAttachments;
import com.norbetix.lorvivio.xmw.customcomponents.XMWSpinner;
import com.norbetix.lorvivio.xmw.customcomponents.XMWToast;
import com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotForm;
import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

import java.util.HashMap;

import app.productsearch.FormPoster;

@Keep
public class ClaimTicket extends SimpleDotForm {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void inflateScreen(View view) {

        // This must run first, because the base class builds mainLayout and the submit button that
        // the code below looks up.
        super.inflateScreen(view);

        try {
            View submitButton = getSubmitButton();
            if (submitButton != null) {

                // A view holds one click listener, so any listener set earlier is replaced and
                // submission always goes through submitForm.
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d("ClaimTicket", "Form Submit action");
                        submitForm();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set hints on some fields
        try {
            // The tagged view is cast to EditText. If it is another type, the cast throws and the
            // empty catch leaves the field without a hint.
            TextView invoicesField = (EditText)mainLayout.findViewWithTag("ORDER_INVOICES");
            if (invoicesField != null) {
                invoicesField.setHint(R.string.invoice_placeholder);
            }

        } catch (Exception e) {

        }

    }


    void submitForm() {

        Log.d("ClaimTicket", "submitForm()");

        // Called from the submit button's click listener
        if (dotFormPost == null) {
            dotFormPost = new DotFormPost();
        }

        // The document id, header and adapter type come from the form definition loaded by the
        // base class.
        dotFormPost.setDocId(dotForm.getFormId());
        dotFormPost.setDocDesc(dotForm.getScreenHeader());
        dotFormPost.setAdapterType(dotForm.getAdapterType());
        dotFormPost.setModuleId(ClientVariable.currentModuleContext());

        // the max doc no returned for this module and doc id
        dotFormPost.setMaxDocNo( ClientVariable.getInstance(ClientVariable.currentModuleContext()).getMAX_DOC_ID_CREATED());

        String order_invoices = "";
        // This is a tag on the input field
        final XMWEditText invoicesField = (XMWEditText) mainLayout.findViewWithTag("ORDER_INVOICES");
        if (invoicesField != null) {
            order_invoices = invoicesField.getEditableText().toString(); //retrieve the values from content
        }
        // Set the invoices now
        dotFormPost.getPostData().put("ORDER_INVOICES", order_invoices);

        // Get divisions
        String divisionCode = null;
        XMWSpinner divisionspinner = (XMWSpinner)mainLayout.findViewWithTag("SPART");
        if (divisionspinner != null) {
            // The position indexes the spinner's attached array of codes, which runs parallel to
            // the visible items. For example, selecting position 2 posts rawValues[2], while
            // position 0 leaves divisionCode null, so SPART is posted empty.
            int pos = divisionspinner.getSelectedItemPosition();

            // Index zero is the "Please select" string
            // Only fill out fields if we got a real spinner value
            if (pos != 0) {
                String selectedString = divisionspinner.getSelectedItem().toString();
                String[] rawValues = (String[]) divisionspinner.getAttachData();
                divisionCode = rawValues[pos];
            }
        }

        HashMap<String, String> postDataX = dotFormPost.getPostData();
        if (divisionCode != null) {
            postDataX.put("SPART", divisionCode);
        } else {
            postDataX.put("SPART", "");
        }


        // Claim type
        String claim_type;

        XMWSpinner categoryspinner = (XMWSpinner)mainLayout.findViewWithTag("USER_TICKET_CATEGORY");
        String categoryItem = null;
        if (categoryspinner != null) {
            // The same position-to-code lookup as the division spinner, with position 0 meaning no
            // claim type was chosen.
            int selectedIndex = categoryspinner.getSelectedItemPosition();
            if (selectedIndex == 0) {
                // clear - nothing selected
                claim_type = null;
                categoryItem = null;
            } else {
                categoryItem = categoryspinner.getSelectedItem().toString();
                String[] rawValues = (String[]) categoryspinner.getAttachData();
                claim_type = rawValues[selectedIndex];
            }
            // Act on user choice - Rate Differences is special
            if (categoryItem == null) {
                XMWToast.makeText(activity, "You must select a claim type.", Toast.LENGTH_LONG).show();
                return;

            } else if (categoryItem.toLowerCase().contains("rate difference")) {
                // Check if relevant fields are filled out
                if (order_invoices.trim().length() == 0) {
                    // The match is a case-insensitive substring, so a label such as "Rate
                    // Differences" takes this branch. Invoices typed as spaces only count as empty
                    // after trim.
                    XMWToast.makeText(activity, "You must mention invoices if applying for Rate Difference", Toast.LENGTH_LONG).show();
                    return;
                }
                // divisionCode stays null when the division spinner is absent or at position 0, so a
                // Rate Difference claim then always stops here.
                if (divisionCode == null || divisionCode.length() == 0) {
                    XMWToast.makeText(activity, "You must select a division if applying for Rate Difference", Toast.LENGTH_LONG).show();
                    return;
                }
                // Assume that it's all OK
                dotFormPost.getPostData().put("USER_TICKET_CATEGORY", claim_type);

            } else {
                // Assume that it's other, so just put the type
                dotFormPost.getPostData().put("USER_TICKET_CATEGORY", claim_type);
            }

        } else {
            // With no category spinner on the layout, none of the claim-type checks run and the
            // type is posted empty.
            dotFormPost.getPostData().put("USER_TICKET_CATEGORY", "");
        }

        // Claim amount
        XMWEditText claimamountfield = (XMWEditText) mainLayout.findViewWithTag("USER_CLAIM_AMOUNT");
        String claimamount;
        if (claimamountfield != null) {
            claimamount = claimamountfield.getEditableText().toString(); //retrieve the values from content
            // The amount is posted exactly as typed; no number check is made here.
            dotFormPost.getPostData().put("USER_CLAIM_AMOUNT", claimamount);
        } else {
            dotFormPost.getPostData().put("USER_CLAIM_AMOUNT", "");
        }


		/*
		Customer comment
		 */
        String usermessage = "";
        final EditText messageField = (EditText) mainLayout.findViewWithTag("TICKET_MESSAGE");
        if (messageField != null) {
            usermessage = messageField.getEditableText().toString(); //retrieve the values from content
            // The message is optional here and may be posted as an empty string.
            dotFormPost.getPostData().put("TICKET_MESSAGE", usermessage);
        } else {
            dotFormPost.getPostData().put("TICKET_MESSAGE", "");
        }


		/*
		Attachments
		 */

        final XMWMultipleAttachments attachmentField = (XMWMultipleAttachments) mainLayout.findViewWithTag("TICKET_ATTACHMENTS");
        String ticketAttachments = attachmentField.getValueSubmit(); // retrieve the values from content
        dotFormPost.getPostData().put("TICKET_ATTACHMENTS", ticketAttachments);
        // This is logged before MONTH and YEAR are added, so the output lacks those two keys.
        Log.d("ClaimTicket", dotFormPost.getPostData().toString());


        String monthCode = null;
        XMWSpinner spinnerM = (XMWSpinner)mainLayout.findViewWithTag("MONTH");
        if (spinnerM != null) {
            int pos = spinnerM.getSelectedItemPosition();
            // An absent MONTH spinner gives "" and position 0 gives null, which the check below
            // also turns into "", so both post an empty MONTH.
            if (pos == 0) {
                // Nothing selected
                monthCode = null;
            } else {
                String selectedString = spinnerM.getSelectedItem().toString();
                String[] rawValues = (String[]) spinnerM.getAttachData();
                monthCode = rawValues[pos];
            }
        } else {
            // just use empty string to clear downstream
            monthCode = "";
        }
        if (monthCode != null) {
            dotFormPost.getPostData().put("MONTH", monthCode);
        } else {
            dotFormPost.getPostData().put("MONTH", "");
        }



        // Get year
        String yearCode = null;
        XMWSpinner spinnerY = (XMWSpinner)mainLayout.findViewWithTag("YEAR");
        if (spinnerY != null) {
            // YEAR follows the same rules as MONTH: an absent spinner or position 0 both end as an
            // empty YEAR.
            int pos = spinnerY.getSelectedItemPosition();
            if (pos == 0) {
                yearCode = null;
            } else {
                String selectedString = spinnerY.getSelectedItem().toString();
                String[] rawValues = (String[]) spinnerY.getAttachData();
                yearCode = rawValues[pos];
            }
        } else {
            yearCode = "";
        }

        postDataX = dotFormPost.getPostData();
        if (yearCode != null) {
            postDataX.put("YEAR", yearCode);
        } else {
            postDataX.put("YEAR", "");
        }


		/*
		Validate values on form before sending
		using FormPoster mechanisms
		 */
        FormPoster formPoster = new FormPoster();
        // FormPoster receives the definition, the filled post and the activity before validateForm
        // runs.
        formPoster.setFormDef(dotForm);
        formPoster.setPost(dotFormPost);
        // Posting happens only if validateForm returns true; otherwise this method sends nothing.
        formPoster.setActivity(activity);

        // Does the form definition call for these
        // values to exist?
        if (formPoster.validateForm(dotForm, activity, mainLayout)) {
            // Now call for the doc item to be posted
            formPoster.submitForm(mainLayout, dataForNextScreenDisplay, dataForNextScreenPost, false, true);
        }
    }
}
