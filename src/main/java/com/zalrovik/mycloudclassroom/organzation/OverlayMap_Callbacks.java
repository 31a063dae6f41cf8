/*
 * Single-method callback interface that hands a String-keyed map to its implementer.
 */
package com.zalrovik.mycloudclassroom.organzation;

import java.util.Map;

public interface OverlayMap_Callbacks {

    public void onOverlaymapCallbacks(Map<String,Object> map);
}
