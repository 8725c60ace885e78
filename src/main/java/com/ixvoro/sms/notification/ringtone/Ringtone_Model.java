package com.ixvoro.sms.notification.ringtone;

/* This class bind data for fetched mp3 file
 */
public class Ringtone_Model {
    /**
     * id stays 0 for rows loaded from DBHelper. The string fields start empty instead of null.
     */
    int id;
    String Name = "";
    String Path = "";
    String Size = "";
    String A_name = "";
    String Artist = "";
}
