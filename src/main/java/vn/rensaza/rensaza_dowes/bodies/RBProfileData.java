/*
 * Response envelope carrying success, message and a list of ProfileData entries, the type of
 * ThisApp.profileDataList.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

import vn.rensaza.rensaza_dowes.business_models.ProfileData;

@Keep
public class RBProfileData
{
    @Expose
    public int success;

    @Expose
    public String message;

    @Expose
    public List<ProfileData> data;
}
