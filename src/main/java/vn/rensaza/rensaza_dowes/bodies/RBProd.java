/*
 * Response envelope whose data is a list of ProdParam entries, the type ThisApp.findProdParam
 * matches by series.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.graphics.ProdParam;

@Keep
public class RBProd
{
    @Expose
    public int success;

    @Expose
    public String message;

    @Expose
    public List<ProdParam> data;
}
