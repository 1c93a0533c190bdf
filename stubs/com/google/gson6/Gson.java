// Stand-in for the repackaged "gson6" Gson: hands on to the real Gson, honouring gson6's @SerializedName.
package com.google.gson6;

import com.google.gson.GsonBuilder;
import com.google.gson6.annotations.SerializedName;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class Gson {

    private static final com.google.gson.Gson DELEGATE = new GsonBuilder()
            .setFieldNamingStrategy(Gson::fieldName)
            .create();

    public String toJson(Object src) {
        return DELEGATE.toJson(src);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return DELEGATE.fromJson(json, typeOfT);
    }

    private static String fieldName(Field field) {
        SerializedName name = field.getAnnotation(SerializedName.class);
        return name != null ? name.value() : field.getName();
    }
}
