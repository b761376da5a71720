/*
 * Holds twelve integer settings that all start at -1. Values come from the no-argument
 * constructor, from a JSONObject read key by key, or from the setters. Each field is marked
 * @Expose for Gson, and @Keep keeps the class from being stripped or renamed during shrinking.
 */
package vn.rensaza.rensaza_dowes.graphics;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import org.json.JSONObject;

import vn.rensaza.rensaza_dowes.services.Util;

@Keep
public class HwConfig {
	private static final String TAG = "HwConfig";

	/**
	 * Every field defaults to -1, the same fallback the JSON constructor passes to Util.getInt, so
	 * a field reads -1 whenever no value was supplied, whichever constructor built the object.
	 */
	@Expose private int oc	= -1;
	@Expose private int sc	= -1;
	@Expose private int nh	= -1;
	@Expose private int h1	= -1;
	@Expose private int l1	= -1;
	@Expose private int l2	= -1;
	@Expose private int l3 	= -1;
	@Expose private int nw 	= -1;
	@Expose private int wt 	= -1;
	@Expose private int fd 	= -1;
	@Expose private int lc 	= -1;
	@Expose private int tr 	= -1;

	/**
	 * Leaves all twelve fields at their -1 defaults.
	 */
	public HwConfig() {
	}

	/**
	 * Each field is read from the JSON key spelled exactly like the field name, with -1 as the
	 * fallback.
	 */
	public HwConfig(JSONObject obj) {
		this.oc = Util.getInt(obj, "oc", -1);
		this.sc = Util.getInt(obj, "sc", -1);
		this.nh = Util.getInt(obj, "nh", -1);
		this.h1 = Util.getInt(obj, "h1", -1);
		this.l1 = Util.getInt(obj, "l1", -1);
		this.l2 = Util.getInt(obj, "l2", -1);
		this.l3 = Util.getInt(obj, "l3", -1);
		this.nw = Util.getInt(obj, "nw", -1);
		this.wt = Util.getInt(obj, "wt", -1);
		this.fd = Util.getInt(obj, "fd", -1);
		this.lc = Util.getInt(obj, "lc", -1);
		this.tr = Util.getInt(obj, "tr", -1);
	}

	public int getFd() {
		return fd;
	}

	public int getH1() {
		return h1;
	}

	public int getL1() {
		return l1;
	}

	public int getL2() {
		return l2;
	}

	public int getL3() {
		return l3;
	}

	public int getLc() {
		return lc;
	}

	public int getNh() {
		return nh;
	}

	public int getNw() {
		return nw;
	}

	public int getOc() {
		return oc;
	}

	public int getSc() {
		return sc;
	}

	public int getTr() {
		return tr;
	}

	public int getWt() {
		return wt;
	}

	public void setFd(int fd) {
		this.fd = fd;
	}

	public void setH1(int h1) {
		this.h1 = h1;
	}

	public void setL1(int l1) {
		this.l1 = l1;
	}

	public void setL2(int l2) {
		this.l2 = l2;
	}

	public void setL3(int l3) {
		this.l3 = l3;
	}

	public void setLc(int lc) {
		this.lc = lc;
	}

	public void setNh(int nh) {
		this.nh = nh;
	}

	public void setNw(int nw) {
		this.nw = nw;
	}

	public void setOc(int oc) {
		this.oc = oc;
	}

	public void setSc(int sc) {
		this.sc = sc;
	}

	public void setTr(int tr) {
		this.tr = tr;
	}

	public void setWt(int wt) {
		this.wt = wt;
	}
}
