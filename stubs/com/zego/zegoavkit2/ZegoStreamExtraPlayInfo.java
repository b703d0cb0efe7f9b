/* Stand-in for the Zego live SDK (com.zego), which no registry serves: a plain host stand-in that plays nothing. */
package com.zego.zegoavkit2;

public class ZegoStreamExtraPlayInfo {
    public String[] flvUrls;
}
