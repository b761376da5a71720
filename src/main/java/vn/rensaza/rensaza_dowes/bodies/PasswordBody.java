/*
 * Request body holding a single password string under the JSON key password.
 */
package vn.rensaza.rensaza_dowes.bodies;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class PasswordBody
{
    @Expose
    public String password;

    public PasswordBody(String password)
    {
        this.password = password;
    }
}
