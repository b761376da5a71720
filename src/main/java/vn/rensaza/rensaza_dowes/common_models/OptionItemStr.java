/*
 * Option entry carrying a code plus either a name string or an int nameId, with optional icon,
 * group, active flag and ext text. Only code and name carry @Expose; each constructor sets its own
 * subset of fields and leaves the rest at 0, false or null.
 */
package vn.rensaza.rensaza_dowes.common_models;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class OptionItemStr {
    @Expose
    public String code;
    @Expose
    public String name;
    public int group = 0;
    public int icon = 0;
    public int nameId = 0;
    public boolean active = false;
    public String ext;

    public OptionItemStr() {
    }

    public OptionItemStr(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public OptionItemStr(String code, String name, String ext) {
        this.code = code;
        this.name = name;
        this.ext = ext;
    }

    public OptionItemStr(String code, int nameId) {
        this.code = code;
        this.nameId = nameId;
    }

    public OptionItemStr(String code, int icon, int nameId) {
        this.code = code;
        this.icon = icon;
        this.nameId = nameId;
    }
}
