/*
 * Sends account and payment milestones to reporting utilities. Registration and finished payments
 * go to both UMBuryingPointHelper and GDTActionUtils; activation, initialisation and bare amounts
 * go only to GDTActionUtils.
 */
package com.cn.melritia.helper;

import com.cn.melritia.MelritiaApplication;
import com.cn.melritia.util.GDTActionUtils;

public class ChannelDispenseHelper {

    public static void reportActivation(){
        GDTActionUtils.reportClick();
    }

    public static void initAdTracking(){
        // Uses the application instance as context, so no activity is needed.
        GDTActionUtils.reportWithContext(MelritiaApplication.getInstance());
    }

    public static void reportRegistration(){
        UMBuryingPointHelper.trackRegister();
        GDTActionUtils.reportDefault();
    }

    public static void reportAmount(float amount){
        GDTActionUtils.reportValue(amount);
    }

    public static void reportEvent(String productName,float amount){
        UMBuryingPointHelper.trackPaymentFinished(productName,amount);
        GDTActionUtils.reportNamedValue(productName,amount);
    }

}
