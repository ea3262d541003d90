package com.melvera.cmallmedialib.beans;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/** One suggested question of a hot-topic card. Its text form is JSON, so a list of them prints as a JSON array. */
public class CMQuestionBean implements Serializable {
    private String q;

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    @Override
    public String toString() {
        try {
            // A null q prints as "", so the text stays valid JSON: q of hi gives {"q":"hi"}.
            return new JSONObject().put("q", q == null ? "" : q).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
