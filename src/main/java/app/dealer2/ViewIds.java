/*
 * Declares a fixed table of named int constants. The table has no methods, no mutable state and no
 * required call order. Every field is public, static and final, and is set from a hex literal. The
 * values rise strictly from the first field to the last, so no two names share a number, and a
 * number seen at run time maps back to exactly one name here. Because each initializer is a
 * constant expression, Java treats every field as a compile-time constant: code that reads one
 * gets the number copied into its own class file, and it can use the field as a switch case label.
 */
package app.dealer2;

/**
 * Being abstract with no declared constructor, the class cannot be created with new. It gets only
 * the implicit constructor, which a subclass could call. The fields need no instance, since static
 * members are read through the class name, as in ViewIds.AccDate. Changing a literal here does not
 * reach classes that were already compiled against the old value until those classes are
 * recompiled, because the compiler inlines constant values.
 */
public abstract class ViewIds
{
    /**
     * This is the lowest value in the table. 0x7f090000 is 127 * 16777216 + 9 * 65536 =
     * 2131296256, so 0x7f090001 prints as 2131296257 in decimal, for example through
     * Integer.toString or string concatenation in a log line.
     */
    public static final int AccDate = 0x7f090001;
    /**
     * This is exactly one above AccDate. The two names differ only by the trailing digit, but they
     * hold different numbers, so an equality test or case label for one never matches the other.
     */
    public static final int AccDate1 = 0x7f090002;
    /**
     * Fields are ordered by plain character code, and values are given out rising in that same
     * order. Because uppercase letters come before lowercase ones, every name starting with an
     * uppercase letter sits in this first group, from AccDate at 0x7f090001 to TOP_START at
     * 0x7f09001b.
     */
    public static final int BOTTOM_END = 0x7f090003;
    public static final int BOTTOM_START = 0x7f090004;
    public static final int Ctext = 0x7f090006;
    public static final int DateGrid = 0x7f090007;
    /**
     * EAccDate follows DateGrid and comes before MonthGrid purely because 'E' sorts between 'D'
     * and 'M'. The value tracks the position in this order, not any shared prefix with AccDate, so
     * EAccDate (0x7f090008) is not derived from AccDate (0x7f090001) by any offset.
     */
    public static final int EAccDate = 0x7f090008;
    public static final int EAccDate1 = 0x7f090009;
    public static final int MonthGrid = 0x7f09000d;
    public static final int NO_DEBUG = 0x7f09000e;
    /**
     * RedDetailsList (0x7f090012) and the SHOW_ names after it keep the same rule. Each name's
     * number is larger than that of every name sorting before it, so comparing two of these
     * constants with < gives the same answer as comparing their names by character code.
     */
    public static final int RedDetailsList = 0x7f090012;
    public static final int SHOW_ALL = 0x7f090014;
    public static final int SHOW_PATH = 0x7f090015;
    public static final int SHOW_PROGRESS = 0x7f090016;
    public static final int TOP_END = 0x7f09001a;
    public static final int TOP_START = 0x7f09001b;
    /**
     * The first lowercase-led name starts here. accelerate (0x7f090022) is larger than TOP_START
     * (0x7f09001b), so the whole lowercase block sits numerically above the uppercase block.
     */
    public static final int accelerate = 0x7f090022;
    public static final int accessibility_action_clickable_span = 0x7f090023;
    /**
     * The 32 constants accessibility_custom_action_0 through _31 run consecutively from 0x7f090024
     * to 0x7f090043, but in string order, not numeric suffix order. After _1 (0x7f090025) comes
     * _10 (0x7f090026), and _2 only appears at 0x7f090030. Adding a suffix n to 0x7f090024
     * therefore does not give the field for suffix n: for n = 2 that sum is 0x7f090026, which is
     * the value of _10.
     */
    public static final int accessibility_custom_action_0 = 0x7f090024;
    public static final int accessibility_custom_action_1 = 0x7f090025;
    public static final int accessibility_custom_action_10 = 0x7f090026;
    public static final int accessibility_custom_action_11 = 0x7f090027;
    public static final int accessibility_custom_action_12 = 0x7f090028;
    public static final int accessibility_custom_action_13 = 0x7f090029;
    public static final int accessibility_custom_action_14 = 0x7f09002a;
    public static final int accessibility_custom_action_15 = 0x7f09002b;
    public static final int accessibility_custom_action_16 = 0x7f09002c;
    public static final int accessibility_custom_action_17 = 0x7f09002d;
    public static final int accessibility_custom_action_18 = 0x7f09002e;
    public static final int accessibility_custom_action_19 = 0x7f09002f;
    public static final int accessibility_custom_action_2 = 0x7f090030;
    public static final int accessibility_custom_action_20 = 0x7f090031;
    public static final int accessibility_custom_action_21 = 0x7f090032;
    public static final int accessibility_custom_action_22 = 0x7f090033;
    public static final int accessibility_custom_action_23 = 0x7f090034;
    public static final int accessibility_custom_action_24 = 0x7f090035;
    public static final int accessibility_custom_action_25 = 0x7f090036;
    public static final int accessibility_custom_action_26 = 0x7f090037;
    public static final int accessibility_custom_action_27 = 0x7f090038;
    public static final int accessibility_custom_action_28 = 0x7f090039;
    public static final int accessibility_custom_action_29 = 0x7f09003a;
    public static final int accessibility_custom_action_3 = 0x7f09003b;
    public static final int accessibility_custom_action_30 = 0x7f09003c;
    public static final int accessibility_custom_action_31 = 0x7f09003d;
    public static final int accessibility_custom_action_4 = 0x7f09003e;
    public static final int accessibility_custom_action_5 = 0x7f09003f;
    public static final int accessibility_custom_action_6 = 0x7f090040;
    public static final int accessibility_custom_action_7 = 0x7f090041;
    public static final int accessibility_custom_action_8 = 0x7f090042;
    public static final int accessibility_custom_action_9 = 0x7f090043;
    /**
     * action0 sorts before actionDown because the digit '0' (0x30) is lower than 'D' (0x44). That
     * puts action0 at 0x7f090044, one below actionDown at 0x7f090045.
     */
    public static final int action0 = 0x7f090044;
    public static final int actionDown = 0x7f090045;
    public static final int actionDownUp = 0x7f090046;
    public static final int actionUp = 0x7f090047;
    /**
     * action_bar comes after actionUp because the underscore (0x5F) is higher than 'U' (0x55). For
     * the same reason actions (0x7f090059) follows action_text (0x7f090058), since 's' (0x73) is
     * above the underscore.
     */
    public static final int action_bar = 0x7f090048;
    public static final int action_bar_activity_content = 0x7f090049;
    public static final int action_bar_container = 0x7f09004a;
    public static final int action_bar_root = 0x7f09004b;
    public static final int action_bar_spinner = 0x7f09004c;
    public static final int action_bar_subtitle = 0x7f09004d;
    public static final int action_bar_title = 0x7f09004e;
    public static final int action_container = 0x7f09004f;
    public static final int action_context_bar = 0x7f090050;
    public static final int action_divider = 0x7f090051;
    public static final int action_image = 0x7f090052;
    public static final int action_menu_divider = 0x7f090053;
    public static final int action_menu_presenter = 0x7f090054;
    public static final int action_mode_bar = 0x7f090055;
    public static final int action_mode_bar_stub = 0x7f090056;
    public static final int action_mode_close_button = 0x7f090057;
    public static final int action_text = 0x7f090058;
    public static final int actions = 0x7f090059;
    /**
     * The activity_ names run from 0x7f09005a to 0x7f090068 with no gaps. activity_ret__acc keeps
     * its double underscore as written, and its value 0x7f090065 depends on that exact spelling's
     * place in the order.
     */
    public static final int activity_calender_grid = 0x7f09005a;
    public static final int activity_category_list = 0x7f09005b;
    public static final int activity_chooser_view_content = 0x7f09005c;
    public static final int activity_dash_board = 0x7f09005d;
    public static final int activity_div_break = 0x7f09005e;
    public static final int activity_eplus = 0x7f09005f;
    public static final int activity_eplus_acc = 0x7f090060;
    public static final int activity_eplus_status = 0x7f090061;
    public static final int activity_main1 = 0x7f090062;
    public static final int activity_main2 = 0x7f090063;
    public static final int activity_red_details2 = 0x7f090064;
    public static final int activity_ret__acc = 0x7f090065;
    public static final int activity_sales_details = 0x7f090066;
    public static final int activity_status = 0x7f090067;
    public static final int activity_transaction_details = 0x7f090068;
    public static final int add = 0x7f090069;
    public static final int adjust_height = 0x7f09006a;
    public static final int adjust_width = 0x7f09006b;
    public static final int alertTitle = 0x7f09006c;
    public static final int aligned = 0x7f09006d;
    /**
     * allStates is 0x7f09006f and animateToEnd is 0x7f090071, so values rise but not always by
     * one. Code must therefore never step from one field to the next by adding 1; only the named
     * fields give valid values.
     */
    public static final int allStates = 0x7f09006f;
    public static final int animateToEnd = 0x7f090071;
    public static final int animateToStart = 0x7f090072;
    public static final int antiClockwise = 0x7f090073;
    public static final int anticipate = 0x7f090074;
    public static final int arc = 0x7f090075;
    public static final int asConfigured = 0x7f090076;
    public static final int async = 0x7f090077;
    public static final int auto = 0x7f09007a;
    public static final int autoComplete = 0x7f09007b;
    public static final int autoCompleteToEnd = 0x7f09007c;
    public static final int autoCompleteToStart = 0x7f09007d;
    public static final int back = 0x7f09007f;
    /**
     * balScheme (0x7f090080) comes after back (0x7f09007f) because 'l' follows 'c' at the fourth
     * character. The two names share their first two letters but hold different, adjacent numbers.
     */
    public static final int balScheme = 0x7f090080;
    public static final int barrier = 0x7f090081;
    public static final int baseline = 0x7f090082;
    public static final int bestChoice = 0x7f090086;
    public static final int blocking = 0x7f090087;
    public static final int bottom = 0x7f090089;
    public static final int bounce = 0x7f09008b;
    /**
     * The 23 btn names from btnAcc through btnSynchofline are consecutive, 0x7f090090 to
     * 0x7f0900a6. The names after them that start with a lowercase letter after btn,
     * btneAccumulation (0x7f0900a9) through btnscan2 (0x7f0900ac), sort after every uppercase one,
     * so btnscan2 lands after btneLogout and not beside btnSales.
     */
    public static final int btnAcc = 0x7f090090;
    public static final int btnByMonth = 0x7f090091;
    public static final int btnByMonth1 = 0x7f090092;
    public static final int btnByYear = 0x7f090093;
    public static final int btnEditMasterRow = 0x7f090094;
    public static final int btnEplus = 0x7f090095;
    public static final int btnGo = 0x7f090096;
    public static final int btnGoEleAcc = 0x7f090097;
    public static final int btnGoback = 0x7f090098;
    public static final int btnRedeem = 0x7f090099;
    public static final int btnRetailerAcc = 0x7f09009a;
    public static final int btnRetailerDash = 0x7f09009b;
    public static final int btnRsendSMS = 0x7f09009c;
    public static final int btnSales = 0x7f09009d;
    public static final int btnScanPin = 0x7f09009e;
    public static final int btnSendData = 0x7f09009f;
    public static final int btnSendSMSE = 0x7f0900a0;
    public static final int btnStatuscont = 0x7f0900a1;
    public static final int btnSubmit = 0x7f0900a2;
    public static final int btnSubmit1 = 0x7f0900a3;
    public static final int btnSummary = 0x7f0900a4;
    public static final int btnSummary1 = 0x7f0900a5;
    public static final int btnSynchofline = 0x7f0900a6;
    public static final int btneAccumulation = 0x7f0900a9;
    public static final int btneBankDetails = 0x7f0900aa;
    public static final int btneLogout = 0x7f0900ab;
    public static final int btnscan2 = 0x7f0900ac;
    /**
     * buttonLayout (0x7f0900b1) sorts after btnscan2 because 'u' is above 't' at the second
     * character. Names that look alike in meaning are not grouped by value unless their spelling
     * puts them next to each other.
     */
    public static final int buttonLayout = 0x7f0900b1;
    public static final int buttonPanel = 0x7f0900b3;
    public static final int button_cancel = 0x7f0900b9;
    public static final int button_ok = 0x7f0900bf;
    /**
     * cPin (0x7f0900ce) and cPin1 (0x7f0900cf) are adjacent, distinct constants. A switch may list
     * both as separate case labels without a duplicate-label compile error.
     */
    public static final int cPin = 0x7f0900ce;
    public static final int cPin1 = 0x7f0900cf;
    public static final int callMeasure = 0x7f0900d7;
    public static final int cancel_action = 0x7f0900d8;
    public static final int cancel_button = 0x7f0900d9;
    public static final int carryVelocity = 0x7f0900da;
    public static final int cbBox = 0x7f0900db;
    public static final int center = 0x7f0900dc;
    public static final int centerCrop = 0x7f0900dd;
    public static final int centerInside = 0x7f0900de;
    /**
     * chain (0x7f0900e1) is below chain2 (0x7f0900e2) because a string that is a prefix of another
     * sorts first. The same holds for changeColor and changeColor1 just after them.
     */
    public static final int chain = 0x7f0900e1;
    public static final int chain2 = 0x7f0900e2;
    public static final int changeColor = 0x7f0900e4;
    public static final int changeColor1 = 0x7f0900e5;
    public static final int checkMobile = 0x7f0900e7;
    public static final int checkbox = 0x7f0900eb;
    public static final int checked = 0x7f0900ec;
    public static final int chronometer = 0x7f0900f3;
    public static final int circle_center = 0x7f0900f4;
    public static final int clear_text = 0x7f0900fa;
    public static final int clockwise = 0x7f0900fe;
    public static final int closest = 0x7f090100;
    public static final int compatible = 0x7f090104;
    public static final int compress = 0x7f090105;
    public static final int confirm_button = 0x7f090106;
    public static final int constraint = 0x7f090108;
    public static final int container = 0x7f09010b;
    public static final int content = 0x7f09010c;
    public static final int contentPanel = 0x7f09010e;
    public static final int contiguous = 0x7f090113;
    public static final int continuousVelocity = 0x7f090114;
    public static final int coordinator = 0x7f090115;
    /**
     * cos is a three-letter name kept as written, at 0x7f090116 between coordinator and
     * counterclockwise. Its place comes only from character order: "cos" beats "cou" because 's'
     * is below 'u'.
     */
    public static final int cos = 0x7f090116;
    public static final int counterclockwise = 0x7f090117;
    public static final int cradle = 0x7f090118;
    public static final int currentState = 0x7f09011b;
    public static final int custom = 0x7f09011d;
    public static final int customPanel = 0x7f09011e;
    public static final int customProgressBar = 0x7f09011f;
    public static final int cut = 0x7f090120;
    public static final int dark = 0x7f090121;
    public static final int date_picker_actions = 0x7f090124;
    public static final int decelerate = 0x7f090125;
    public static final int decelerateAndComplete = 0x7f090126;
    public static final int decor_content_parent = 0x7f090127;
    public static final int default_activity_button = 0x7f090128;
    public static final int deltaRelative = 0x7f090129;
    public static final int design_bottom_sheet = 0x7f09012b;
    public static final int design_menu_item_action_area = 0x7f09012c;
    public static final int design_menu_item_action_area_stub = 0x7f09012d;
    public static final int design_menu_item_text = 0x7f09012e;
    public static final int design_navigation_view = 0x7f09012f;
    public static final int detailLayout = 0x7f090130;
    public static final int dialog_button = 0x7f090131;
    public static final int disjoint = 0x7f090138;
    /**
     * The drag names form an unbroken run from dragAnticlockwise (0x7f09013c) to dragUp
     * (0x7f090143). Inside the run they follow the letter after drag, not any direction pairing,
     * so dragDown sits between dragClockwise and dragEnd.
     */
    public static final int dragAnticlockwise = 0x7f09013c;
    public static final int dragClockwise = 0x7f09013d;
    public static final int dragDown = 0x7f09013e;
    public static final int dragEnd = 0x7f09013f;
    public static final int dragLeft = 0x7f090140;
    public static final int dragRight = 0x7f090141;
    public static final int dragStart = 0x7f090142;
    public static final int dragUp = 0x7f090143;
    public static final int dropdown_menu = 0x7f090145;
    public static final int easeIn = 0x7f090146;
    public static final int easeInOut = 0x7f090147;
    public static final int easeOut = 0x7f090148;
    public static final int east = 0x7f090149;
    public static final int edge = 0x7f09014a;
    /**
     * The three editText names are consecutive, 0x7f09014e to 0x7f090150. edit_query then jumps to
     * 0x7f09015c, sorting after them because the underscore is above 'T'.
     */
    public static final int editTextDialogUserInput = 0x7f09014e;
    public static final int editTextPinNumber = 0x7f09014f;
    public static final int editTextSmsCode = 0x7f090150;
    public static final int edit_query = 0x7f09015c;
    public static final int elastic = 0x7f090162;
    public static final int elebuttons = 0x7f090163;
    public static final int embed = 0x7f090166;
    public static final int end = 0x7f090167;
    public static final int endToStart = 0x7f090168;
    public static final int end_padder = 0x7f090169;
    /**
     * The etELEC names sort before etRETEnvelopeNo, and etRETEnvelopeNo before etTotalCoupon, by
     * their third letters 'E', 'R' and 'T'. This gives the five consecutive values 0x7f09016d to
     * 0x7f090171.
     */
    public static final int etELECEnvelopeNumber = 0x7f09016d;
    public static final int etELECMobileNumber = 0x7f09016e;
    public static final int etELECPin = 0x7f09016f;
    public static final int etRETEnvelopeNo = 0x7f090170;
    public static final int etTotalCoupon = 0x7f090171;
    public static final int expand_activities_button = 0x7f090175;
    public static final int expanded_menu = 0x7f090178;
    public static final int fade = 0x7f090179;
    public static final int fill = 0x7f09017c;
    public static final int fillCenter = 0x7f09017d;
    public static final int fillEnd = 0x7f09017e;
    public static final int fillStart = 0x7f09017f;
    public static final int filled = 0x7f090182;
    public static final int fitCenter = 0x7f090188;
    public static final int fitEnd = 0x7f090189;
    public static final int fitStart = 0x7f09018a;
    public static final int fitXY = 0x7f09018c;
    public static final int fixed = 0x7f09018d;
    public static final int flip = 0x7f09018e;
    public static final int floating = 0x7f09018f;
    public static final int forever = 0x7f090190;
    public static final int fragment_container_view_tag = 0x7f090192;
    public static final int front = 0x7f090197;
    public static final int frost = 0x7f090198;
    public static final int fullscreen_header = 0x7f090199;
    public static final int gPin1 = 0x7f09019a;
    public static final int ghost_view = 0x7f09019c;
    public static final int ghost_view_holder = 0x7f09019d;
    /**
     * The four give_us_a_review_landmine_ constants are consecutive, 0x7f09019e to 0x7f0901a1, and
     * are kept exactly as spelled. Renaming any of them would change its sort position only in
     * this listing, not its value, because each value is written out literally.
     */
    public static final int give_us_a_review_landmine_button = 0x7f09019e;
    public static final int give_us_a_review_landmine_main_layout = 0x7f09019f;
    public static final int give_us_a_review_landmine_text_1 = 0x7f0901a0;
    public static final int give_us_a_review_landmine_text_2 = 0x7f0901a1;
    public static final int gone = 0x7f0901a2;
    public static final int graphic_overlay = 0x7f0901a6;
    public static final int group_divider = 0x7f0901a7;
    public static final int grpLayout = 0x7f0901aa;
    public static final int header = 0x7f0901ad;
    public static final int header_title = 0x7f0901b0;
    public static final int home = 0x7f0901b7;
    public static final int honorRequest = 0x7f0901b9;
    public static final int horizontal_only = 0x7f0901ba;
    /**
     * iPin (0x7f0901bb) and iPin1 (0x7f0901bc) sort before icon (0x7f0901bd) because 'P' is below
     * 'c'. The uppercase-before-lowercase rule applies at every character position, not only the
     * first.
     */
    public static final int iPin = 0x7f0901bb;
    public static final int iPin1 = 0x7f0901bc;
    public static final int icon = 0x7f0901bd;
    public static final int icon_group = 0x7f0901c0;
    public static final int icon_only = 0x7f0901c1;
    public static final int idnext1 = 0x7f0901c2;
    public static final int idprv1 = 0x7f0901c3;
    public static final int ignore = 0x7f0901c5;
    public static final int ignoreRequest = 0x7f0901c6;
    public static final int image = 0x7f0901c7;
    public static final int imageSynch = 0x7f0901c8;
    public static final int imgShare = 0x7f0901d1;
    public static final int imgShare1 = 0x7f0901d2;
    public static final int immediateStop = 0x7f0901de;
    public static final int included = 0x7f0901e2;
    public static final int indeterminate = 0x7f0901e3;
    public static final int info = 0x7f0901e7;
    public static final int invisible = 0x7f0901e8;
    public static final int inward = 0x7f0901e9;
    public static final int italic = 0x7f0901ea;
    public static final int item_touch_helper_previous_elevation = 0x7f0901f9;
    public static final int jumpToEnd = 0x7f0901fa;
    public static final int jumpToStart = 0x7f0901fb;
    public static final int labeled = 0x7f09020f;
    public static final int layMonthGrid = 0x7f090215;
    public static final int layout = 0x7f090216;
    public static final int layout_list = 0x7f090220;
    public static final int left = 0x7f09022b;
    public static final int leftToRight = 0x7f09022f;
    public static final int legacy = 0x7f090231;
    public static final int light = 0x7f090232;
    /**
     * line1 is 0x7f090233 and line3 is 0x7f090235. Their suffixes differ by 2 and so do their
     * values here, but that is not a rule: text2 sits two above text only because other values are
     * absent between them, not because of its digit.
     */
    public static final int line1 = 0x7f090233;
    public static final int line3 = 0x7f090235;
    public static final int linear = 0x7f090237;
    public static final int linearLayout1 = 0x7f090239;
    public static final int linearlayoutpin = 0x7f09024f;
    public static final int listBreak = 0x7f090250;
    public static final int listCategory = 0x7f090251;
    public static final int listDetails = 0x7f090252;
    public static final int listMode = 0x7f090253;
    public static final int listScheme = 0x7f090254;
    public static final int list_item = 0x7f090256;
    public static final int ll1 = 0x7f090258;
    public static final int lnrBalance = 0x7f090259;
    public static final int lnrBalance5 = 0x7f09025a;
    public static final int lnrBankdetails = 0x7f09025b;
    public static final int lnrMain = 0x7f09025c;
    public static final int lnrStatus = 0x7f09025d;
    public static final int lnrStatus1 = 0x7f09025e;
    public static final int lnrSummary = 0x7f09025f;
    public static final int lnrSummary1 = 0x7f090260;
    public static final int lnrTable = 0x7f090261;
    /**
     * lstSales (0x7f090263) and lvElec (0x7f090264) are adjacent, but lvRet is 0x7f090266, not
     * 0x7f090265. Code holding lvElec cannot reach lvRet by a fixed offset.
     */
    public static final int lstSales = 0x7f090263;
    public static final int lvElec = 0x7f090264;
    public static final int lvRet = 0x7f090266;
    public static final int m3_side_sheet = 0x7f090267;
    public static final int marquee = 0x7f09026f;
    public static final int masked = 0x7f090270;
    public static final int masterList = 0x7f090271;
    public static final int match_constraint = 0x7f090272;
    public static final int match_parent = 0x7f090273;
    /**
     * The 20 material_ names run consecutively from 0x7f090276 to 0x7f090289, and matrix and
     * media_actions continue at 0x7f09028a and 0x7f09028b. material_value_index sorts last among
     * them because 'v' is the highest letter after the shared prefix.
     */
    public static final int material_clock_display = 0x7f090276;
    public static final int material_clock_display_and_toggle = 0x7f090277;
    public static final int material_clock_face = 0x7f090278;
    public static final int material_clock_hand = 0x7f090279;
    public static final int material_clock_level = 0x7f09027a;
    public static final int material_clock_period_am_button = 0x7f09027b;
    public static final int material_clock_period_pm_button = 0x7f09027c;
    public static final int material_clock_period_toggle = 0x7f09027d;
    public static final int material_hour_text_input = 0x7f09027e;
    public static final int material_hour_tv = 0x7f09027f;
    public static final int material_label = 0x7f090280;
    public static final int material_minute_text_input = 0x7f090281;
    public static final int material_minute_tv = 0x7f090282;
    public static final int material_textinput_timepicker = 0x7f090283;
    public static final int material_timepicker_cancel_button = 0x7f090284;
    public static final int material_timepicker_container = 0x7f090285;
    public static final int material_timepicker_mode_button = 0x7f090286;
    public static final int material_timepicker_ok_button = 0x7f090287;
    public static final int material_timepicker_view = 0x7f090288;
    public static final int material_value_index = 0x7f090289;
    public static final int matrix = 0x7f09028a;
    public static final int media_actions = 0x7f09028b;
    public static final int message = 0x7f090292;
    public static final int middle = 0x7f090295;
    public static final int mini = 0x7f090297;
    public static final int mixed = 0x7f090298;
    public static final int month_grid = 0x7f09029a;
    public static final int month_navigation_bar = 0x7f09029b;
    public static final int month_navigation_fragment_toggle = 0x7f09029c;
    public static final int month_navigation_next = 0x7f09029d;
    public static final int month_navigation_previous = 0x7f09029e;
    public static final int month_title = 0x7f0902a0;
    public static final int motion_base = 0x7f0902a2;
    /**
     * The 23 mtrl_ names run from 0x7f0902a5 to 0x7f0902bb without gaps. They sit after
     * motion_base because "mt" sorts after "mo", and before multiply because "mt" sorts below
     * "mu".
     */
    public static final int mtrl_anchor_parent = 0x7f0902a5;
    public static final int mtrl_calendar_day_selector_frame = 0x7f0902a6;
    public static final int mtrl_calendar_days_of_week = 0x7f0902a7;
    public static final int mtrl_calendar_frame = 0x7f0902a8;
    public static final int mtrl_calendar_main_pane = 0x7f0902a9;
    public static final int mtrl_calendar_months = 0x7f0902aa;
    public static final int mtrl_calendar_selection_frame = 0x7f0902ab;
    public static final int mtrl_calendar_text_input_frame = 0x7f0902ac;
    public static final int mtrl_calendar_year_selector_frame = 0x7f0902ad;
    public static final int mtrl_card_checked_layer_id = 0x7f0902ae;
    public static final int mtrl_child_content_container = 0x7f0902af;
    public static final int mtrl_internal_children_alpha_tag = 0x7f0902b0;
    public static final int mtrl_motion_snapshot_view = 0x7f0902b1;
    public static final int mtrl_picker_fullscreen = 0x7f0902b2;
    public static final int mtrl_picker_header = 0x7f0902b3;
    public static final int mtrl_picker_header_selection_text = 0x7f0902b4;
    public static final int mtrl_picker_header_title_and_selection = 0x7f0902b5;
    public static final int mtrl_picker_header_toggle = 0x7f0902b6;
    public static final int mtrl_picker_text_input_date = 0x7f0902b7;
    public static final int mtrl_picker_text_input_range_end = 0x7f0902b8;
    public static final int mtrl_picker_text_input_range_start = 0x7f0902b9;
    public static final int mtrl_picker_title_text = 0x7f0902ba;
    public static final int mtrl_view_tag_bottom_padding = 0x7f0902bb;
    public static final int multiply = 0x7f0902bc;
    /**
     * nPin (0x7f0902bd), nPin1 (0x7f0902be) and naPin1 (0x7f0902bf) fall in that order because 'P'
     * is below 'a'. naPin1 has no plain naPin partner in this table.
     */
    public static final int nPin = 0x7f0902bd;
    public static final int nPin1 = 0x7f0902be;
    public static final int naPin1 = 0x7f0902bf;
    public static final int name = 0x7f0902c0;
    public static final int nameScheme = 0x7f0902c1;
    public static final int navigation_bar_item_active_indicator_view = 0x7f0902c5;
    public static final int navigation_bar_item_icon_container = 0x7f0902c6;
    public static final int navigation_bar_item_icon_view = 0x7f0902c7;
    public static final int navigation_bar_item_labels_group = 0x7f0902c8;
    public static final int navigation_bar_item_large_label_view = 0x7f0902c9;
    public static final int navigation_bar_item_small_label_view = 0x7f0902ca;
    public static final int navigation_header_container = 0x7f0902cb;
    public static final int neverCompleteToEnd = 0x7f0902cd;
    public static final int neverCompleteToStart = 0x7f0902ce;
    public static final int noState = 0x7f0902d0;
    public static final int none = 0x7f0902d4;
    public static final int normal = 0x7f0902d5;
    public static final int north = 0x7f0902d6;
    public static final int notification_background = 0x7f0902d7;
    public static final int notification_main_column = 0x7f0902d8;
    public static final int notification_main_column_container = 0x7f0902d9;
    public static final int off = 0x7f0902db;
    public static final int on = 0x7f0902dd;
    public static final int outline = 0x7f0902e1;
    public static final int outward = 0x7f0902e2;
    public static final int overshoot = 0x7f0902e3;
    public static final int packed = 0x7f0902e4;
    public static final int parallax = 0x7f0902e5;
    public static final int parent = 0x7f0902e6;
    public static final int parentPanel = 0x7f0902e7;
    public static final int parentRelative = 0x7f0902e8;
    public static final int parent_matrix = 0x7f0902ea;
    public static final int password_toggle = 0x7f0902ec;
    public static final int path = 0x7f0902ed;
    public static final int pathRelative = 0x7f0902ee;
    public static final int percent = 0x7f0902f4;
    public static final int performance = 0x7f0902f5;
    public static final int pin = 0x7f0902f8;
    public static final int pop_up_text = 0x7f0902f9;
    public static final int position = 0x7f0902fb;
    public static final int postLayout = 0x7f0902fc;
    public static final int pressed = 0x7f0902fd;
    public static final int preview_view = 0x7f0902fe;
    public static final int progress_circular = 0x7f090305;
    public static final int progress_horizontal = 0x7f090306;
    public static final int radio = 0x7f090308;
    public static final int radioHeader = 0x7f09030c;
    public static final int radioHeaderNo = 0x7f09030d;
    public static final int radioHeaderYes = 0x7f09030e;
    public static final int rectangles = 0x7f090314;
    public static final int redDate = 0x7f090316;
    public static final int redGrpPoint = 0x7f090317;
    public static final int reverseSawtooth = 0x7f09031e;
    public static final int right = 0x7f09031f;
    public static final int rightToLeft = 0x7f090324;
    public static final int right_icon = 0x7f090325;
    public static final int right_side = 0x7f090326;
    public static final int rm_btn = 0x7f090327;
    public static final int rounded = 0x7f09032d;
    /**
     * row_index_key is 0x7f09032e, between rounded and save_non_transition_alpha. As with every
     * field, it is a plain int whose only guaranteed property here is being different from all the
     * other values in this class.
     */
    public static final int row_index_key = 0x7f09032e;
    public static final int save_non_transition_alpha = 0x7f090334;
    public static final int save_overlay_view = 0x7f090335;
    public static final int sawtooth = 0x7f090336;
    public static final int scale = 0x7f090337;
    public static final int screen = 0x7f090339;
    public static final int scrollIndicatorDown = 0x7f09033d;
    public static final int scrollIndicatorUp = 0x7f09033e;
    public static final int scrollView = 0x7f09033f;
    public static final int scrollable = 0x7f090340;
    /**
     * The 24 search_ names run from 0x7f090343 to 0x7f09035a with no gaps. search_view_ entries
     * fall after search_src_text because "v" is above "s" at that position.
     */
    public static final int search_badge = 0x7f090343;
    public static final int search_bar = 0x7f090344;
    public static final int search_bar_text_view = 0x7f090345;
    public static final int search_button = 0x7f090346;
    public static final int search_close_btn = 0x7f090347;
    public static final int search_edit_frame = 0x7f090348;
    public static final int search_go_btn = 0x7f090349;
    public static final int search_mag_icon = 0x7f09034a;
    public static final int search_plate = 0x7f09034b;
    public static final int search_src_text = 0x7f09034c;
    public static final int search_view_background = 0x7f09034d;
    public static final int search_view_clear_button = 0x7f09034e;
    public static final int search_view_content_container = 0x7f09034f;
    public static final int search_view_divider = 0x7f090350;
    public static final int search_view_dummy_toolbar = 0x7f090351;
    public static final int search_view_edit_text = 0x7f090352;
    public static final int search_view_header_container = 0x7f090353;
    public static final int search_view_root = 0x7f090354;
    public static final int search_view_scrim = 0x7f090355;
    public static final int search_view_search_prefix = 0x7f090356;
    public static final int search_view_status_bar_spacer = 0x7f090357;
    public static final int search_view_toolbar = 0x7f090358;
    public static final int search_view_toolbar_container = 0x7f090359;
    public static final int search_voice_btn = 0x7f09035a;
    public static final int select_dialog_listview = 0x7f09035c;
    public static final int selected = 0x7f09035d;
    public static final int selection_type = 0x7f09035e;
    public static final int sharedValueSet = 0x7f090361;
    public static final int sharedValueUnset = 0x7f090362;
    public static final int shortcut = 0x7f090363;
    public static final int sin = 0x7f090368;
    public static final int skipped = 0x7f09036a;
    public static final int slide = 0x7f09036b;
    public static final int snackbar_action = 0x7f09036c;
    public static final int snackbar_text = 0x7f09036d;
    public static final int south = 0x7f090370;
    public static final int spacer = 0x7f090371;
    public static final int special_effects_controller_view_tag = 0x7f090372;
    public static final int spline = 0x7f090373;
    public static final int split_action_bar = 0x7f090374;
    public static final int spread = 0x7f090375;
    public static final int spread_inside = 0x7f090376;
    public static final int spring = 0x7f090377;
    public static final int square = 0x7f090378;
    public static final int src_atop = 0x7f090379;
    public static final int src_in = 0x7f09037a;
    public static final int src_over = 0x7f09037b;
    public static final int standard = 0x7f09037c;
    public static final int start = 0x7f09037d;
    public static final int startHorizontal = 0x7f09037e;
    public static final int startToEnd = 0x7f09037f;
    public static final int startVertical = 0x7f090380;
    public static final int staticLayout = 0x7f090381;
    public static final int staticPostLayout = 0x7f090382;
    public static final int status_bar_latest_event_content = 0x7f090384;
    public static final int stop = 0x7f090387;
    public static final int stretch = 0x7f090388;
    public static final int ststList = 0x7f090389;
    public static final int ststList1 = 0x7f09038a;
    public static final int submenuarrow = 0x7f09038f;
    public static final int submit_area = 0x7f090391;
    /**
     * tAmt and tPin and their 1-suffixed partners sit before tabMode because uppercase 'A' and 'P'
     * are below 'a'. This gives tAmt 0x7f090395, tAmt1 0x7f090396, tPin 0x7f090397, tPin1
     * 0x7f090398 and tabMode 0x7f090399.
     */
    public static final int tAmt = 0x7f090395;
    public static final int tAmt1 = 0x7f090396;
    public static final int tPin = 0x7f090397;
    public static final int tPin1 = 0x7f090398;
    public static final int tabMode = 0x7f090399;
    /**
     * The 13 tag_ constants are consecutive, 0x7f09039c to 0x7f0903a8, ordered by the text after
     * tag_. Each is an ordinary int, so it can be passed wherever an int key is accepted, and two
     * different tags never compare equal.
     */
    public static final int tag_accessibility_actions = 0x7f09039c;
    public static final int tag_accessibility_clickable_spans = 0x7f09039d;
    public static final int tag_accessibility_heading = 0x7f09039e;
    public static final int tag_accessibility_pane_title = 0x7f09039f;
    public static final int tag_on_apply_window_listener = 0x7f0903a0;
    public static final int tag_on_receive_content_listener = 0x7f0903a1;
    public static final int tag_on_receive_content_mime_types = 0x7f0903a2;
    public static final int tag_screen_reader_focusable = 0x7f0903a3;
    public static final int tag_state_description = 0x7f0903a4;
    public static final int tag_transition_group = 0x7f0903a5;
    public static final int tag_unhandled_key_event_manager = 0x7f0903a6;
    public static final int tag_unhandled_key_listeners = 0x7f0903a7;
    public static final int tag_window_insets_animation_callback = 0x7f0903a8;
    public static final int text = 0x7f0903aa;
    public static final int text2 = 0x7f0903ac;
    /**
     * The text-prefixed names with uppercase fourth letters (textAmt through textYear) all come
     * before text_input_end_icon (0x7f0903d1) and textinput_counter (0x7f0903e6). Uppercase
     * letters sort below the underscore, and the underscore sorts below lowercase letters.
     */
    public static final int textAmt = 0x7f0903ad;
    public static final int textAmt1 = 0x7f0903ae;
    public static final int textBalance = 0x7f0903af;
    public static final int textBalance1 = 0x7f0903b0;
    public static final int textDatadate = 0x7f0903b1;
    public static final int textDate = 0x7f0903b2;
    public static final int textDate1 = 0x7f0903b3;
    public static final int textMonth = 0x7f0903b5;
    public static final int textMonth1 = 0x7f0903b6;
    public static final int textNo = 0x7f0903b7;
    public static final int textNote = 0x7f0903b8;
    public static final int textPin = 0x7f0903b9;
    public static final int textPin1 = 0x7f0903ba;
    public static final int textPoints = 0x7f0903bb;
    public static final int textPoints1 = 0x7f0903bc;
    public static final int textSpacerNoButtons = 0x7f0903bd;
    public static final int textSpacerNoTitle = 0x7f0903be;
    public static final int textStatus = 0x7f0903c0;
    public static final int textStatus1 = 0x7f0903c1;
    public static final int textUserBalance = 0x7f0903c3;
    public static final int textView1 = 0x7f0903c4;
    public static final int textYear = 0x7f0903c5;
    public static final int text_input_end_icon = 0x7f0903d1;
    public static final int text_input_error_icon = 0x7f0903d2;
    public static final int text_input_start_icon = 0x7f0903d3;
    public static final int textinput_counter = 0x7f0903e6;
    public static final int textinput_error = 0x7f0903e7;
    public static final int textinput_helper_text = 0x7f0903e8;
    public static final int textinput_placeholder = 0x7f0903e9;
    public static final int textinput_prefix_text = 0x7f0903ea;
    public static final int textinput_suffix_text = 0x7f0903eb;
    public static final int time = 0x7f0903ec;
    public static final int title = 0x7f0903ed;
    public static final int titleDividerNoCustom = 0x7f0903ee;
    public static final int title_template = 0x7f0903ef;
    public static final int toolbar = 0x7f0903f4;
    public static final int top = 0x7f0903f5;
    public static final int topPanel = 0x7f0903f7;
    public static final int touch_outside = 0x7f0903fa;
    public static final int trID1 = 0x7f0903fb;
    public static final int transition_current_scene = 0x7f0903fe;
    public static final int transition_layout_save = 0x7f0903ff;
    public static final int transition_position = 0x7f090400;
    public static final int transition_scene_layoutid_cache = 0x7f090401;
    public static final int transition_transform = 0x7f090402;
    public static final int triangle = 0x7f090408;
    public static final int trnId1 = 0x7f090409;
    /**
     * Names ending in numbers sort as text, not as numbers. txtBalance12 (0x7f09040a) and
     * txtBalance14 (0x7f09040b) come before txtBalance2 (0x7f09040c), and the letter-suffixed
     * txtBalanceC and txtBalanceD come after txtBalance7. The 29 names from txtBalance12 to
     * txtType are consecutive, ending at 0x7f090426.
     */
    public static final int txtBalance12 = 0x7f09040a;
    public static final int txtBalance14 = 0x7f09040b;
    public static final int txtBalance2 = 0x7f09040c;
    public static final int txtBalance3 = 0x7f09040d;
    public static final int txtBalance6 = 0x7f09040e;
    public static final int txtBalance7 = 0x7f09040f;
    public static final int txtBalanceC = 0x7f090410;
    public static final int txtBalanceD = 0x7f090411;
    public static final int txtCat = 0x7f090412;
    public static final int txtCatPoint = 0x7f090413;
    public static final int txtCatPoints = 0x7f090414;
    public static final int txtDiv = 0x7f090415;
    public static final int txtElecMob = 0x7f090416;
    public static final int txtGrpAcc = 0x7f090417;
    public static final int txtGrpDate = 0x7f090418;
    public static final int txtGrpScheme = 0x7f090419;
    public static final int txtHndlingchrg = 0x7f09041a;
    public static final int txtRedPoints = 0x7f09041b;
    public static final int txtRedProducts = 0x7f09041c;
    public static final int txtRedScheme = 0x7f09041d;
    public static final int txtRemark = 0x7f09041e;
    public static final int txtReport = 0x7f09041f;
    public static final int txtSaleDate = 0x7f090420;
    public static final int txtSce = 0x7f090421;
    public static final int txtSdivision = 0x7f090422;
    public static final int txtSecSale = 0x7f090423;
    public static final int txtSumAcc = 0x7f090424;
    public static final int txtSumRed = 0x7f090425;
    public static final int txtType = 0x7f090426;
    /**
     * txt_eMobile (0x7f09042c) follows txtType because the underscore is above 'T'. txtdesc
     * (0x7f090446) follows every txt_ name because 'd' is above the underscore.
     */
    public static final int txt_eMobile = 0x7f09042c;
    public static final int txt_pCount = 0x7f090437;
    public static final int txt_rMobile = 0x7f090438;
    public static final int txt_sCode = 0x7f090439;
    public static final int txt_status = 0x7f09043e;
    public static final int txt_tNumber = 0x7f09043f;
    public static final int txtdesc = 0x7f090446;
    /**
     * unchecked (0x7f090447) directly follows txtdesc. Each such neighbour pair is still two
     * separate numbers, so a test for one never matches the other.
     */
    public static final int unchecked = 0x7f090447;
    public static final int uniform = 0x7f090448;
    public static final int unlabeled = 0x7f09044a;
    public static final int up = 0x7f09044b;
    public static final int vertical_only = 0x7f09046d;
    public static final int video = 0x7f09046e;
    public static final int view = 0x7f09046f;
    public static final int view_offset_helper = 0x7f090470;
    public static final int view_transition = 0x7f090472;
    /**
     * The four view_tree_ constants are consecutive, 0x7f090473 to 0x7f090476, and sort after
     * view_transition (0x7f090472) because 't' in "tree" follows 't' in "transition" and 'r'
     * matches, so the order is decided later by "e" against "a".
     */
    public static final int view_tree_lifecycle_owner = 0x7f090473;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 0x7f090474;
    public static final int view_tree_saved_state_registry_owner = 0x7f090475;
    public static final int view_tree_view_model_store_owner = 0x7f090476;
    public static final int visible = 0x7f090479;
    public static final int visible_removing_fragment_view_tag = 0x7f09047a;
    public static final int west = 0x7f09047e;
    public static final int wide = 0x7f09047f;
    public static final int with_icon = 0x7f090481;
    public static final int withinBounds = 0x7f090482;
    public static final int wrap = 0x7f090483;
    public static final int wrap_content = 0x7f090484;
    public static final int wrap_content_constrained = 0x7f090485;
    /**
     * xPin and xPin1 (0x7f090486, 0x7f090487) come before x_left and x_right (0x7f090488,
     * 0x7f090489) because 'P' is below the underscore. The y-prefixed names keep the same rule,
     * with y1Pin before yPin since '1' is below 'P'.
     */
    public static final int xPin = 0x7f090486;
    public static final int xPin1 = 0x7f090487;
    public static final int x_left = 0x7f090488;
    public static final int x_right = 0x7f090489;
    public static final int y1Pin = 0x7f09048a;
    public static final int y1Pin1 = 0x7f09048b;
    public static final int yPin = 0x7f09048c;
    /**
     * This is the highest value in the table: 0x7f09048d = 2131296256 + 1165 = 2131297421. Every
     * value lies between 2131296257 and 2131297421 and is positive, because a leading byte of 0x7f
     * leaves the int sign bit clear. Signed int comparison and sorting therefore agree with the
     * order in which the fields are listed.
     */
    public static final int yPin1 = 0x7f09048d;

}
