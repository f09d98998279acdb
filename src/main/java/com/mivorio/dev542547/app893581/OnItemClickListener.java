/*
 * Callback that reports a click by the position of the clicked item.
 */
package com.mivorio.dev542547.app893581;

public interface OnItemClickListener {
    void onItemClick(int position);
}
