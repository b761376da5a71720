/*
 * Holds the settings of one door series as public fields. All of them carry @Expose, so the
 * @Expose-only Gson in Util writes and reads every one. @Keep stops shrinking from removing or
 * renaming the class and its fields. Util.attachSeriesData puts the config found by
 * ThisApp.findSeriesConfig for a series on a design, and Util.convertDoor then replaces it with
 * the config it is given.
 */
package vn.rensaza.rensaza_dowes.graphics;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

/**
 * Settings of one door series (static/series-config): its code and the int flags (0 or 1, or a
 * count) the door model and the dialogs read.
 */
@Keep
public class SeriesConfig {
	@Expose public String code;
	/**
	 * Each field name is also its JSON key, so renaming a field changes the key it is written and
	 * read under.
	 */
	@Expose public int ccd_mq_chia;
	@Expose public int ccd_tr_4c;
	@Expose public int ccd_tr_chia;
	@Expose public int ccd_xt_chia;
	@Expose public int ccs_mq_chia;
	@Expose public int ccs_tr_4c;
	@Expose public int ccs_tr_chia;
	@Expose public int ccv_cd_duoi;
	@Expose public int cd_mq;
	@Expose public int cd_tl;
	@Expose public int cd_tr;
	@Expose public int cd_tr_3r;
	@Expose public int cd_tr_dtr;
	@Expose public int cd_tr_nm;
	@Expose public int cdt_ray_duoi;
	@Expose public int ck_mq;
	@Expose public int cpc;
	@Expose public int cs_mq;
	@Expose public int cs_tr;
	@Expose public int cs_tr_dtr;
	@Expose public int cs_tr_nm;
	@Expose public int cst_ray_duoi;
	@Expose public int ctq;
	@Expose public int dcc_rieng;
	@Expose public int dck_rieng;
	@Expose public int dd_cd;
	@Expose public int dd_cs;
	@Expose public int kcd_chuyen_v;
	@Expose public int kcd_tr_4c;
	@Expose public int kcs_chuyen_v;
	@Expose public int kcs_tr_4c;
	@Expose public int kv_chuyen_cs;
	@Expose public int ls_cd;
	@Expose public int ls_cs;
	@Expose public int ls_vach;
	@Expose public int nc_cat;
	@Expose public int nc_cd_mq;
	@Expose public int nc_cd_tr;
	@Expose public int nc_cs_mq;
	@Expose public int nc_cs_tr;
	@Expose public int nc_vat;
	@Expose public int nk_180;
	@Expose public int nk_90;
	@Expose public int nk_nep;
	@Expose public int nk_vat;
	@Expose public int nv_cat;
	@Expose public int nv_vat;
	@Expose public int vach;
	@Expose public int vat_lieu;
	@Expose public int vom_vach;
	@Expose public int xt;
}
