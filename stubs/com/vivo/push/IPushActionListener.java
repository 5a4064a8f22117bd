// Stand-in for vivo's push SDK (see README).
package com.vivo.push;

public interface IPushActionListener {
    /** 0 on success, an error code otherwise. */
    void onStateChanged(int state);
}
