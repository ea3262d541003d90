/*
 * Keeps a process-wide list of allowed host names and checks URLs against it. loadWhiteList
 * fetches a JSON array of strings over HTTP on a new thread and appends each entry to the shared
 * Vector, and isWhiteListDomain reads that same Vector. Until the download finishes, or if it
 * fails, the list stays empty and every URL is accepted.
 */
package com.selririx.sdk;

import android.net.Uri;
import android.util.Log;

import com.selririx.sdk.util.HTTPUtil;

import java.util.Locale;
import java.util.Vector;

import org.json.JSONArray;

public class DomainWhiteList {
	private static Vector<String> WHITE_LIST = new Vector<String>();
	public static void main(String[] args) {
    	
    }
    
    public static void loadWhiteList(){
        new Thread(){
            public void run() {
                try {
                    // The current time in the rnd query parameter makes each request URL
                    // different.
                    String url = "http://whitelist-host.example/pay/game/resource/assets/html/whitelist.json?rnd="+System.currentTimeMillis();
                    String returnStr = HTTPUtil.SendGetRequest(url);
                    JSONArray list = new JSONArray(returnStr);
                    // Entries are appended, not replaced, so a second load adds duplicates;
                    // duplicates do not change the match result.
                    for(int i = 0;i<list.length();i++){
                    	WHITE_LIST.add(list.getString(i));
                    }
                } catch (Exception e) {
                    Log.e("duowan sdk list", e.toString());
                }
            }
        }.start();
   }
    
    public static boolean isWhiteListDomain(String url){
    	// A null URL, or one that Uri cannot find a host in, leaves host null and goes to the
    	// final return.
    	String host = url == null ? null : Uri.parse(url).getHost();
    	if(host != null && WHITE_LIST.size() != 0){
    		host = host.toLowerCase(Locale.US);
    		for(int i = 0;i<WHITE_LIST.size();i++){
        		String domain = WHITE_LIST.get(i).toLowerCase(Locale.US);
        		// Matching ignores case and needs an exact host or a dot boundary: with domain
        		// "example.com", "example.com" and "a.Example.com" match but "badexample.com" does
        		// not.
        		if(host.equals(domain) || host.endsWith("." + domain)){
        			return true;
        		}
        	}
    		return false;
    	}
    	// Reached with a null host or an empty list: an empty list accepts everything, while a
    	// non-empty list rejects a URL with no host.
    	return WHITE_LIST.size() == 0;
    }
}
