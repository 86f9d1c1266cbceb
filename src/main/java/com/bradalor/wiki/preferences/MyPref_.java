/*
 * Gives typed access to the private "MyPref" SharedPreferences file. Each reader method returns a
 * field helper keyed by its own method name, with a default of "" or 0. edit() returns an editor
 * whose field methods use the same keys and are typed to return the editor, so several values can
 * be set in one chain.
 */
package com.bradalor.wiki.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class MyPref_
    extends SharedPreferencesHelper
{

    private Context context_;

    public MyPref_(Context context) {
        // All instances share one preferences file, named "MyPref" and readable only by this app.
        super(context.getSharedPreferences("MyPref", Context.MODE_PRIVATE));
        context_ = context;
    }

    public MyPrefEditor_ edit() {
        return new MyPrefEditor_(getSharedPreferences());
    }

    public StringPrefField suggestionDefaultContact() {
        // Reads return "" until a value has been stored.
        return stringField("suggestionDefaultContact", "");
    }

    public IntPrefField newDestinationCount() {
        // Reads return 0 until a count has been stored.
        return intField("newDestinationCount", 0);
    }

    public StringPrefField newDestinationIds() {
        return stringField("newDestinationIds", "");
    }

    public static final class MyPrefEditor_
        extends EditorHelper<MyPrefEditor_>
    {

        /**
         * Package-private, so callers get an editor through edit() on the same preferences.
         */
        MyPrefEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<MyPrefEditor_> suggestionDefaultContact() {
            return stringField("suggestionDefaultContact");
        }

        public IntPrefEditorField<MyPrefEditor_> newDestinationCount() {
            return intField("newDestinationCount");
        }

        public StringPrefEditorField<MyPrefEditor_> newDestinationIds() {
            return stringField("newDestinationIds");
        }

    }

}
