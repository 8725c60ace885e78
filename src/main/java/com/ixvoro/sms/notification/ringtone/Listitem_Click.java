package com.ixvoro.sms.notification.ringtone;

/*Listner implement in  RingListFragment class
 * for set notify after item click
 *
 */
public interface Listitem_Click {
    /**
     * pos is the row's index in the adapter's list, read from the row's tag.
     */
    public void onItemClickListner(int pos);

}
