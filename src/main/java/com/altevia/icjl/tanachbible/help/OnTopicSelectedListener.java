/*
 * Callback that receives the topic id from a tapped help link.
 */
package com.altevia.icjl.tanachbible.help;

public interface OnTopicSelectedListener {
    void onTopicSelected(int id);
}
