/*
 * Registers two fixed tables with the ClientVariable instance of the current module context: one
 * pairs form keys with fragment class names, the other pairs report keys with fragment class
 * names. Each table is filled by its own static method. Nothing here calls either method, so the
 * caller decides when registration happens and must invoke both for both tables to be filled.
 */
package app.productsearch;

import com.norbetix.lorvivio.xmw.constants.ClientVariable;

/**
 * Declared abstract and holds only static methods, so it is used without ever creating an
 * instance.
 */
public abstract class FragmentRegistry{
	
	/**
	 * Adds twelve entries, each pairing a key with a fully qualified class name given as a plain
	 * string; because the name is only a string, a misspelt or moved class is not caught at
	 * compile time. All twelve keys differ from one another.
	 */
	public static void registerFormFragments(){
		// The instance is looked up afresh from the current module context on each call, so
		// entries go to whichever module is current at that moment.
		ClientVariable clientVari = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		clientVari.registerFormFragment("DOT_FORM_12", "com.norbetix.lorvivio.xmw.customfragments.POD_BarcodeForm");
		clientVari.registerFormFragment("DOT_FORM_41", "com.norbetix.lorvivio.xmw.dealerskonnect.v2.CustomerClaim");
		clientVari.registerFormFragment("DOT_FORM_41_1", "com.norbetix.lorvivio.xmw.view_edit_classes.CustomerClaimInvoiceDetails");
		clientVari.registerFormFragment("DOT_FORM_42_CLAIMS", "com.norbetix.lorvivio.xmw.dealerskonnect.v2.MyClaims");
		clientVari.registerFormFragment("DOT_FORM_3", "com.norbetix.lorvivio.xmw.customfragments.CreateOrderProdListFragment");
		clientVari.registerFormFragment("DOT_FORM_31", "com.norbetix.lorvivio.xmw.dealerskonnect.v2.CreateOrderAddRowForm");
		clientVari.registerFormFragment("DOT_FORM_66", "com.norbetix.lorvivio.xmw.genie.ClaimTicket");
		clientVari.registerFormFragment("DOT_FORM_29", "com.norbetix.lorvivio.xmw.customfragments.CustomerSchemesForm");
		clientVari.registerFormFragment("DOT_FORM_33", "com.norbetix.lorvivio.xmw.customfragments.UpdateOrderFragment");
		clientVari.registerFormFragment("DOT_FORM_57", "com.norbetix.lorvivio.xmw.customfragments.PaymentOptions");
		
		clientVari.registerFormFragment("DOT_FORM_Create_Sub_User", "com.norbetix.lorvivio.xmw.subuser.ManageSubUserEnterPassword");
		clientVari.registerFormFragment("DOT_FORM_My_Sub_User_List", "com.norbetix.lorvivio.xmw.subuser.ManageSubUserAddNewUser_List");
	}

	/**
	 * Fills the report table the same way, with twelve distinct keys. A key sharing a number with
	 * a form key, such as DOT_REPORT_12 beside DOT_FORM_12, goes through registerReportFragment
	 * rather than registerFormFragment.
	 */
	public static void registerReportFragments(){
		ClientVariable clientVari = ClientVariable.getInstance(ClientVariable.currentModuleContext());
		clientVari.registerReportFragment("DOT_REPORT_33_1", "com.norbetix.lorvivio.xmw.customfragments.EditOrderNewFragment");
		clientVari.registerReportFragment("DOT_REPORT_8", "com.norbetix.lorvivio.xmw.view_edit_classes.Ack_Gold_Card");
		clientVari.registerReportFragment("DOT_REPORT_33", "com.norbetix.lorvivio.xmw.view_edit_classes.OrderList");
		clientVari.registerReportFragment("DOT_REPORT_12", "com.norbetix.lorvivio.xmw.view_edit_classes.PODUpdate");
		clientVari.registerReportFragment("DOT_REPORT_65", "com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleWideReportNonScrollHeader");
		clientVari.registerReportFragment("DOT_REPORT_28", "com.norbetix.lorvivio.xmw.dealerskonnect.v2.OrderCancelReport");
		clientVari.registerReportFragment("DOT_REPORT_281", "com.norbetix.lorvivio.xmw.dealerskonnect.v2.OrderCancelDrillDown");
		clientVari.registerReportFragment("DOT_REPORT_USER_TICKETS_DETAIL", "com.norbetix.lorvivio.xmw.dealerskonnect.v2.SimpleDotReportCardView");
		clientVari.registerReportFragment("DOT_REPORT_29", "com.norbetix.lorvivio.xmw.customfragments.CustomerSchemes");
		clientVari.registerReportFragment("DOT_REPORT_29_1", "com.norbetix.lorvivio.xmw.customfragments.CustomerSchemeDetails");
		clientVari.registerReportFragment("DOT_REPORT_30", "com.norbetix.lorvivio.xmw.customfragments.KAM_Details");
		clientVari.registerReportFragment("DOT_REPORT_57", "com.norbetix.lorvivio.xmw.customfragments.MakePaymentFragment");
	}
}
