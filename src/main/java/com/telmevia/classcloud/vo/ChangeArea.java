/*
 * Splits a city-picker reply into two City lists, hot cities and all cities, each parsed from its
 * own key by the same rule: an array of objects, or one object taken as a single-element list.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeArea  {
    private ArrayList<City> hotCity;
    private ArrayList<City> allCity;
    public ChangeArea(){}
    public ChangeArea(JSONObject json){
        this.hotCity = new ArrayList<City>();
        this.allCity = new ArrayList<City>();

        // The local names hotCity and allCity shadow the fields, so the this. prefix on each add
        // is what targets the lists; the locals hold the raw JSONArray values.
        JSONArray hotCity = json.optJSONArray("hotCity");
        if(hotCity != null){
            int aDCellLength = hotCity.length();
            for(int i=0;i<aDCellLength;i++){
                JSONObject item = hotCity.optJSONObject(i);
                if(item != null){
                    this.hotCity.add(new City(item));
                }
            }
        }else{
            JSONObject item = json.optJSONObject("hotCity");
            if(item != null){
                this.hotCity.add(new City(item));
            }
        }

        JSONArray allCity = json.optJSONArray("allCity");
        if(allCity != null){
            // Non-object entries are skipped, so an "allCity" array of 10 items with one null
            // yields 9 cities; a missing key leaves the list empty, not null.
            int aDCellLength = allCity.length();
            for(int i=0;i<aDCellLength;i++){
                JSONObject item = allCity.optJSONObject(i);
                if(item != null){
                    this.allCity.add(new City(item));
                }
            }
        }else{
            JSONObject item = json.optJSONObject("allCity");
            if(item != null){
                this.allCity.add(new City(item));
            }
        }
    }
    public ArrayList<City> getHotCity() {
        return hotCity;
    }
    public void setHotCity(ArrayList<City> hotCity) {
        this.hotCity = hotCity;
    }
    public ArrayList<City> getAllCity() {
        return allCity;
    }
    public void setAllCity(ArrayList<City> allCity) {
        this.allCity = allCity;
    }
}
