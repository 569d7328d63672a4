package com.evveza.classicmarketing;

import android.support.v7.app.AppCompatActivity;

/* Class
*
* <h1>IPAddressget</h1>
* The class used for static address.
* Ip address
*
* */
public class IPAddressget extends AppCompatActivity {

    /**
     * <p>Used to store static IP address</p>
     */
    public static final String ipaddress =  "http://203.0.113.6:90/classicmarketing/";

    /**
     * <p>Used to store static upload address</p>
     */
    public static final String uploadfilesname = "http://203.0.113.4:8888/AndroidUpload/";

    /**
     * <p>Message shown when there is no internet connection</p>
     */
    public static final String Checkinternet = "Kindly Check Your Internet connections";

}
