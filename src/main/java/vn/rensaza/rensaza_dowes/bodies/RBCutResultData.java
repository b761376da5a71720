/*
 * Response envelope whose data is parsed as one CutResultData object, with success and message.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import vn.rensaza.rensaza_dowes.business_models.CutResultData;

@Keep
public class RBCutResultData
{
    @Expose
    public int success;

    @Expose
    public String message;

    @Expose
    public CutResultData data;
}
