/*
 * Builds a Main_CustomAdapter_Search from a context cast to Activity and keeps it in a static
 * field; getAdapter returns the most recently built one, or null before any instance exists.
 */
package com.cydevel.android;

import android.app.Activity;
import android.content.Context;

public class SearchResultAdapter {
    static class SearchResultAdapterStatic{
        Context c;
        String state,subsidiary;
        static Main_CustomAdapter_Search adapter;
        SearchResultAdapterStatic(Context c,String state,String subsidiary){
            this.c=c;
            this.state=state;
            this.subsidiary=subsidiary;
            adapter=new Main_CustomAdapter_Search((Activity) c, state,subsidiary);
        }
        public static Main_CustomAdapter_Search getAdapter(){
            return adapter;
        }
    }

}
