/*
 * Looks up a string resource named id, then an underscore, then the current language, such as
 * title_pt, through the main activity, so References.initialize must have run. getIdentifier
 * returns 0 when no such resource exists.
 */
package com.garleno.bux.mobile.android.utils.system;

public class Language {
	
    public static String getLocalizedString(String id) {
    	
    	References reference = References.getInstance();
    	String suffix = reference.getLanguage();
    	
    	int resId = reference.getMainActivity().getResources().getIdentifier(id+"_"+suffix, "string", reference.getMainActivity().getPackageName());

        // Falls back to the resource key when no translation exists
    	String defaultText = id+"_"+suffix;
    	
    	return resId != 0 ? reference.getMainActivity().getResources().getString(resId) : defaultText;
    	
    }
    
}
