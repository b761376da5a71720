/*
 * Provides the static catalog that a door layout editor reads. It builds option lists for pickers
 * from resource ids, and picks profile label strings from a SeriesConfig and an integer type code
 * such as 110, 120, 210 or 310. It also builds hardware defaults and chooses fabrication parameter
 * sets. Most methods are self-contained switches that read SeriesConfig flags, which count as set
 * only when equal to 1. The one field assigned at run time is the static Context, and setContext
 * must run before getAngleName, getAngleInfo or getLabelById, which read text through it. The
 * public code-group and type arrays feed buildHwConfig, the label methods and outside callers.
 */
package app.door.layout;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import drawing.AngleInfo;
import drawing.FabricationParams;
import models.OptionItem;
import vn.rensaza.rensaza_dowes.R;
import vn.rensaza.rensaza_dowes.common_models.OptionItemStr;
import vn.rensaza.rensaza_dowes.graphics.DoorCell;
import vn.rensaza.rensaza_dowes.graphics.FabParam;
import vn.rensaza.rensaza_dowes.graphics.GDoor;
import vn.rensaza.rensaza_dowes.graphics.HwConfig;
import vn.rensaza.rensaza_dowes.graphics.LayoutRef;
import vn.rensaza.rensaza_dowes.graphics.SeriesConfig;

public class DoorSpecs {

    // Context used to resolve string resources
    private static Context appContext;
    /**
     * Stores the context in a static field shared by every caller. getResString and getLabelById
     * dereference it, so calling them before this runs throws a NullPointerException on the null
     * field.
     */
    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * Reads resource text through the stored context. getAngleName calls it once for the band it
     * picks.
     */
    private static String getResString(int resId) {
        return appContext.getResources().getString(resId);
    }

    // Brand codes array
    public static final String[] brandCodes = {
            "GIA_RE", "CAO_CAP", "KINLONG", "BOGO", "3H", "DRAHO", "SEVENDAYS", "CMECH", "ROTO", "HOPO",
            "RITA", "HMA", "TOPAL", "PMA", "HUYHOANG", "VIETTIEP", "VIETPHAP", "GQ"
    };

    /**
     * Series codes that buildHwConfig gives Oc and Sc of 400. Membership uses String.equals, so a
     * code must match exactly, including case and dashes.
     */
    public static final String[] codesGroupA = {
            "XF55", "XF55-14", "XF55-14-B", "XF55-12", "XF55-12-45", "AP55", "XF55-B", "XF55-100", "XF55-100-14", "PMA-XF",
            "TP-XF-55", "JP-55", "XF55-100", "PMI-55D", "NS-XF55-14", "NS-XF55-20", "XF55-VCB", "XF55-VCL",
            "JMA", "JMA-55-2", "YL-1", "ZHK-55-1", "ZHK-55-2", "PMA-1", "PMA-2", "PMA-2-17",
            "WISDOM-1", "WISDOM-2", "KENWIN", "KOIA", "BLK-1", "BLK-2", "EH-55", "PMI-55M", "AP55-2",
            "VIC55-1", "VIC55-2", "JP-65", "JP-83", "JP-58", "RL-60", "JMA-C60",
            "FRAVI-55-1", "FRAVI-55-2", "EU-DMA-55", "XFA-55VC1", "XFA-55VC2",
            "TP-SM-46", "TP-SM-56", "TP-SM-46-N", "TP-SM-56-B", "EUVN-55",
            "SVC-55VC-1", "TP-CTQ", "ZHK-CTQ", "BLK-CTQ", "PMA-CTQ",
            "BLK-45", "YX555-10", "YX555-12", "YX-PR60-1", "YX-PR60-2", "XF-A6572",
            "PMA-P15-B", "PMA-P20-B", "PMA-65", "PMA-65C", "SOCO-65", "SVC-65", "PMI-65",
            "XFA-93PRO", "ALUK-55", "ALUK-65", "ALUK-65-140",
            "SVR-60-1", "SVR-60-2", "SH-55VC", "HD-55VC-10", "HD-55VC-12",
            "HD-XF55-1", "HD-XF55-2"
    };

    /**
     * Series codes that buildHwConfig gives Oc and Sc of 200. This loop runs after the group A
     * loop.
     */
    public static final String[] codesGroupB = {
            "XF-63", "XF55-CCN", "TP-SM-1", "TP-SM-2", "TP-SM-48", "TP-PM-1", "TP-PM-2",
            "HONDALEX-56", "PMI-45", "PMI-70", "EU-TL-1", "EU-TL-2",
            "SH-TL-1", "SH-TL-2", "TP-TL-1", "TP-TL-2", "KOIA-TL-1", "KOIA-TL-2",
            "PMA-TL-1", "PMA-TL-2", "JMA-TAM60", "BLK-65", "BLK-XF-1", "BLK-XF-2"
    };
    /**
     * Single-entry group whose code gets Oc and Sc of 100 in buildHwConfig. getLeafLabel also
     * tests this code for its reversed leaf label.
     */
    public static final String[] vf44Codes = {"VF44"};

    /**
     * getDivisionLabel tests these codes through containsString. getXf93FrameLabel, needsSeparator
     * and isSimpleXf93Layout compare XF93 and XF93-B directly, and only getXf93FrameLabel treats
     * XF93-3R on its own.
     */
    public static final String[] xf93Codes = {"XF93", "XF93-B", "XF93-3R"};

    /**
     * Tested in buildHwConfig for types 110 and 111. A match sets H1 to 550 instead of 540 and
     * leaves the other values the same.
     */
    public static final String[] sparleeCodes = {"SPARLEE", "SPARLEE-2"};

    // ===== TYPE ARRAYS =====
    public static final int[] codes0And100 = {0, 100};
    /**
     * Each type array starts with 0, the empty cell, and every value in them is a key of
     * getFrameMap. getLeafCount maps each nonzero entry to its leaf count, e.g. 3421 gives 3 and
     * 412 gives 4.
     */
    public static final int[] typesSet1 = {0, 1121, 112, 212, 412};        // 5 types
    public static final int[] typesSet2 = {0, 111, 1110, 211, 411};        // 5 types
    public static final int[] typesSet3 = {0, 1121, 112, 212, 3420, 3421, 412}; // 7 types
    public static final int[] typesSet4 = {0, 111, 1110, 211, 3410, 3411, 411}; // 7 types
    public static final int[] typesSet5 = {0, 100, 111, 1110, 211};        // 5 types
    public static final int[] typesSet6 = {0, 100, 110};
    public static final int[] typesSet7 = {0, 100, 111, 1110, 211, 110};
    public static final int[] typesSet8 = {0, 220, 320, 420};
    public static final int[] typesSet9 = {0, 321, 600};
    /**
     * The leaf counts of these entries, by getLeafCount, run from 3 for 330 and 331 up to 6 for
     * 633, 651 and 615.
     */
    public static final int[] typesSet10 = {0, 330, 331, 531, 513, 751, 752, 633, 651, 615}; // 10 types
    public static final int[] typesSet11 = {0, 1121, 112, 212};
    public static final int[] typesSet12 = {0, 111, 1110, 211};
    public static final int[] typesSet13 = {0, 230, 231, 430};
    public static final int[] typesSet14 = {0, 240, 241, 431};

    // ===== FUNCTIONS =====
    public static String getSlideStopStrip(SeriesConfig config, int type) {
        // Returns null for a null config and for any type other than 120, 220, 410 and 411.
        if (config != null) {
            switch (type) {
                case 120:
                    // cd_tr_nm is read before cs_tr_nm, so when both are 1 the result is
                    // Nep_moc_canh_cua_di_truot. When both are 0 the result is
                    // Nep_che_dung_moc_cua_truot_quay.
                    return config.cd_tr_nm == 1 ? "Nep_moc_canh_cua_di_truot" : (config.cs_tr_nm == 1 ? "Nep_moc_canh_cua_so_truot" : "Nep_che_dung_moc_cua_truot_quay");

                case 220:
                    return config.cs_tr_nm == 1 ? "Nep_moc_canh_cua_so_truot" : "Nep_che_dung_moc_cua_truot_quay";

                case 410:
                case 411:
                    return "Nep_che_dung_moc_cua_truot_quay";

                default:
                    break;
            }
        }
        return null;
    }


