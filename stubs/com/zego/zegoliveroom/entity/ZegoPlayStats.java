/* Stand-in for the Zego live SDK (com.zego), which no registry serves: a plain host stand-in that plays nothing. */
package com.zego.zegoliveroom.entity;

public class ZegoPlayStats {
}
