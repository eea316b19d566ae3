/*
 * Gives the points screens one place to get their layout ids, so their code calls setContentView
 * with a LayoutRes constant, as SalesDetails does with activity_sales_details and
 * QRCodeScanActivity with activity_qrcode_scan. The class is abstract and holds only static
 * constants, so it is never created. Renaming or removing a layout breaks the matching constant
 * here at compile time, not at run time.
 */
package app.dealer2;

import com.norbetix.lorvivio.xmw.dealerskonnect.viewDraw.R;

/**
 * Layout resource ids of the points screens and their list rows. Each constant is the app R's id
 * of the layout with the same name, so it always names the packaged layout.
 */
public abstract class LayoutRes {
    public static final int activity_calender_grid = R.layout.activity_calender_grid;
    public static final int activity_category_list = R.layout.activity_category_list;
    public static final int activity_dash_board = R.layout.activity_dash_board;
    public static final int activity_div_break = R.layout.activity_div_break;
    public static final int activity_eplus = R.layout.activity_eplus;
    public static final int activity_eplus_acc = R.layout.activity_eplus_acc;
    public static final int activity_eplus_status = R.layout.activity_eplus_status;
    public static final int activity_main1 = R.layout.activity_main1;
    public static final int activity_main2 = R.layout.activity_main2;
    /**
     * QRCodeScanActivity reads ViewIds.preview_view from this layout into a DecoratedBarcodeView
     * field, so that view must exist here and be of that type.
     */
    public static final int activity_qrcode_scan = R.layout.activity_qrcode_scan;
    public static final int activity_red_details = R.layout.activity_red_details;
    public static final int activity_ret__acc = R.layout.activity_ret__acc;
    /**
     * SalesDetails shows this layout and looks up ViewIds.lstSales and ViewIds.txtSaleDate in it,
     * so both views must stay in it.
     */
    public static final int activity_sales_details = R.layout.activity_sales_details;
    public static final int activity_status = R.layout.activity_status;
    public static final int activity_transaction_details = R.layout.activity_transaction_details;
    public static final int balance_layout = R.layout.balance_layout;
    public static final int by_month_layout = R.layout.by_month_layout;
    public static final int cat_layout = R.layout.cat_layout;
    public static final int details_layout = R.layout.details_layout;
    public static final int ele_status = R.layout.ele_status;
    public static final int grid_by_date = R.layout.grid_by_date;
    public static final int items = R.layout.items;
    public static final int listcell = R.layout.listcell;
    public static final int red_det_layout = R.layout.red_det_layout;
    public static final int scheme_layout = R.layout.scheme_layout;
    public static final int status_items = R.layout.status_items;
    public static final int update_sms_code = R.layout.update_sms_code;
}
