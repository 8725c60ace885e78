package com.ixvoro.sms.notification.ringtone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

// Launcher: shows one of the three lists at a time and opens the search screen
public class MainActivity extends AppCompatActivity {
    /**
     * The list the player reads; a list's adapter puts its rows here before it opens the player.
     */
    public static ArrayList<Ringtone_Model> Ringtone_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Show_Fragment(new RingListFragment());
    }

    public void Btn_Ringtones(View view) {
        Show_Fragment(new RingListFragment());
    }

    public void Btn_Top20(View view) {
        Show_Fragment(new Top20Fragment());
    }

    // a new fragment reads the database again, so rows downloaded since show
    public void Btn_Downloaded(View view) {
        Show_Fragment(new DownloadedFragment());
    }

    public void Btn_Search(View view) {
        startActivity(new Intent(this, SearchAct.class));
    }

    private void Show_Fragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
