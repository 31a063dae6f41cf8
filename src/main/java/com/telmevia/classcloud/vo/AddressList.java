/*
 * Wraps a list of Address parsed from the "Address" key, which may be an array or a single object;
 * unlike Address it is not Serializable.
 */
package com.telmevia.classcloud.vo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressList  {
    private ArrayList<Address> address;
    public AddressList(){}
    /**
     * After this constructor the list is never null: a missing key leaves it empty and non-object
     * entries are skipped; the no-arg constructor leaves it null until setAddress.
     */
    public AddressList(JSONObject json){
        address = new ArrayList<Address>();
        JSONArray arrayAddress = json.optJSONArray("Address");
        if(arrayAddress != null){
            int addressLength = arrayAddress.length();
            for(int i=0;i<addressLength;i++){
                JSONObject item = arrayAddress.optJSONObject(i);
                if(item != null){
                    address.add(new Address(item));
                }
            }
        }else{
            JSONObject item = json.optJSONObject("Address");
            if(item != null){
                address.add(new Address(item));
            }
        }
    }

    public ArrayList<Address> getAddress() {
        return address;
    }
    public void setAddress(ArrayList<Address> address) {
        this.address = address;
    }
}
