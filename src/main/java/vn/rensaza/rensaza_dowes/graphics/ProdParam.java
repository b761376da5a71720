package vn.rensaza.rensaza_dowes.graphics;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
@SuppressWarnings("WeakerAccess")
public class ProdParam {
    @Expose
    public String series = "XF55";

    /**
     * No field is range-checked here. Zero, negative or missing values pass straight into the
     * geometry that reads them.
     */
    @Expose
    public float khung_cd = 0;              //khung cuarangdody
    @Expose
    public float khung_cd_ra_canh = 0;
    @Expose
    public float khung_cd_ra_do = 0;
    @Expose
    public float khung_cd_ra_nep = 0;
    @Expose
    public float khung_cd_ra_chuyen = 0;

    @Expose
    public float khung_cs = 0;              //khung cuachoneodody
    @Expose
    public float khung_cs_ra_canh = 0;
    @Expose
    public float khung_cs_ra_do = 0;
    @Expose
    public float khung_cs_ra_nep = 0;
    @Expose
    public float khung_cs_ra_chuyen = 0;

    @Expose
    public float khung_v = 0;               //khung vach
    @Expose
    public float khung_v_ra_do = 0;         //khung vach ra do d
    @Expose
    public float khung_v_ra_nep = 0;         //khung vach ra nep d
    @Expose
    public float khung_v_ra_chuyen = 0;

    @Expose
    public float kc_mq = 0;
    @Expose
    public float kc_v = 0;              //lech tu khung vach so voi may quat
    @Expose
    public float kc_v_ra_nep = 0;         //lech tu khung vach so voi may quat ra nep d

    @Expose
    public float dck = 0;                   //do chenh khung
    @Expose
    public float dck_ra_canh = 0;           //do chenh khung ra canh % tru
    @Expose
    public float dck_ra_do = 0;             //do chenh khung ra do d
    @Expose
    public float dck_ra_nep = 0;             //do chenh khung ra nep d
    @Expose
    public float dck_ra_chuyen = 0;
    @Expose
    public float dck_cs = 0;                   //do chenh khung
    @Expose
    public float dck_cs_ra_canh = 0;           //do chenh khung ra canh % tru
    @Expose
    public float dck_cs_ra_do = 0;             //do chenh khung ra do d
    @Expose
    public float dck_cs_ra_nep = 0;             //do chenh khung ra nep d
    @Expose
    public float dck_cs_ra_chuyen = 0;

    @Expose
    public float dcv = 0;                   //do chenh canh vach
    @Expose
    public float dcv_ra_canh = 0;           //do chenh canh vach ra canh % tru
    @Expose
    public float dcv_ra_do = 0;             //do chenh canh vach ra do d
    @Expose
    public float dcv_ra_nep = 0;             //do chenh canh vach ra nep d
    @Expose
    public float dcv_ra_chuyen = 0;

    @Expose
    public float dcc = 0;                   //do chenh canh
    @Expose
    public float dcc_ra_do = 0;             //do chenh canh ra do d
    @Expose
    public float dcc_ra_nep = 0;             //do chenh canh ra nep d
    @Expose
    public float dcc_cs = 0;                   //do chenh canh
    @Expose
    public float dcc_cs_ra_do = 0;             //do chenh canh ra do d
    @Expose
    public float dcc_cs_ra_nep = 0;             //do chenh canh ra nep d

    @Expose
    public float khung_v_daocs = 0;         //khung vach dao chon eo
    @Expose
    public float daovach = 0;

    @Expose
    public float canh_cd = 0;               //canh cua ra rang do
    @Expose
    public float canh_cd_ra_do = 0;         //canh cua ra do d
    @Expose
    public float canh_cd_ra_nep = 0;         //canh cua ra nep d
    @Expose
    public float canh_cd_duoi = 0;
    @Expose
    public float canhbt_cd_ra_do = 0;         //canh bang trang ra do d
    @Expose
    public float canhbt_cd_ra_nep = 0;         //canh bang trang ra nep d

    @Expose
    public float canh_cs = 0;               //canh cua ra choneo do
    @Expose
    public float canh_cs_ra_do = 0;         //canh cua ra do d
    @Expose
    public float canh_cs_ra_nep = 0;         //canh cua ra nep d

    @Expose
    public float khung_cst_dung = 0;        //khung cuarangdody stainless khung dung stainless
    @Expose
    public float khung_cst_tren = 0;
    @Expose
    public float khung_cst_duoi = 0;
    @Expose
    public float khung_cst_tren_ra_do = 0;
    @Expose
    public float khung_cst_duoi_ra_do = 0;
    @Expose
    public float canh_cst_dtr = 0;
    @Expose
    public float canh_cst_dm = 0;
    @Expose
    public float canh_cst_tren = 0;
    @Expose
    public float canh_cst_duoi = 0;
    @Expose
    public float canh_cst_dtr_ra_do = 0;
    @Expose
    public float canh_cst_dm_ra_do = 0;
    @Expose
    public float canh_cst_ra_nep = 0;
    @Expose
    public float dcc_cst = 0;
    @Expose
    public float dcc_cst_ra_do = 0;
    @Expose
    public float dcc_cst_ra_nep = 0;

