/*
 * Callback that takes a map whose key names the selected item.
 */
package com.zalrovik.mycourse.qpf;

import java.util.Map;

public interface More_Callbacks {
    void onItemSelected_more(Map<String, String> map);
}
