/*
 * Looks up one text value in an XML resource by a dotted path under a root configuration element.
 * It streams through the tags with a pull parser and tracks how far along the path it has matched.
 * The requested name itself is returned, trimmed, when no value is found or parsing fails.
 */
package com.garleno.bux.mobile.android.utils.xml;

import android.content.res.XmlResourceParser;

import com.garleno.bux.mobile.android.utils.system.References;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigurationXMLReader {

	public static String readConfiguration(int res, String name){
		// Falls back to the requested name when no value is found.
		String returnValue = name;
		// For example "server.url" becomes ["server","url"], and with the root prepended the
		// search path is ["configuration","server","url"].
		String[] contentPath = name.split("\\.");

		// Configuration root preceeding string array.
		String[] objectPath = new String[]{"configuration"};

		// Combining to one configuration path tag array.
		String[] tagsToSearch = new String[contentPath.length + objectPath.length];
		System.arraycopy(objectPath, 0, tagsToSearch, 0, objectPath.length);
		System.arraycopy(contentPath, 0, tagsToSearch, objectPath.length, contentPath.length);

		// Parsing ..
		XmlResourceParser parser = References.getInstance().getMainActivity().getResources().getXml(res);
		try {
			// Steps past the document start event before the loop reads the remaining events.
			parser.next();

			int eventType = parser.getEventType();
			int currentTagPosition = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG){
					// The position only advances when the tag's name equals the next expected path
					// element, and unrelated tags leave it alone. For the example path, text is
					// taken once configuration, server and url have all been entered, at position
					// 3.
					if (currentTagPosition < tagsToSearch.length && parser.getName().equals(tagsToSearch[currentTagPosition])){
						currentTagPosition++;
					}
				} else if (eventType == XmlPullParser.END_TAG){
					if (parser.getName().equals(tagsToSearch[currentTagPosition-1])){
						currentTagPosition--;
					}
				}else if(eventType == XmlPullParser.TEXT){
					if (currentTagPosition == tagsToSearch.length){
						// Each text event at full depth overwrites the value, so with repeated
						// matching elements the last one wins.
						returnValue = parser.getText();
					}
				}

				eventType = parser.next();
			}
			
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return returnValue.trim();
	}
}