    /**
     * config is not null-checked here, so types 110, 111, 210, 310, 211 and 500 need a non-null
     * config, while any other type returns null without reading it. Flags are tried in a fixed
     * order and the first one equal to 1 decides. For example, type 211 with kv_chuyen_cs 0 and
     * kcd_chuyen_v 1 gives Chuyen_khung_mo_quay_vach.
     */
    public static String getFrameTransferLabel(SeriesConfig config, int type) {
        String value = null;
        switch (type) {
            case 110:
            case 111:
                if (config.kcd_chuyen_v == 1) value = "Chuyen_khung_mo_quay_vach";
                else if (config.kcs_chuyen_v == 1) value = "Chuyen_khung_mo_quay_vach";
                break;

            // For 210 the order is reversed from 110: kcs_chuyen_v is tried first, and
            // kcd_chuyen_v alone gives De_nep_vach instead.
            case 210:
                if (config.kcs_chuyen_v == 1) value = "Chuyen_khung_mo_quay_vach";
                else if (config.kcd_chuyen_v == 1) value = "De_nep_vach";
                break;

            case 310:
                if (config.kcd_chuyen_v == 1) value = "De_nep_vach";
                break;

            case 211:
            case 500:
                if (config.kv_chuyen_cs == 1) value = "Chuyen_khung_vach_mo_quay";
                else if (config.kcd_chuyen_v == 1) value = "Chuyen_khung_mo_quay_vach";
                else if (config.kcs_chuyen_v == 1) value = "Chuyen_khung_mo_quay_vach";
                break;
        }
        return value;
    }


