/*
 * Pairs a caption and a content text, both read and written by Gson.
 */
package vn.rensaza.rensaza_dowes.business_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class PolicyItem {
  @Expose public String caption;
  @Expose public String content;
}
