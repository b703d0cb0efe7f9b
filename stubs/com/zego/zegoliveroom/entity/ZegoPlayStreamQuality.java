/* Stand-in for the Zego live SDK (com.zego), which no registry serves: a plain host stand-in that plays nothing. */
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
    public int peerToPeerDelay;
    public double vdecFps;
    public double vdjFps;
    public double vnetFps;
    public double vrndFps;
    public double vkbps;
}