    /**
     * Each call builds a new list, so a caller may change its copy without affecting later calls.
     * The codes 0 to 2 are the stored values, and the drawable and string ids only give the
     * picture and text.
     */
    public static ArrayList<OptionItem> getBctItems() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(0, R.drawable.bct_0, R.string.dung_suot));
        list.add(new OptionItem(1, R.drawable.bct_1, R.string.ngang_suot));
        list.add(new OptionItem(2, R.drawable.bct_2, R.string.ghep_45));
        return list;
    }

    /**
     * Codes 0 to 2 pair a drawable with a label in the same way as getBctItems.
     */
    public static ArrayList<OptionItem> getPtItems() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(0, R.drawable.pt_0, R.string.vl_kinh));
        list.add(new OptionItem(1, R.drawable.pt_1, R.string.pano_ngang));
        list.add(new OptionItem(2, R.drawable.pt_2, R.string.pano_dung));
        return list;
    }


    /**
     * Every latch, lock, bolt, wheel, handle and hinge list below starts with code -1 for the
     * not-applicable choice. Each passes 0 where the frame lists pass a drawable id. 330 is the L1
     * that buildHwConfig sets for layout code 110.
     */
    public static ArrayList<OptionItem> getLatchItemsSlide() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(330, 0, R.string.tay_cai_cat_hat));
        list.add(new OptionItem(320, 0, R.string.tay_gat_thanh_da_diem));
        list.add(new OptionItem(321, 0, R.string.tay_gat_dau_khoa_bien));
        return list;
    }

    /**
     * 443 is the L1 default that buildHwConfig sets for types 410 and 411.
     */
    public static ArrayList<OptionItem> getLatchItemsTwoPoint() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(443, 0, R.string.khoa_2_diem_cua_truot_quay));
        return list;
    }

    /**
     * 920 is the Lc default for swing types 110 and 111, and 912 is the Lc default for type 310 in
     * buildHwConfig.
     */
    public static ArrayList<OptionItem> getLatchItemsFault() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(920, 0, R.string.loi_khoa_2_dau_chia));
        list.add(new OptionItem(912, 0, R.string.loi_khoa_1_dau_num_xoay));
        list.add(new OptionItem(932, 0, R.string.loi_khoa_1_dau_bit));
        return list;
    }

    /**
     * Reuses 320 and 321 from getLatchItemsSlide, so a stored value shows the same label in either
     * picker. 322 is the L1 default for types 110 and 111, and 320 is the L1 default for 210, 211
     * and 500.
     */
    public static ArrayList<OptionItem> getLatchItemsPivot() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(310, 0, R.string.khoa_don_diem));
        list.add(new OptionItem(320, 0, R.string.tay_gat_thanh_da_diem));
        list.add(new OptionItem(321, 0, R.string.tay_gat_dau_khoa_bien));
        list.add(new OptionItem(322, 0, R.string.tay_nam_than_khoa_dau_khoa_bien));
        return list;
    }

    /**
     * Same entries as getLatchItemsPivot without code 322.
     */
    public static ArrayList<OptionItem> getLatchItemsPivotShort() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(310, 0, R.string.khoa_don_diem));
        list.add(new OptionItem(320, 0, R.string.tay_gat_thanh_da_diem));
        list.add(new OptionItem(321, 0, R.string.tay_gat_dau_khoa_bien));
        return list;
    }

    /**
     * Extends the getLockItemsSimple entries with 420, 421 and 431.
     */
    public static ArrayList<OptionItem> getLockItemsFourLeaf() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(401, 0, R.string.khoa_none));
        list.add(new OptionItem(410, 0, R.string.khoa_so));
        list.add(new OptionItem(420, 0, R.string.khoa_chot_sap_khong_chia));
        list.add(new OptionItem(421, 0, R.string.khoa_chot_sap_co_chia));
        list.add(new OptionItem(431, 0, R.string.tay_gat_thanh_da_diem_cua_truot));
        return list;
    }

    public static ArrayList<OptionItem> getLockItemsSimple() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(401, 0, R.string.khoa_none));
        list.add(new OptionItem(410, 0, R.string.khoa_so));
        return list;
    }

    /**
     * Has no 410 entry, unlike getLockItemsSimple and getLockItemsFourLeaf, and adds the 44x and
     * 45x codes.
     */
    public static ArrayList<OptionItem> getLockItemsFull() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(401, 0, R.string.khoa_none));
        list.add(new OptionItem(420, 0, R.string.khoa_chot_sap_khong_chia));
        list.add(new OptionItem(421, 0, R.string.khoa_chot_sap_co_chia));
        list.add(new OptionItem(450, 0, R.string.khoa_chot_sap_chu_d));
        list.add(new OptionItem(431, 0, R.string.tay_gat_thanh_da_diem_cua_truot));
        list.add(new OptionItem(441, 0, R.string.khoa_2_diem_chu_d));
        list.add(new OptionItem(442, 0, R.string.khoa_2_diem_chu_p));
        list.add(new OptionItem(451, 0, R.string.khoa_da_diem_chu_d));
        return list;
    }

    /**
     * 712 is the L2 default that buildHwConfig sets for swing layouts of types 110, 111, 210, 211
     * and 500.
     */
    public static ArrayList<OptionItem> getBoltItems() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(711, 0, R.string.chot_bat));
        list.add(new OptionItem(712, 0, R.string.chot_rut));
        list.add(new OptionItem(713, 0, R.string.chot_quay));
        list.add(new OptionItem(714, 0, R.string.chot_noi));
        return list;
    }

    /**
     * 715 is the L2 default for types 410 and 411. It appears here but not in getBoltItems.
     */
    public static ArrayList<OptionItem> getBoltItemsAuto() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(711, 0, R.string.chot_bat));
        list.add(new OptionItem(714, 0, R.string.chot_noi));
        list.add(new OptionItem(715, 0, R.string.chot_tu_dong));
        return list;
    }

    /**
     * 340 matches the L1 that buildHwConfig sets for type 310.
     */
    public static ArrayList<OptionItem> getLockItemsHydraulic() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(340, 0, R.string.khoa_san_thuy_luc));
        return list;
    }

    /**
     * Each key equals its item's own code, so a layout code from the type arrays looks up its
     * picture and label directly. Because this is a LinkedHashMap, iteration follows insertion
     * order, not numeric order. A new map is built on every call.
     */
    public static LinkedHashMap<Integer, OptionItem> getFrameMap() {
        LinkedHashMap<Integer, OptionItem> frameMap = new LinkedHashMap<>();
        frameMap.put(0, new OptionItem(0, R.drawable.ss_0, R.string.o_trong));
        frameMap.put(100, new OptionItem(100, R.drawable.ss_100, R.string.o_chet));
        frameMap.put(112, new OptionItem(112, R.drawable.ss_112, R.string.mot_canh_mo_vao_phai));
        frameMap.put(1121, new OptionItem(1121, R.drawable.ss_1121, R.string.mot_canh_mo_vao_trai));
        frameMap.put(111, new OptionItem(111, R.drawable.ss_111, R.string.mot_canh_mo_ra_trai));
        frameMap.put(1110, new OptionItem(1110, R.drawable.ss_1110, R.string.mot_canh_mo_ra_phai));
        frameMap.put(110, new OptionItem(110, R.drawable.ss_110, R.string.mot_canh_mo_hat));
        frameMap.put(212, new OptionItem(212, R.drawable.ss_212, R.string.hai_canh_mo_vao));
        frameMap.put(211, new OptionItem(211, R.drawable.ss_211, R.string.hai_canh_mo_ra));
        frameMap.put(220, new OptionItem(220, R.drawable.ss_220, R.string.hai_canh_truot));
        frameMap.put(3410, new OptionItem(3410, R.drawable.ss_3410, R.string.ba_canh_ra_21));
        frameMap.put(3411, new OptionItem(3411, R.drawable.ss_3411, R.string.ba_canh_ra_12));
        frameMap.put(3420, new OptionItem(3420, R.drawable.ss_3420, R.string.ba_canh_vao_21));
        frameMap.put(3421, new OptionItem(3421, R.drawable.ss_3421, R.string.ba_canh_vao_12));
        frameMap.put(320, new OptionItem(320, R.drawable.ss_320, R.string.ba_canh_truot_2_ray));
        frameMap.put(321, new OptionItem(321, R.drawable.ss_321, R.string.ba_canh_truot_3_ray));
        frameMap.put(330, new OptionItem(330, R.drawable.ss_330, R.string.ba_canh_xep_truot_trai));
        frameMap.put(331, new OptionItem(331, R.drawable.ss_331, R.string.ba_canh_xep_truot_phai));
        frameMap.put(412, new OptionItem(412, R.drawable.ss_412, R.string.bon_canh_mo_vao));
        frameMap.put(411, new OptionItem(411, R.drawable.ss_411, R.string.bon_canh_mo_ra));
        frameMap.put(420, new OptionItem(420, R.drawable.ss_420, R.string.bon_canh_truot));
        frameMap.put(531, new OptionItem(531, R.drawable.ss_531, R.string.bon_canh_xep_truot_31));
        frameMap.put(513, new OptionItem(513, R.drawable.ss_513, R.string.bon_canh_xep_truot_13));
        frameMap.put(751, new OptionItem(751, R.drawable.ss_751, R.string.nam_canh_xep_truot_trai));
        frameMap.put(752, new OptionItem(752, R.drawable.ss_752, R.string.nam_canh_xep_truot_phai));
        frameMap.put(600, new OptionItem(600, R.drawable.ss_600, R.string.sau_canh_truot_3_ray));
        frameMap.put(651, new OptionItem(651, R.drawable.ss_651, R.string.sau_canh_xep_truot_51));
        frameMap.put(615, new OptionItem(615, R.drawable.ss_615, R.string.sau_canh_xep_truot_15));
        frameMap.put(633, new OptionItem(633, R.drawable.ss_633, R.string.sau_canh_xep_truot_33));
        frameMap.put(230, new OptionItem(230, R.drawable.ss_230, R.string.hai_canh_tq_vao_trai));
        frameMap.put(240, new OptionItem(240, R.drawable.ss_240, R.string.hai_canh_tq_ra_trai));
        frameMap.put(231, new OptionItem(231, R.drawable.ss_231, R.string.hai_canh_tq_vao_phai));
        frameMap.put(241, new OptionItem(241, R.drawable.ss_241, R.string.hai_canh_tq_ra_phai));
        frameMap.put(430, new OptionItem(430, R.drawable.ss_430, R.string.bon_canh_tq_vao));
        frameMap.put(431, new OptionItem(431, R.drawable.ss_431, R.string.bon_canh_tq_ra));
        return frameMap;
    }

    /**
     * Types 110, 111, 210, 211, 310 and 500 return inside the switch, and any type not listed
     * returns null. Only 120 and 220 can reach the code after the switch. A null config throws for
     * 120, 210, 211, 220 and 500, which read it.
     */
    public static String getDivisionLabel(SeriesConfig config, int type, int chiaVach, String direction) {
        switch (type) {
            case 110:
            case 111:
                return "Do_T_chia_khung";

            case 120:
                if (containsString(xf93Codes, config.code)) {
                    if (direction.equals("h")) return "Do_chia_vach_chet_cua_truot";
                    if (direction.equals("v")) return "Khung_bao_tren_cua_di_truot_lien_vach";
                }
                break;

            case 210:
                if (config.dck_rieng == 1) return "Do_T_chia_khung_cs";
                return "Do_T_chia_khung";

            case 211:
            case 500:
                // The XF55-100 exception needs chiaVach exactly 1. For example, XF55-100 with
                // chiaVach 0 gives Do_T_chia_vach.
                if (config.code.equals("XF55-100") && chiaVach == 1) return "Do_T_chia_vach_trong";
                return "Do_T_chia_vach";

            case 220:
                break;

            case 310:
                return "Do_khung_thuy_luc";

            default:
                return null;
        }


        if (type == 120 && containsString(xf93Codes, config.code)) {
            if (direction.equals("h")) return "Do_chia_vach_chet_cua_truot";
            if (direction.equals("v")) return "Khung_bao_tren_cua_di_truot_lien_vach";
        }
        // For 220 with an XF93 code, direction h or v alone picks the label. A 220 cell with any
        // other code or direction reaches the final return and gets Do_khung_thuy_luc.
        if (type == 220 && containsString(xf93Codes, config.code)) {
            if (direction.equals("h")) return "Do_chia_vach_chet_cua_truot";
            if (direction.equals("v")) return "Khung_bao_tren_cua_di_truot_lien_vach";
        }

        return "Do_khung_thuy_luc";
    }

    /**
     * Returns 0 for the empty code 0 and for any code not listed, such as 120 or 210.
     * buildHwConfig uses the result to decide whether sliding types get L3.
     */
    public static int getLeafCount(int type) {
        switch (type) {
            case 211:
            case 212:
            case 220:
            case 241:
            case 230:
            case 231:
            case 240:
                return 2;
            case 321:
            case 320:
            case 330:
            case 331:
            case 3411:
            case 3410:
            case 3420:
            case 3421:
                return 3;
            case 100:
            case 110:
            case 111:
            case 112:
            case 1110:
            case 1121:
                return 1;
            case 411:
            case 412:
            case 420:
            case 431:
            case 430:
            case 513:
            case 531:
                return 4;
            case 752:
            case 751:
                return 5;
            case 600:
            case 651:
            case 615:
            case 633:
                return 6;
            default:
                return 0;
        }
    }

    /**
     * config is read only for 120, 211, 220 and 500. direction is read only for 130, 410 and 411,
     * and cdtr_ray only for 120, 130 and 220. A null string in a value that gets compared throws
     * on equals. Unlisted types return null, and so do 410 and 411 when direction is neither h nor
     * v.
     */
    public static String getFrameLabel(SeriesConfig config, int type, int chiaVach, String direction, String cdtr_ray) {
        switch (type) {
            case 110:
            case 111:
                return "Khung_bao_cua_di_mo_quay";

            case 120:
                // Both conditions are needed. A config with cdt_ray_duoi 1 still gets
                // Khung_bao_cua_di_truot when cdtr_ray is t.
                if (config.cdt_ray_duoi == 1 && cdtr_ray.equals("b")) {
                    return "Ray_2_bang_cua_di_truot";
                }
                return "Khung_bao_cua_di_truot";

            case 130:
                if (direction.equals("h")) return "Khung_bao_dung_cua_di_xep_truot";
                if (direction.equals("v")) {
                    if (cdtr_ray.equals("b")) return "Ray_am_cua_di_xep_truot";
                    if (cdtr_ray.equals("t")) return "Ray_tren_cua_di_xep_truot";
                }
                // Reached for 130 when direction is v but the ray is neither b nor t, or when
                // direction is neither h nor v.
                return "Khung_bao_thuy_luc";

            case 210:
                return "Khung_bao_cua_so_mo_quay";

            case 211:
            case 500:
                if (config.code.equals("XF55-100") && chiaVach == 1) return "Khung_vach_trong";
                return "Khung_vach";

            case 220:
                if (config.cst_ray_duoi == 1 && cdtr_ray.equals("b")) {
                    return "Ray_2_bang_cua_so_truot";
                }
                return "Khung_bao_cua_so_truot";

            case 310:
                return "Khung_bao_thuy_luc";

            case 410:
            case 411:
                if (direction.equals("h")) return "Khung_bao_dung_cua_truot_quay";
                if (direction.equals("v")) return "Khung_bao_ngang_cua_truot_quay";
                break;
        }

        return null;
    }

    /*String getXf93FrameLabel(config, isTouching, direction, ray) */
    public static String getXf93FrameLabel(SeriesConfig config, boolean isTouching, String direction, String ray) {
        // XF93 and XF93-B share one label set and XF93-3R has its own. Any other code, and any
        // direction or ray not matched, returns null. isTouching matters only for ray t of XF93
        // and XF93-B, and ray mh is recognised only for those two codes.
        if (config.code.equals("XF93") || config.code.equals("XF93-B")) {

            if (direction.equals("h")) {
                return "Khung_bao_dung_cua_di_truot_2_ray";
            }

            if (direction.equals("v")) {
                if (ray.equals("b")) {
                    return "Ray_2_bang_cua_di_truot";
                }

                // For example, XF93 with direction v, ray t and isTouching true gives
                // Khung_vach_ngang_cua_di_truot. With isTouching false it gives
                // Khung_bao_tren_cua_di_truot.
                if (ray.equals("t")) {
                    return isTouching
                            ? "Khung_vach_ngang_cua_di_truot"
                            : "Khung_bao_tren_cua_di_truot";
                }
                if (ray.equals("mh")) {
                    return "Khung_bao_tren_cua_di_truot_lien_vach";
                }
            }
        }

        if (config.code.equals("XF93-3R")) {
            if (direction.equals("h")) {
                return "Khung_bao_dung_cua_di_truot_3_ray";
            }

            if (direction.equals("v")) {
                if (ray.equals("b")) {
                    return "Ray_3_cua_di_truot";
                }

                if (ray.equals("t")) {
                    return "Khung_bao_tren_cua_di_truot_3_ray";
                }
            }
        }

        return null;
    }

    /**
     * The string keys default and custom are the stored values, and the resource ids only supply
     * picker text.
     */
    public static ArrayList<OptionItemStr> getPriceModeOptions() {
        ArrayList<OptionItemStr> list = new ArrayList<>();
        list.add(new OptionItemStr("default", R.string.gia_tinh_toan_tung_cua));
        list.add(new OptionItemStr("custom", R.string.gia_do_dong_tu_nhap));
        return list;
    }

    /**
     * Types 110, 111, 211 and 500 may return their own label first. If they do not, they and 210
     * reach the dd_cs check after the switch, and every other type returns null without reading
     * config. For example, 211 with kv_chuyen_cs 0, dd_cd 0 and dd_cs 1 gives
     * Do_dong_cua_so_mo_quay.
     */
    public static String getClosingLabel(SeriesConfig config, int type) {
        switch (type) {
            case 110:
            case 111:
                if (config.dd_cd == 1) return "Do_dong_cua_di_mo_quay";
                break; // Fall through to chung nhau

            case 210:
                break; // Fall through to chung nhau

            case 211:
            case 500:
                if (config.kv_chuyen_cs == 1)
                    return "Do_dong_cua_so_mo_quay";
                if (config.dd_cd == 1) return "Do_dong_cua_di_mo_quay";
                break;

            default:
                return null;
        }

        // Logic chung cho type 110, 111, 210, 211, 500
        if (config.dd_cs == 1) return "Do_dong_cua_so_mo_quay";

        return null;
    }

    /**
     * Earlier checks win. For 110 and 111, isTouching overrides every code rule, then VF44 is
     * tested, then TP-PM-1, then the ccv_cd_duoi bottom rule. iDivisionCode is passed as
     * isSpecialHandle's shelfNumber and shelf_so as its index.
     */
    public static String getLeafLabel(SeriesConfig config, int type, int iDivisionCode, int shelf_so, String direction, boolean isTouching) {
        switch (type) {
            case 110:
                if (isTouching) {
                    return "Canh_cua_so_mo_quay";
                } else {
                    // This VF44 test repeats the first clause of isSpecialHandle: division code 2,
                    // shelf_so 1, direction l. Any other VF44 cell continues to the later rules.
                    if (config.code.equals("VF44")) {
                        if (iDivisionCode == 2 && shelf_so == 1 && direction.equals("l")) {
                            return "Canh_cua_mo_quay_hem_nguoc";
                        }
                    }

                    // For TP-PM-1, sides b and t are settled before isSpecialHandle runs. For
                    // example, iDivisionCode 4, shelf_so 0 and direction r is special and gives
                    // the outer label; the other side cases give the inner one.
                    if (config.code.equals("TP-PM-1")) {
                        if (direction.equals("b")) return "Canh_ngang_duoi_cua_di_ban_to";
                        if (direction.equals("t")) return "Canh_cua_di_mo_quay_trong";
                        if (isSpecialHandle(iDivisionCode, shelf_so, direction))
                            return "Canh_cua_di_mo_quay_ngoai";
                        else return "Canh_cua_di_mo_quay_trong";
                    }

                    if (config.ccv_cd_duoi == 1 && direction.equals("b"))
                        return "Canh_ngang_duoi_cua_di_ban_to";
                    else
                        return "Canh_cua_di_mo_quay_trong";
                }

            case 111:
                if (isTouching) {
                    return "Canh_cua_so_mo_quay";
                } else {
                    if (config.code.equals("VF44")) {
                        if (iDivisionCode == 2 && shelf_so == 1 && direction.equals("l")) {
                            return "Canh_cua_mo_quay_hem_nguoc";
                        }
                    }

                    // Mirrors the 110 case: the inner and outer labels swap for the top, special
                    // and default cases, while side b keeps the same bottom label.
                    if (config.code.equals("TP-PM-1")) {
                        if (direction.equals("b")) return "Canh_ngang_duoi_cua_di_ban_to";
                        if (direction.equals("t")) return "Canh_cua_di_mo_quay_ngoai";
                        if (isSpecialHandle(iDivisionCode, shelf_so, direction))
                            return "Canh_cua_di_mo_quay_trong";
                        else return "Canh_cua_di_mo_quay_ngoai";
                    }

                    if (config.ccv_cd_duoi == 1 && direction.equals("b"))
                        return "Canh_ngang_duoi_cua_di_ban_to";
                    else
                        return "Canh_cua_di_mo_quay_ngoai";
                }

            case 120:
                return "Canh_cua_di_truot";

            case 130:
                return "Canh_cua_di_xep_truot";

            case 210:
                if (config.code.equals("VF44")) {
                    if (iDivisionCode == 2 && shelf_so == 1 && direction.equals("l")) {
                        return "Canh_cua_mo_quay_hem_nguoc";
                    }
                }

                if (config.code.equals("TP-PM-1")) {
                    // Sides b and t fail the first two tests and go straight to the outer label,
                    // so only side cases can get the inner one.
                    if (!direction.equals("b") && !direction.equals("t") && isSpecialHandle(iDivisionCode, shelf_so, direction))
                        return "Canh_cua_so_mo_quay_trong";
                    return "Canh_cua_so_mo_quay_ngoai";
                }

                if (config.code.equals("TP-PM-2")) return "Canh_cua_so_mo_quay_ngoai";
                return "Canh_cua_so_mo_quay";

            case 211:
                return "Canh_cua_so_mo_quay";

            case 220:
                return "Canh_cua_so_truot";

            case 310:
                // Check specific codes for type 310
                if (config.code.equals("SH-TL-1") || config.code.equals("SH-TL-2") ||
                        config.code.equals("PMA-TL-1") || config.code.equals("PMA-TL-2")) {
                    return "Canh_cua_di_thuy_luc";
                }
                if (config.code.equals("KOIA-TL-1") || config.code.equals("KOIA-TL-2")) {
                    return "Canh_cua_di_thuy_luc_op_canh_de_nep";
                }
                // Any 310 code other than the six named above, including codes outside the
                // hydraulic groups, gets this default label.
                return "Canh_cua_di_thuy_luc_op_canh";

            case 500:
                return "Canh_cua_so_mo_quay";

            default:
                return null;
        }
    }

    /**
     * Only types 120 and 220 set the four label variables, so any other type returns null from
     * every branch. For direction h, divisionValue is the count marked by the canh comments,
     * divisionCode is the position from 0, and quadrant l or r picks the side. Counts other than
     * 2, 3, 4 and 6, and unmatched quadrants, return null.
     */
    public static String getSashLabel(SeriesConfig config, int type, String direction, int divisionValue, int divisionCode, String quadrant) {
        // Profile names depend on the door type
        String lToTron = null;
        String lToMoc = null;
        String lDuoi = null;
        String lTren = null;

        if (type == 120) {
            lToTron = "Canh_dung_tron_cua_di_truot";
            lToMoc = "Canh_dung_moc_cua_di_truot";
            lDuoi = "Canh_ngang_duoi_cua_di_truot";
            lTren = "Canh_ngang_tren_cua_di_truot";
        }
        if (type == 220) {
            lToTron = "Canh_dung_tron_cua_so_truot";
            lToMoc = "Canh_dung_moc_cua_so_truot";
            lDuoi = "Canh_ngang_duoi_cua_so_truot";
            lTren = "Canh_ngang_tren_cua_so_truot";
        }

        if (direction.equals("h")) {
            // 2 canh
            if (divisionValue == 2) {
                if (divisionCode == 0) {
                    if (quadrant.equals("l")) return lToTron;
                    if (quadrant.equals("r")) return lToMoc;
                }
                if (divisionCode == 1) {
                    if (quadrant.equals("l")) return lToMoc;
                    if (quadrant.equals("r")) return lToTron;
                }
            }

            // 3 canh
            if (divisionValue == 3) {
                // With three, the middle position 1 gets lToMoc on both sides, and each outer
                // position has lToTron on its outer side. For example, code 0 with l and code 2
                // with r both give lToTron.
                if (divisionCode == 0) {
                    if (quadrant.equals("l")) return lToTron;
                    if (quadrant.equals("r")) return lToMoc;
                }
                if (divisionCode == 1) return lToMoc;
                if (divisionCode == 2) {
                    if (quadrant.equals("l")) return lToMoc;
                    if (quadrant.equals("r")) return lToTron;
                }
            }

            // 4 canh
            if (divisionValue == 4) {
                // Four acts as two pairs. Positions 0 and 2 have lToTron on the left, and
                // positions 1 and 3 have it on the right.
                if (divisionCode == 0 || divisionCode == 2) {
                    if (quadrant.equals("l")) return lToTron;
                    if (quadrant.equals("r")) return lToMoc;
                }
                if (divisionCode == 1 || divisionCode == 3) {
                    if (quadrant.equals("l")) return lToMoc;
                    if (quadrant.equals("r")) return lToTron;
                }
            }

            // 6 canh
            if (divisionValue == 6) {
                // Six acts as two groups of three that follow the three-position pattern: 0 and 3
                // as first, 1 and 4 as middle, 2 and 5 as last.
                if (divisionCode == 0 || divisionCode == 3) {
                    if (quadrant.equals("l")) return lToTron;
                    if (quadrant.equals("r")) return lToMoc;
                }
                if (divisionCode == 2 || divisionCode == 5) {
                    if (quadrant.equals("l")) return lToMoc;
                    if (quadrant.equals("r")) return lToTron;
                }
                if (divisionCode == 1 || divisionCode == 4) return lToMoc;
            }
        }

        // Direction vertical
        if (direction.equals("v")) {
            // Vertical members ignore divisionValue and divisionCode, and only quadrant b or t
            // matters.
            if (quadrant.equals("b")) return lDuoi;
            if (quadrant.equals("t")) return lTren;
        }

        // Fallback
        return null;
    }


    /**
     * Returns null unless config.ctq is 1 and type is 410 or 411, so config must be non-null. On
     * axis h, codeLeafFull picks the pattern, divisionCode the position from 0 and direction the
     * side. On axis v only side b or t matters.
     */
    public static String getQuayLeafLabel(SeriesConfig config, int type, String axis, int codeLeafFull, int divisionCode, String direction) {
        if (config.ctq == 1 && (type == 410 || type == 411)) {
            if (axis.equals("h")) {
                // BỐN CỬA (430, 431) hoặc HAI CỬA (230-241)
                if (codeLeafFull == 230 || codeLeafFull == 240) {
                    if (divisionCode == 0) {
                        if (direction.equals("l")) return "Canh_ban_le_cua_truot_quay";
                        if (direction.equals("r")) return "Canh_dung_moc_cua_truot_quay";
                    }
                    if (divisionCode == 1) {
                        if (direction.equals("l")) return "Canh_dung_moc_cua_truot_quay";
                        if (direction.equals("r")) return "Canh_tay_keo_cua_truot_quay";
                    }
                }

                // 231 and 241 mirror 230 and 240. For example, divisionCode 0 with side l gives
                // Canh_tay_keo_cua_truot_quay here but Canh_ban_le_cua_truot_quay for 230.
                if (codeLeafFull == 231 || codeLeafFull == 241) {
                    if (divisionCode == 0) {
                        if (direction.equals("l")) return "Canh_tay_keo_cua_truot_quay";
                        if (direction.equals("r")) return "Canh_dung_moc_cua_truot_quay";
                    }
                    if (divisionCode == 1) {
                        if (direction.equals("l")) return "Canh_dung_moc_cua_truot_quay";
                        if (direction.equals("r")) return "Canh_ban_le_cua_truot_quay";
                    }
                }

                // Positions 0 and 1 follow the 230 pattern, and positions 2 and 3 follow the 231
                // pattern shifted by two. Canh_ban_le_cua_truot_quay therefore appears only on the
                // left of 0 and the right of 3.
                if (codeLeafFull == 430 || codeLeafFull == 431) { // 4 cửa
                    if (divisionCode == 0) {
                        if (direction.equals("l")) return "Canh_ban_le_cua_truot_quay";
                        if (direction.equals("r")) return "Canh_dung_moc_cua_truot_quay";
                    }
                    if (divisionCode == 1) {
                        if (direction.equals("l")) return "Canh_dung_moc_cua_truot_quay";
                        if (direction.equals("r")) return "Canh_tay_keo_cua_truot_quay";
                    }
                    if (divisionCode == 2) {
                        if (direction.equals("l")) return "Canh_tay_keo_cua_truot_quay";
                        if (direction.equals("r")) return "Canh_dung_moc_cua_truot_quay";
                    }
                    if (divisionCode == 3) {
                        if (direction.equals("l")) return "Canh_dung_moc_cua_truot_quay";
                        if (direction.equals("r")) return "Canh_ban_le_cua_truot_quay";
                    }
                }
            }

            if (axis.equals("v")) {
                if (direction.equals("b")) return "Canh_ngang_duoi_cua_truot_quay";
                if (direction.equals("t")) return "Canh_ngang_tren_cua_truot_quay";
            }
        }
        return null;
    }

    /**
     * isCsmq matters only for 110 and 111, where it and dcc_rieng must both hold for the cs
     * variant. Types 120 and 220 return a label only when their divider flag is 1, and 310 and
     * unlisted types return null.
     */
    public static String getDivisionCanhLabel(SeriesConfig config, int type, boolean isCsmq) {
        switch (type) {
            case 110:
            case 111:
                if (isCsmq && config.dcc_rieng == 1) return "Do_T_chia_canh_cs";
                return "Do_T_chia_canh";

            case 120:
                if (config.ccd_tr_chia == 1) return "Do_chia_canh_cua_di_truot";
                break;

            case 130:
                return "Do_T_chia_canh_xt";

            // 210 with dcc_rieng not equal to 1 runs on into the 211 case and returns
            // Do_T_chia_canh.
            case 210:
                if (config.dcc_rieng == 1) return "Do_T_chia_canh_cs";
                // Fall through
            case 211:
            case 500:
                return "Do_T_chia_canh";

            case 220:
                if (config.ccs_tr_chia == 1) return "Do_chia_canh_cua_so_truot";
                break; // Return null
            case 310:
                break; // Return null
        }

        return null;
    }

    /**
     * Linear scan that calls equals on each array element. A null value returns false, while a
     * null element in the array throws. Matching is exact and case sensitive.
     */
    public static boolean containsString(String[] array, String value) {
        for (String str : array) {
            if (str.equals(value)) return true;
        }
        return false;
    }

    // ===== HELPER FUNCTIONS =====

    public static ArrayList<OptionItem> getNumberItems0to6() {
        // Seven items, 0 to 6, each labelled with its own decimal digits; toUpperCase leaves
        // digits unchanged.
        ArrayList<OptionItem> list = new ArrayList<>();
        for (int i = 0; i <= 6; i++) {
            list.add(new OptionItem(i, String.valueOf(i).toUpperCase()));
        }
        return list;
    }

    /**
     * Twenty-five items, 1 to 25, with no not-applicable entry.
     */
    public static ArrayList<OptionItem> getNumberItems1to25() {
        ArrayList<OptionItem> list = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            list.add(new OptionItem(i, String.valueOf(i).toUpperCase()));
        }
        return list;
    }

    /**
     * Reduces the angle modulo 522 and reports whether it falls in [0, 65), [196, 326) or [457,
     * 522). For example, 600 reduces to 78 and is outside, and 720 reduces to 198 and is inside.
     * Java's float remainder keeps the sign of the angle, so a negative angle reduces to a
     * negative value and is never inside.
     */
    public static boolean isInOpenSector(float angle) {
        float normalized = angle % 522;
        if (normalized >= 0 && normalized < 65) return true;
        if (normalized >= 196 && normalized < 326) return true;
        if (normalized >= 457 && normalized < 522) return true;
        return false;
    }

    /**
     * cell.type selects the rule. config.ck_mq decides for 110, 111, 210 and 310, 211 and 500
     * always return true, and every other type returns false.
     */
    public static boolean needsSeparator(SeriesConfig config, DoorCell cell, String direction, LayoutRef parentLayout) {
        switch (cell.type) {
            case 110:
            case 111:
                return config.ck_mq == 1;

            case 120:
                // For type 120 with XF93 or XF93-B, the result depends on the layout. With one
                // frame cell only direction v needs a separator. With two or more, only direction
                // h does, and only when the first frame cell's id differs from parentLayout.id. An
                // empty framecells list returns false.
                if ((config.code.equals("XF93") || config.code.equals("XF93-B"))) {
                    if (cell.framecells.size() == 1) {
                        return direction.equals("v");
                    } else if (cell.framecells.size() >= 2) {
                        boolean isFirstCellOfParent = cell.framecells.get(0).id.equals(parentLayout.id);
                        return direction.equals("h") && !isFirstCellOfParent;
                    }
                }
                return false;
            case 210:
            case 310:
                return config.ck_mq == 1;

            case 211:
            case 500:
                return true;

            default:
                return false;
        }
    }

    public static boolean isDividerEnabled(SeriesConfig config, int type, int divisionValue) {
        // A divisionValue of 0 disables the divider before the type is checked. Otherwise each
        // type reads its own flag, and 211 and 500 share kv_chuyen_cs.
        if (divisionValue == 0) return false;

        switch (type) {
            case 110:
            case 111:
                return config.ccd_mq_chia == 1;

            case 120:
                return config.ccd_tr_chia == 1;

            case 130:
                return config.ccd_xt_chia == 1;

            case 210:
                return config.ccs_mq_chia == 1;

            case 211:
                return config.kv_chuyen_cs == 1;

            case 220:
                return config.ccs_tr_chia == 1;

            case 500:
                return config.kv_chuyen_cs == 1;

            default:
                return false;
        }
    }

    /**
     * Always starts with the -1 not-applicable item. Types 110, 111, 120, 210, 211, 220 and 500
     * add nine items, 400 to 1200 in steps of 100. Type 130 adds five items, 1002 to 1010 in steps
     * of 2. Other types get only the -1 item.
     */
    public static ArrayList<OptionItem> getSizeItems(int type) {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));

        switch (type) {
            case 110:
            case 111:
            case 120:
            case 220:
            case 500:
            case 210:
            case 211:
                for (int i = 4; i <= 12; i++) {
                    int value = i * 100;
                    list.add(new OptionItem(value, String.valueOf(value)));
                }
                break;

            case 130:
                for (int i = 1; i <= 5; i++) {
                    // For example, i = 3 gives 1000 + 3 * 2 = 1006.
                    int value = 1000 + (i * 2);
                    list.add(new OptionItem(value, String.valueOf(value)));
                }
                break;
        }

        return list;
    }

    /**
     * 202 is the Wt default that buildHwConfig sets for types 120 and 220.
     */
    public static ArrayList<OptionItem> getWheelItems() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(201, 0, R.string.Option_banh_xe_don));
        list.add(new OptionItem(202, 0, R.string.Option_banh_xe_doi));
        list.add(new OptionItem(204, 0, R.string.Option_banh_xe_bon));
        return list;
    }

    /**
     * 205 is the Wt default that buildHwConfig sets for types 410 and 411.
     */
    public static ArrayList<OptionItem> getWheelItemsCtq() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(205, 0, R.string.Option_banh_xe_ctq));
        return list;
    }


    /**
     * Uses the same modulo-522 position as isInOpenSector and picks one of forty names, in eight
     * groups of five bands. Every if runs, but the half-open ranges do not overlap, so at most one
     * assigns. A position that matches none keeps the dash placeholder. setContext must have run,
     * since each name is read through getResString.
     */
    public static String getAngleName(float angle) {
        // For example, 530 reduces to 8 and takes the first name, and 70 takes the first name of
        // the second group, in the band from 65 to 78.
        float normalized = angle % 522;

        String name = "---";

        if (normalized >= 0 && normalized < 13) name = getResString(R.string.Quy_nhan_quyen_loc);
        if (normalized >= 13 && normalized < 26) name = getResString(R.string.Quy_nhan_trung_tin);
        if (normalized >= 26 && normalized < 39) name = getResString(R.string.Quy_nhan_tac_quan);
        if (normalized >= 39 && normalized < 52) name = getResString(R.string.Quy_nhan_phat_dat);
        if (normalized >= 52 && normalized < 65) name = getResString(R.string.Quy_nhan_thong_minh);

        if (normalized >= 65 && normalized < 78) name = getResString(R.string.Hiem_hoa_an_thanh);
        if (normalized >= 78 && normalized < 91) name = getResString(R.string.Hiem_hoa_hon_nhan);
        // Most bands are 13 units wide. A few are 13.5 where a boundary falls on a half unit, as
        // here from 91 to 104.5.
        if (normalized >= 91 && normalized < 104.5) name = getResString(R.string.Hiem_hoa_that_hieu);
        if (normalized >= 104.5 && normalized < 117.5) name = getResString(R.string.Hiem_hoa_tai_hoa);
        if (normalized >= 117.5 && normalized < 130.5) name = getResString(R.string.Hiem_hoa_thuong_benh);

        if (normalized >= 130.5 && normalized < 143.5) name = getResString(R.string.Thien_tai_hoan_tu);
        if (normalized >= 143.5 && normalized < 156.5) name = getResString(R.string.Thien_tai_quan_tai);
        if (normalized >= 156.5 && normalized < 169.5) name = getResString(R.string.Thien_tai_than_tan);
        if (normalized >= 169.5 && normalized < 183) name = getResString(R.string.Thien_tai_that_tai);
        if (normalized >= 183 && normalized < 196) name = getResString(R.string.Thien_tai_he_qua);

        if (normalized >= 196 && normalized < 209) name = getResString(R.string.Thien_taif_thi_tho);
        if (normalized >= 209 && normalized < 222) name = getResString(R.string.Thien_taif_van_hoc);
        if (normalized >= 222 && normalized < 235) name = getResString(R.string.Thien_taif_thanh_quy);
        if (normalized >= 235 && normalized < 248) name = getResString(R.string.Thien_taif_tac_loc);
        if (normalized >= 248 && normalized < 261) name = getResString(R.string.Thien_taif_thien_loc);

        if (normalized >= 261 && normalized < 274) name = getResString(R.string.Nhan_loc_tri_ton);
        if (normalized >= 274 && normalized < 287) name = getResString(R.string.Nhan_loc_phu_quy);
        if (normalized >= 287 && normalized < 300) name = getResString(R.string.Nhan_loc_tien_buu);
        if (normalized >= 300 && normalized < 313) name = getResString(R.string.Nhan_loc_thap_thien);
        if (normalized >= 313 && normalized < 326) name = getResString(R.string.Nhan_loc_van_chuong);

        if (normalized >= 326 && normalized < 339) name = getResString(R.string.Co_doc_bac_nghich);
        if (normalized >= 339 && normalized < 352) name = getResString(R.string.Co_doc_vo_vong);
        if (normalized >= 352 && normalized < 365.5) name = getResString(R.string.Co_doc_ly_tan);
        if (normalized >= 365.5 && normalized < 378.5) name = getResString(R.string.Co_doc_tuu_thuc);
        if (normalized >= 378.5 && normalized < 391.5) name = getResString(R.string.Co_doc_dam_duc);

        if (normalized >= 391.5 && normalized < 404.5) name = getResString(R.string.Thien_tac_phong_benh);
        if (normalized >= 404.5 && normalized < 417.5) name = getResString(R.string.Thien_tac_chieu_on);
        if (normalized >= 417.5 && normalized < 431) name = getResString(R.string.Thien_tac_on_tai);
        if (normalized >= 431 && normalized < 444) name = getResString(R.string.Thien_tac_nguc_tu);
        if (normalized >= 444 && normalized < 457) name = getResString(R.string.Thien_tac_quan_tai);

        // The first two bands of this group, and the group from 196 to 326, lie inside the ranges
        // that isInOpenSector reports as open, so the names and the flag from getAngleInfo agree
        // on those positions.
        if (normalized >= 457 && normalized < 470) name = getResString(R.string.Te_tuong_dai_tai);
        if (normalized >= 470 && normalized < 483) name = getResString(R.string.Te_tuong_thi_tho);
        if (normalized >= 483 && normalized < 496) name = getResString(R.string.Te_tuong_hoach_tai);
        if (normalized >= 496 && normalized < 509) name = getResString(R.string.Te_tuong_hieu_tu);
        if (normalized >= 509 && normalized < 520) name = getResString(R.string.Te_tuong_quy_nhan);

        return name;
    }

    /**
     * Codes are listed as 200, 100, 400 rather than in ascending order, and the picker shows them
     * in this order.
     */
    public static ArrayList<OptionItem> getBracketItems() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(200, 0, R.string.ke_ep_goc));
        list.add(new OptionItem(100, 0, R.string.ke_nhay));
        list.add(new OptionItem(400, 0, R.string.ke_vinh_cuu));
        return list;
    }

    /**
     * True for exactly four combinations: shelfNumber 2 with index 1 on l, and shelfNumber 4 with
     * index 0 or 1 on r or index 3 on l. For example, (4, 2, "l") is false. getLeafLabel passes
     * its division code and shelf_so in that order.
     */
    public static boolean isSpecialHandle(int shelfNumber, int index, String direction) {
        return (shelfNumber == 2 && index == 1 && direction.equals("l")) ||
                (shelfNumber == 4 && index == 0 && direction.equals("r")) ||
                (shelfNumber == 4 && index == 1 && direction.equals("r")) ||
                (shelfNumber == 4 && index == 3 && direction.equals("l"));
    }

    public static String getDoubleHemLabel(SeriesConfig config, int type) {
        // A null config returns null before the type is checked. For any other config the label
        // depends on type alone.
        if (config == null) return null;

        switch (type) {
            case 120:
                return "Hem_doi_dau_cua_di_truot";

            case 220:
                return "Hem_doi_dau_cua_so_truot";

            case 410:
            case 411:
                return "Hem_doi_dau_4_canh_cua_truot_quay";

            default:
                return null;
        }
    }

    /**
     * The string keys are the stored values, and the resource ids only give picker text.
     */
    public static ArrayList<OptionItemStr> getMaterialOptions() {
        ArrayList<OptionItemStr> list = new ArrayList<>();
        list.add(new OptionItemStr("nhom", R.string.nhom));
        list.add(new OptionItemStr("kinh", R.string.kinh_));
        list.add(new OptionItemStr("loi_thep", R.string.loi_thep));
        list.add(new OptionItemStr("phu_kien", R.string.phu_kien));
        list.add(new OptionItemStr("vat_tu_phu", R.string.vat_tu_phu));
        list.add(new OptionItemStr("nhan_cong", R.string.nhan_cong));
        return list;
    }

    /**
     * codeDivision 0 and any unlisted type return a new FabParam. A listed type returns a field of
     * params, and for most of them codeDivision 100 picks the V variant. For example, type 220
     * with codeDivision 100 gives params.vParams, and with any other nonzero code gives
     * params.cstrParams.
     */
    public static FabParam getFabParam(FabricationParams params, int type, int codeDivision, boolean groundLevel) {
        if (codeDivision == 0) {
            return new FabParam();
        }

        switch (type) {
            case 110:
            case 111:
                // For codes other than 100, a ground-level leaf (a door) picks cdmqParams and one
                // above it (a window in the door) picks csmqParams.
                return codeDivision == 100 ? params.cdmqVParams : (groundLevel ? params.cdmqParams : params.csmqParams);

            case 120:
                return codeDivision == 100 ? params.vParams : params.cdtrParams;

            // Types 130, 410 and 411 ignore codeDivision apart from the 0 check above.
            case 130:
                return params.cdxtParams;

            case 210:
                return codeDivision == 100 ? params.csmqVParams : params.csmqParams;

            case 211:
                return codeDivision == 100 ? params.vParams : params.csmqParams;

            case 220:
                return codeDivision == 100 ? params.vParams : params.cstrParams;

            case 310:
                return codeDivision == 100 ? params.cdtlVParams : params.cdtlParams;

            case 410:
            case 411:
                return params.ctqParams;

            case 500:
                return codeDivision == 100 ? params.vParams : params.csmqParams;

            default:
                return new FabParam();
        }
    }

    /**
     * Both calls reduce the angle modulo 522, so the name and the open flag describe the same
     * position. getAngleName needs setContext to have run.
     */
    public static AngleInfo getAngleInfo(float angle) {
        String name = getAngleName(angle);
        boolean isOpen = isInOpenSector(angle);
        return new AngleInfo(name, isOpen);
    }

    /**
     * Builds the default hardware for a cell. Series defaults for Oc and Sc are applied first, in
     * order group A, group B, then VF44, so a code listed in several groups keeps the last match.
     * Codes in no group keep HwConfig's own defaults. The switch on door_type then sets the rest
     * and may overwrite Oc and Sc.
     */
    public static HwConfig buildHwConfig(String door_code, int door_type, int codeLeafFull) {
        // Starts from HwConfig's own defaults. Each later step only overwrites fields.
        HwConfig hw = new HwConfig();
        // Default Oc/Sc by series code group
        for (String c : codesGroupA) {
            if (c.equals(door_code)) {
                hw.setOc(400);
                hw.setSc(400);
                break;
            }
        }
        for (String c : codesGroupB) {
            if (c.equals(door_code)) {
                hw.setOc(200);
                hw.setSc(200);
                break;
            }
        }
        for (String c : vf44Codes) {
            if (c.equals(door_code)) {
                hw.setOc(100);
                hw.setSc(100);
                break;
            }
        }

        // Leaf count of the layout code, read only by the sliding case. For example, codeLeafFull
        // 420 gives 4 and adds L3 431, while 220 gives 2 and leaves L3 at its default.
        int leaf = getLeafCount(codeLeafFull);
        // door_type values not in the switch, such as 0, leave the loop with only Oc and Sc
        // applied.
        switch (door_type) {
            case 110:
            case 111:

                // Layout codes 0 and 100 return early with only the series Oc and Sc applied.
                if (codeLeafFull == 0 || codeLeafFull == 100) return hw;
                // Layout 110 sets H1 501 and L1 330 and skips the Nh, Tr, Lc and L2 values set
                // below.
                if (codeLeafFull == 110) {
                    hw.setH1(501);
                    hw.setL1(330);
                    break;
                }
                // The two branches differ only in H1: 540 for most codes and 550 for sparlee
                // codes.
                if (!containsString(sparleeCodes, door_code)) {
                    hw.setH1(540);
                    hw.setNh(3);
                    hw.setL1(322);
                    hw.setTr(1200);
                    hw.setLc(920);
                    hw.setL2(712);
                } else {
                    hw.setH1(550);
                    hw.setNh(3);
                    hw.setL1(322);
                    hw.setTr(1200);
                    hw.setLc(920);
                    hw.setL2(712);
                }
                break;
            // Sliding types have no early return, so every layout code, including 0, gets these
            // values.
            case 120:
            case 220:
                hw.setL1(420);
                hw.setL2(420);
                if (leaf >= 4) hw.setL3(431);
                hw.setTr(1200);
                hw.setNw(2);
                hw.setWt(202);//mac dinh banh xe doi
                break;
            // Type 130 sets only Tr, so Oc and Sc keep the series defaults.
            case 130:
                hw.setTr(1200);
                break;
            case 210:
            case 211:
            case 500:
                // As for swing doors, codes 0 and 100 keep only the series Oc and Sc.
                if (codeLeafFull == 0 || codeLeafFull == 100) return hw;
                if (codeLeafFull == 110) {
                    hw.setH1(501);
                    hw.setL1(330);
                } else {
                    hw.setH1(501);
                    hw.setNh(2);
                    hw.setL1(320);
                    hw.setTr(600);
                    hw.setL2(712);
                }
                break;
            case 310:
                // For any other layout code, type 310 replaces Oc and Sc with -1 and 200, so the
                // series group values do not remain.
                if (codeLeafFull == 0 || codeLeafFull == 100) return hw;
                hw.setOc(-1);
                hw.setSc(200);
                hw.setH1(561);
                hw.setNh(1);
                hw.setL1(340);
                hw.setTr(1010);
                hw.setLc(912);
                hw.setL2(-1);
                break;
            case 410:
            case 411:
                // Only code 0 returns early here, so layout 100 still gets the full set, including
                // Oc, Lc overwritten with -1.
                if (codeLeafFull == 0) return hw;
                hw.setOc(-1);
                hw.setSc(400);
                hw.setH1(570);
                hw.setNh(4);
                hw.setL1(443);
                hw.setL2(715);
                hw.setTr(1106);
                hw.setWt(205);//banh xe ctq
                hw.setNw(2);
                hw.setLc(-1);
                break;
        }
        return hw;
    }

    /**
     * value matches the connector codes from getConnectorItems. Starting at the case for value,
     * each flag is tried in turn and the first one set wins. For example, value 0 with nk_nep 0
     * and nk_180 1 gives Thanh_noi_khung, while value 2 or 3 tries only nk_90. Value -1, any other
     * value, or no flag set gives null.
     */
    public static String getCornerConnectorLabel(SeriesConfig config, int value) {
        // Each case falls through to the next connector kind
        switch (value) {
            case 0:
                if (config.nk_nep == 1) return "Nep_noi_khung";
            case 1:
                if (config.nk_180 == 1) return "Thanh_noi_khung";
            case 2:
            case 3:
                if (config.nk_90 == 1) return "Thanh_noi_goc_90";
                break;
        }
        return null;
    }

    /**
     * The empty cell 0 is always first. Each flag equal to 1 then appends its door types in this
     * fixed order, and cd_mq and ctq add two each. A config with no flag set yields only the empty
     * item.
     */
    public static ArrayList<OptionItem> getDoorTypeItems(SeriesConfig config) {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(0, R.drawable.ss_0, R.string.o_trong));
        if (config.vach == 1) {
            list.add(new OptionItem(211, R.drawable.dt_211, R.string.he_vach));
        }
        if (config.cd_mq == 1) {
            list.add(new OptionItem(110, R.drawable.dt_110, R.string.he_cua_di_mo_quay_trong));
            list.add(new OptionItem(111, R.drawable.dt_111, R.string.he_cua_di_mo_quay_ngoai));
        }
        if (config.cs_mq == 1) {
            list.add(new OptionItem(210, R.drawable.dt_210, R.string.he_csmq));
        }
        if (config.cs_tr == 1) {
            list.add(new OptionItem(220, R.drawable.dt_220, R.string.he_cstr));
        }
        if (config.cd_tr == 1) {
            list.add(new OptionItem(120, R.drawable.dt_120, R.string.he_cdtr));
        }
        if (config.xt == 1) {
            list.add(new OptionItem(130, R.drawable.dt_130, R.string.he_cdxt));
        }
        if (config.cd_tl == 1) {
            list.add(new OptionItem(310, R.drawable.dt_310, R.string.he_cdtl));
        }
        if (config.ctq == 1) {
            list.add(new OptionItem(410, R.drawable.dt_410, R.string.he_ctq_trong));
            list.add(new OptionItem(411, R.drawable.dt_411, R.string.he_ctq_ngoai));
        }
        if (config.vom_vach == 1) {
            list.add(new OptionItem(500, R.drawable.dt_500, R.string.he_vom_vach));
        }
        return list;
    }

    /**
     * -1 is always first. Codes 0 to 3 match the values getCornerConnectorLabel switches on, and
     * codes 2 and 3 both depend on nk_90.
     */
    public static ArrayList<OptionItem> getConnectorItems(SeriesConfig config) {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, R.drawable.dt_0, R.string.khong));
        if (config.nk_nep == 1) list.add(new OptionItem(0, R.drawable.gdt_strip, R.string.nep_noi));
        if (config.nk_180 == 1) list.add(new OptionItem(1, R.drawable.gdt_180, R.string.do_tang_cung));
        if (config.nk_90 == 1) {
            list.add(new OptionItem(2, R.drawable.gdt_90, R.string.chuyen_goc_90));
            list.add(new OptionItem(3, R.drawable.gdt_90_lom, R.string.chuyen_goc_90_lom));
        }
        return list;
    }

    /**
     * 1106 is the Tr default that buildHwConfig sets for types 410 and 411.
     */
    public static ArrayList<OptionItem> getHandleCtqItems() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(1106, 0, R.string.tay_nam_ctq_600));
        list.add(new OptionItem(1108, 0, R.string.tay_nam_ctq_800));
        return list;
    }

    /**
     * 1010 is the Tr default that buildHwConfig sets for type 310.
     */
    public static ArrayList<OptionItem> getHydraulicHandleItems() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(1008, 0, R.string.tay_nam_thuy_luc_800));
        list.add(new OptionItem(1010, 0, R.string.tay_nam_thuy_luc_1000));
        list.add(new OptionItem(1012, 0, R.string.tay_nam_thuy_luc_1200));
        return list;
    }

    /**
     * 570 is the H1 default for types 410 and 411.
     */
    public static ArrayList<OptionItem> getCtqShelfItems() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(570, 0, R.string.ban_le_ctq));
        return list;
    }

    /**
     * 540 is the H1 that buildHwConfig gives non-sparlee layouts of types 110 and 111. 520 also
     * appears in getShelfItemsChuA.
     */
    public static ArrayList<OptionItem> getShelfItems2d() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(520, 0, R.string.ban_le_2d));
        list.add(new OptionItem(530, 0, R.string.ban_le_3d));
        list.add(new OptionItem(540, 0, R.string.ban_le_4d));
        return list;
    }

    /**
     * 550 is the H1 that buildHwConfig gives sparlee codes for types 110 and 111.
     */
    public static ArrayList<OptionItem> getShelfItemsDeo() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(550, 0, R.string.ban_le_deo));
        return list;
    }

    /**
     * 501 is the H1 default for types 210, 211 and 500, and for layout 110 in every swing type.
     */
    public static ArrayList<OptionItem> getShelfItemsChuA() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(501, 0, R.string.ban_le_chu_a));
        list.add(new OptionItem(502, 0, R.string.ban_le_chu_a_180));
        list.add(new OptionItem(520, 0, R.string.ban_le_2d));
        return list;
    }

    /**
     * 561 is the H1 default for type 310.
     */
    public static ArrayList<OptionItem> getShelfItemsSan() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(-1, 0, R.string.khong_ap_dung));
        list.add(new OptionItem(561, 0, R.string.ban_le_san_100));
        list.add(new OptionItem(562, 0, R.string.ban_le_san_150));
        list.add(new OptionItem(563, 0, R.string.ban_le_san_180));
        return list;
    }

    /**
     * Searches only the connector items this config offers. An id whose flag is off, such as 1
     * when nk_180 is 0, returns the empty string, just as an unknown id does. setContext must have
     * run before a matching label is read.
     */
    public static String getLabelById(int id, SeriesConfig config) {
        ArrayList<OptionItem> configItems = getConnectorItems(config);
        for (OptionItem item : configItems) {
            if (item.code == id) {
                return appContext.getResources().getString(item.nameId);
            }
        }
        return "";

    }

    /**
     * True only for type 120 with code XF93 or XF93-B and a non-null layout split on st v into
     * exactly two children. The first child must have no children, and no child of the second
     * child may have children of its own. For example, a layout whose second child has a child
     * with children returns false.
     */
    public static boolean isSimpleXf93Layout(SeriesConfig config, int doorType, LayoutRef selectedLayout) {
        if (doorType != 120) return false;
        if (!((config.code.equals("XF93") || config.code.equals("XF93-B")) &&
                selectedLayout != null && selectedLayout.ch.size() == 2 &&
                selectedLayout.st.equals("v") &&
                selectedLayout.ch.get(0).ch.size() == 0)) return false;

        if (selectedLayout.ch.get(1).ch.size() > 0) {
            for (LayoutRef subChild : selectedLayout.ch.get(1).ch) {
                if (subChild.ch.size() > 0) return false;
            }
        }
        return true;
    }

    /**
     * Each label is the code itself, and there is no not-applicable entry.
     */
    public static ArrayList<OptionItem> getOpeningTypeItems() {
        ArrayList<OptionItem> list = new ArrayList<>();
        list.add(new OptionItem(100, "100"));
        list.add(new OptionItem(110, "110"));
        list.add(new OptionItem(120, "120"));
        list.add(new OptionItem(130, "130"));
        return list;
    }

    /**
     * The string keys door and project are the stored values, and the resource ids only give
     * picker text.
     */
    public static ArrayList<OptionItemStr> getScopeOptions() {
        ArrayList<OptionItemStr> list = new ArrayList<>();
        list.add(new OptionItemStr("door", R.string.cho_cua_nay));
        list.add(new OptionItemStr("project", R.string.cho_tat_ca_cua));
        return list;
    }

    /**
     * A null door returns false. Only cells of type 110, 111 or 210 are checked, and the first one
     * whose non-null layout has children returns true; cells of other types are skipped whatever
     * their layout.
     */
    public static boolean hasLayoutChildren(GDoor selectedDoor) {
        if (selectedDoor != null) {
            for (DoorCell cell : selectedDoor.doorcells) {
                if (cell.type == 111 || cell.type == 110 || cell.type == 210) {
                    if (cell.layout != null && cell.layout.ch.size() > 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Division 100 picks a panel label and any other division a leaf or sliding label. index is
     * read only for 211 and 500, where XF55-100 with index 0 gets Nep_vach_nep_phu. Types 110 and
     * 130 never read config, and 410, 411 and unlisted types return null.
     */
    public static String getSealLabel(SeriesConfig config, int type, int index, int division) {
        if (type == 110) {
            return (division == 100) ? "Nep_vach_lien_cua" : "Nep_canh";
        }

        if (type == 111) {
            if (division == 100) return (config.kcd_chuyen_v == 1) ? "Nep_vach" : "Nep_vach_lien_cua";
            return "Nep_canh";
        }

        if (type == 120) {
            if (division == 100) return "Nep_vach";
            // For example, 120 with division 0 and nc_cd_tr 0 returns null, so that cell gets no
            // seal label.
            return (config.nc_cd_tr == 1) ? "Nep_cua_truot" : null;
        }

        if (type == 130) return "Nep_canh_xep_truot";

        if (type == 220) {
            if (division == 100) return "Nep_vach";
            return (config.nc_cs_tr == 1) ? "Nep_cua_truot" : null;
        }

        if (type == 310) {
            if (division == 100) return (config.kcd_chuyen_v == 1) ? "Nep_vach" : "Nep_vach_lien_cua";
            return "Nep_canh";
        }

        if (type == 410 || type == 411) return null;

        if (type == 210) {
            if (division == 100) return (config.kcs_chuyen_v == 1) ? "Nep_vach" : "Nep_vach_lien_cua";
            return "Nep_canh";
        }

        if (type == 211 || type == 500) {
            if (division == 100) return (config.code.equals("XF55-100") && index == 0) ? "Nep_vach_nep_phu" : "Nep_vach";
            return "Nep_canh";
        }

        return null;
    }



}