    @Expose
    public float khung_cdt_dung = 0;        //khung cuarangdody thanh phan thanh dung
    @Expose
    public float khung_cdt_tren = 0;
    @Expose
    public float khung_cdt_duoi = 0;
    @Expose
    public float khung_cdt_dung_ra_ngang = 0;
    @Expose
    public float canh_cdt_dtr = 0;
    @Expose
    public float canh_cdt_dm = 0;
    @Expose
    public float canh_cdt_tren = 0;
    @Expose
    public float canh_cdt_duoi = 0;
    @Expose
    public float canh_cdt_dtr_ra_do = 0;
    @Expose
    public float canh_cdt_dm_ra_do = 0;
    @Expose
    public float canh_cdt_ra_nep = 0;
    @Expose
    public float dcc_cdt = 0;
    @Expose
    public float dcc_cdt_ra_do = 0;
    @Expose
    public float dcc_cdt_ra_nep = 0;

    @Expose
    public float khung_xt_dung = 0;
    @Expose
    public float khung_xt_tren = 0;
    @Expose
    public float khung_xt_duoi = 0;
    @Expose
    public float khung_xt_dung_ra_canh = 0;
    @Expose
    public float khung_xt_tren_ra_canh = 0;
    @Expose
    public float khung_xt_duoi_ra_canh = 0;

    @Expose
    public float canh_ra_opchan = 0;        //canh cua ra op chan
    @Expose
    public float canh_cd_ra_dd = 0;         //canh cua di ra dau duoi
    @Expose
    public float canh_cs_ra_dd = 0;         //canh cua choneo di ra dd

    @Expose
    public float nep_noi_khung = 0;            //chieu rong nep khung don
    @Expose
    public float thanh_noi_khung = 0;            //chieu rong thanh khung doi

    @Expose
    public float nep_doi_dau = 0;            //chieu rong nep khung cho khung doi dau
    @Expose
    public float nep_moc = 0;               //phu phia ngoai~ cua khung thanh cho nep khung hom
    @Expose
    public float lech_2_canh_moc = 0;
    @Expose
    public float phu_dao_canh = 0;          //so voi khung ngoai khi di dao het a lo
    @Expose
    public float rong_pano = 0;          //rong pano

    @Expose
    public float khung_cdt_tren_fix = 0;
    @Expose
    public float khung_cv_ra_nep = 0;
    @Expose
    public float dck_cv_ra_nep = 0;
    @Expose
    public float khung_cs_cv_ra_nep = 0;
    @Expose
    public float dck_cs_cv_ra_nep = 0;
    @Expose
    public float canh_cd_hem_nguoc = 0;

    /**
     * SashCell.createLouvers uses this as the width of all four mitred members around a louver
     * cell. It is subtracted twice from the cell height before slats are spaced.
     */
    @Expose
    public float khung_la_sach = 0;
    /**
     * Louver slats are inset by this amount from both the left and right edges of the cell.
     */
    @Expose
    public float khung_ra_la_sach = 0;
    /**
     * Slat width in createLouvers. Half of (this minus la_sach_kc0) is how far the first slat
     * starts below the inner bottom edge.
     */
    @Expose
    public float cao_la_sach = 0;
    @Expose
    public float rong_la_sach = 0;
    /**
     * Subtracted from both the slat width and the inner height. The slat count is round((inner
     * height - this) / 50), so only a result of 25 or more gives a non-zero count.
     */
    @Expose
    public float la_sach_kc0 = 0;

    /**
     * These three start non-zero while every other measure starts at 0. A document lacking these
     * keys still gets these widths.
     */
    @Expose
    public float rong_nk_180 = 30;
    @Expose
    public float rong_nk_90 = 110;
    @Expose
    public float rong_nk_90_lom = 0;
    @Expose
    public float rong_nk_135 = 100;
    @Expose
    public float cao_nep_vach = 0;

    @Expose
    public float khung_ctq_dung = 0;
    @Expose
    public float khung_ctq_dung_ra_ngang = 0;
    @Expose
    public float khung_ctq_dung_ra_canh = 0;
    @Expose
    public float khung_ctq_ngang = 0;
    @Expose
    public float khung_ctq_ngang_ra_ray = 0;
    @Expose
    public float canh_ngang_tren_ctq = 0;
    @Expose
    public float canh_ngang_duoi_ctq = 0;
    @Expose
    public float canh_dung_ben_ctq = 0;
    @Expose
    public float canh_dung_giua_ctq = 0;
    @Expose
    public float canh_dung_moc_ctq = 0;
    @Expose
    public float ray_dong_ctq = 0;
    @Expose
    public float ray_tinh_ctq = 0;
    @Expose
    public float ray_dong_ctq_ra_canh = 0;
    @Expose
    public float canh_tren_ctq_cao_moc = 0;
    @Expose
    public float canh_ben_giua_ctq_day = 0;
    @Expose
    public float chenh_canh_mo_ngoai_ctq = 0;
    @Expose
    public float chenh_ray_dong_mo_ngoai_ctq = 0;
    @Expose
    public float do_ho_bo_chuyen_doi_ctq = 0;

    @Expose
    public float nc_vat_ra_nep = 0;
    @Expose
    public float nv_vat_ra_nep = 0;
    @Expose
    public float nk_vat_ra_nep = 0;
}
