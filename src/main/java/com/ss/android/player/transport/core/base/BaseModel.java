/*
 * Fills model fields by reflection from a JSON object, walking from the runtime class up to, but
 * not including, BaseModel, so both declared and inherited fields are set.
 */
package com.ss.android.player.transport.core.base;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the models a response is read into. Fields are set by name from the JSON answer, so
 * models need no setters.
 */
public class BaseModel {

    /**
     * Sets each field of this model that json names; a field of a BaseModel type is read from
     * the nested object. Fields json does not name keep their values.
     */
    public void read(JSONObject json) throws JSONException {
        for (Class<?> type = getClass(); type != BaseModel.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                // Static fields and keys absent from json are skipped; for example PageState given
                // {"offset":20,"extra":1} sets offset to 20 and ignores extra.
                if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName())) {
                    continue;
                }
                Object value = json.get(field.getName());
                try {
                    if (BaseModel.class.isAssignableFrom(field.getType())) {
                        BaseModel model = (BaseModel) field.getType().getDeclaredConstructor().newInstance();
                        // A nested model needs a no-argument constructor and a JSON object value;
                        // anything else ends in the catch below.
                        model.read((JSONObject) value);
                        value = model;
                    }
                    field.setAccessible(true);
                    field.set(this, value);
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // Reflection and type errors, such as a string value for an int field, are
                    // rethrown as JSONException naming the field.
                    throw new JSONException(field.getName() + ": " + e);
                }
            }
        }
    }
}
