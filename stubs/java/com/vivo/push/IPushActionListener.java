// Stand-in for a phone maker push SDK's listener for turning push on or off; state 0 means done.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
