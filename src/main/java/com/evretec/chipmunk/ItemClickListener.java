/*
 * Declares one callback that receives an int position.
 */
package com.evretec.chipmunk;

public interface ItemClickListener {
    void onItemClick(int position);
}
