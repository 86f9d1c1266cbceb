/*
 * Declares three preference keys from which AndroidAnnotations builds the MyPref_ accessor class.
 */
package com.bradalor.wiki.preferences;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value=SharedPref.Scope.UNIQUE)
public interface MyPref {
    String suggestionDefaultContact();
    int newDestinationCount();
    String newDestinationIds(); 
}
