/*
 * Backs the city ListView. Each row shows the "city_title" string from one map in the list, plus a
 * check icon that is visible only when that title equals currentCity. Rows are recycled through a
 * ViewHolder kept in the view tag. Changing the current city through setCurrentCity or
 * setSelectedCity redraws the rows so the check moves.
 */
package com.calnolor.wirelesscityahyd.activity.cityLocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

import java.util.List;
import java.util.Map;

public class CityListAdapter extends BaseAdapter {
    /**View holder*/  
    public final class ViewHolder{  
        public TextView title; 
        public ImageView checkIcon;
    } 
      
        private List<Map<String, Object>> cities;  
        private LayoutInflater inflater;  
        private Context context ;
        private String currentCity = "";
        /**
         * Static, so all adapters share it. It is set to the icon of the most recently bound row
         * that matched currentCity, and it is not cleared when that row is later reused for
         * another city.
         */
        public static ImageView selectedIcon;
        public CityListAdapter(Context context, List<Map<String, Object>> maplist, String currentCity){    
            this.context = context;  
            this.cities = maplist;
            this.currentCity = currentCity;
            inflater = LayoutInflater.from(this.context);
        } 
        
        public void setCurrentCity(String currentCity)
        {
        	this.currentCity = currentCity;
        	// Re-binding the visible rows is what moves the check icon; without this call the old
        	// city stays marked until its row is bound again.
        	notifyDataSetChanged();
        }

        /** The name that the city lists of the hospital, highway and one-card screens call setCurrentCity by. */
        public void setSelectedCity(String city)
        {
        	setCurrentCity(city);
        }

        public int getCount() {  
            return cities.size();  
        }  
      
        public Object getItem(int position) {  
            return cities.get(position);  
        }  
      
        public long getItemId(int position) {  
            return position;  
        }  
      
        public View getView(int position, View convertView, ViewGroup parent) {  
                ViewHolder holder = null;    
                if (convertView == null) { 
                 
                    holder=new ViewHolder();      
                    convertView = inflater.inflate(R.layout.city_list, null);
                    holder.title = (TextView)convertView.findViewById(R.id.city_title);
                    holder.checkIcon = (ImageView)convertView.findViewById(R.id.city_imageview);
                    convertView.setTag(holder);      
                }else {    
                    holder = (ViewHolder)convertView.getTag();      
                }    
                
        	    // Each map must hold a non-null String under "city_title", because the cast and
        	    // the equals call below use it directly.
        	    String cityItemString = (String) cities.get(position).get("city_title");
        	    holder.title.setText(cityItemString); 
        	    if (cityItemString.equals(currentCity)) {
        	    	holder.checkIcon.setVisibility(View.VISIBLE);
        	    	selectedIcon = holder.checkIcon;
				}else{
					// A recycled view may still carry a visible icon from another row, so rows
					// that do not match must reset it. INVISIBLE keeps the icon's space, so titles
					// stay aligned.
					holder.checkIcon.setVisibility(View.INVISIBLE);
				}
        		return convertView;  
        }    
    }
