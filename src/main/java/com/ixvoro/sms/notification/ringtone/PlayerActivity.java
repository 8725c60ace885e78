/*
 * Plays one entry of MainActivity.Ringtone_list, picked by the "Pos" extra, either by streaming
 * its URL or from a copy already saved under the Download folder. It lets the user step through
 * the list, download the file, share it, or set it as ringtone, notification or alarm sound. Each
 * track change builds a new MediaPlayer, attaches the listeners kept in fields and goes through
 * Prepare, which may show an interstitial first and leave the Preparing task to the ad's close
 * handler. Downloads run in DownloadFileAsync behind a progress dialog; a finished one stores the
 * entry in DBHelper, reports it to the server and retries any share or set action whose button tag
 * is "1". Pos, Path, rfile and mp are shared by all these steps, and Constants.adcount counts
 * prepares between interstitials.
 */
package com.ixvoro.sms.notification.ringtone;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PlayerActivity extends AppCompatActivity {
	
	/**
	 * Replaced by a new instance on each track change. The callbacks below are attached to the
	 * instance created in onCreate, and Prepare attaches them to each new one.
	 */
	MediaPlayer mp;
	MediaPlayer.OnCompletionListener onCompletion;
	MediaPlayer.OnPreparedListener onPrepared;
	MediaPlayer.OnBufferingUpdateListener onBufferingUpdate;
	TextView txttotaltime,txttitle,txtartist,txttime,txtalbum,txt_filesize;
	SeekBar seekbar;
	ProgressBar pb,spinner1,spinner;
	Timer timer;
	Dialog dialog;
	int Pos=0;
	File rfile;
	ImageButton img_next;
	public  static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	TextView cur_val;// percentage of downloading
	ImageButton img_pre;
	ImageButton img_play;
	String Path = "";
	DBHelper mydb;
	String FolderPath="";	
	
	/**
	 * Turns milliseconds into "mm:ss" and drops whole hours; for example 3,725,000 ms gives
	 * x=3725, seconds 5, then x=62, minutes 2, so "02:05".
	 */
	public String Gettime(long duration) {

		long x = duration / 1000;
		long seconds = x % 60;
		x /= 60;
		long minutes = x % 60;


		return String.format("%02d:%02d", minutes, seconds);
		
	}
	/**
	 * A single interstitial is reused: refreshAd loads it, and Show_Ads_Lis gives it the close
	 * handler that starts Preparing.
	 */
	private InterstitialAd interstitialAd;
	/**
	 * True while the interstitial shown by Btn_Download is open; closing that one prepares nothing.
	 */
	boolean downloadAd;
	LinearLayout adContainer;
	

	/**
	 * Called once from onCreate before any show, so the listener is in place by the time onCreate
	 * or Prepare may show the ad.
	 */
	private void refreshAd() {

			adContainer.removeAllViews();

			interstitialAd.loadAd(new AdRequest.Builder().build());

			Show_Ads_Lis();
		
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);
		spinner=findViewById(R.id.progressBar);
		spinner1=findViewById(R.id.progressBar1);
		img_next=findViewById(R.id.Img_next);
		img_pre=findViewById(R.id.Img_Previous);
		img_play=findViewById(R.id.Img_play);
		spinner.getIndeterminateDrawable().setColorFilter(0xffe1e1e1, android.graphics.PorterDuff.Mode.MULTIPLY);
		spinner1.getIndeterminateDrawable().setColorFilter(0xffe1e1e1, android.graphics.PorterDuff.Mode.MULTIPLY);
		mydb=new DBHelper(this);

		MobileAds.initialize(PlayerActivity.this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		// Ad requests from the listed device are served as test ads.
		List<String> testDeviceIds = Arrays.asList("DA7AD9C3F0C3297B1D0201D01C19C94D");
		RequestConfiguration configuration =
				new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		MobileAds.setRequestConfiguration(configuration);

		adContainer = findViewById(R.id.banner_container);

		Constants.Show_Banner_Big(PlayerActivity.this,adContainer);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.full));
		refreshAd();
		// mkdir makes only one level, so the Download folder is created before the app's subfolder
		// inside it.
		File folder = new File(Environment.getExternalStorageDirectory() +
				File.separator + "Download");
		if (!folder.exists()) {
			folder.mkdir();
		}
		FolderPath = Environment.getExternalStorageDirectory() +
				File.separator + "Download" + File.separator + getString(R.string.foldername);
		File folder1 = new File(FolderPath);
		if (!folder1.exists()) {
			folder1.mkdir();
		}
		
		txttime=findViewById(R.id.txt_duration);	
		txttotaltime=findViewById(R.id.txt_totalduration);	
		txttitle=findViewById(R.id.txt_title);
		txtalbum=findViewById(R.id.Txt_Album);
		txtartist=findViewById(R.id.Txt_artistname);
		Bundle b=getIntent().getExtras();		
		// The starting intent must carry extras; Pos falls back to 0 when the key is missing and
		// must be a valid index into Ringtone_list.
		Pos=b.getInt("Pos",0);
		txttitle.setText(MainActivity.Ringtone_list.get(Pos).Name);
		txtalbum.setText(MainActivity.Ringtone_list.get(Pos).A_name);
		txtartist.setText(MainActivity.Ringtone_list.get(Pos).Artist);
	
        mp=new MediaPlayer();
        seekbar=findViewById(R.id.Slider_Player);
        seekbar.setProgress(0);

		Path=MainActivity.Ringtone_list.get(Pos).Path;
		// The local copy is looked up by the last path segment; for example ".../tones/bell.mp3"
		// is looked for as FolderPath/bell.mp3.
		rfile = new File(FolderPath, Path.substring(Path.lastIndexOf('/') + 1));

		// A saved copy is played at once, with no network check and no ad.
		if (rfile.exists()) {
			Path=rfile.getAbsolutePath();
			new Preparing().execute();
		}
		else {
			// Spaces are encoded as %20 so the URL can be streamed.
			Path = MainActivity.Ringtone_list.get(Pos).Path.replaceAll(" ", "%20");
			if (Constants.isOnline(PlayerActivity.this)) {
				// With the counter above 3 and an ad ready, the ad is shown, the counter goes back
				// to 1, and preparing waits for onAdClosed. Starting from 1, the counter rises to
				// 4 over three prepares without an ad, and the fourth call shows one.
				if(Constants.adcount >3){
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
						Constants.adcount = 1;
					}
					else{
						Constants.adcount = Constants.adcount +1;
						new Preparing().execute();
					}
				}
				else{
					Constants.adcount = Constants.adcount +1;
					new Preparing().execute();
				}
			}
			else {
				// When offline and no saved copy exists, there is nothing to play, so the activity
				// closes.
				Toast.makeText(PlayerActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
				if (!rfile.exists()) {
					finish();
				}
			}
		}
        
        // Completion stops the position timer and puts the UI back in its stopped state. Tag "1"
        // makes the next play click start playback again.
        mp.setOnCompletionListener(onCompletion = new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				timer.cancel();
				seekbar.setProgress(0);
				txttime.setText("00:00");
				img_play.setImageResource(R.drawable.play_selector);
				img_play.setTag("1");
			}
		});
        mp.setOnPreparedListener(onPrepared = new MediaPlayer.OnPreparedListener() {
			
			
			
			@Override
			public void onPrepared(MediaPlayer player) {
				// Reads the mp field rather than the callback's player argument.
				seekbar.setMax(mp.getDuration());
				txttotaltime.setText(Gettime(mp.getDuration()));
				
			}
		});
        mp.setOnBufferingUpdateListener(onBufferingUpdate = new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {

				// Turns the buffered percentage into milliseconds to match the bar's scale; for
				// example 50% of 30000 ms gives 15000.
				int progress =  (percent * mp.getDuration()) / 100;

	            // set progress on seek bar
	            seekbar.setSecondaryProgress(progress);
			}
		});
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Seeks only when the thumb is released. The bar's max is the duration in ms, so
				// its progress is a position in ms.
				mp.seekTo(seekbar.getProgress());
			} 
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});

        // Created here so that onCompletion and the track buttons have a timer to cancel before
        // MP_Seek first runs.
        timer=new Timer();
		// When the interstitial was shown instead of starting Preparing, this shows the waiting
		// state until the ad closes and preparing begins.
		spinner.setVisibility(View.VISIBLE);
		spinner1.setVisibility(View.VISIBLE);
		txtalbum.setText("Please Wait...");
		txtartist.setText("Buffering...");
       
        
	}

	/**
	 * Gives the new mp the listeners saved in onCreate, then uses the same ad counting as
	 * onCreate. Here, an ad that is not yet loaded is requested again before preparing goes ahead.
	 */
	private void Prepare() {

		mp.setOnCompletionListener(onCompletion);
		mp.setOnPreparedListener(onPrepared);
		mp.setOnBufferingUpdateListener(onBufferingUpdate);
		if(Constants.adcount >3){
			if (interstitialAd.isLoaded()) {
				interstitialAd.show();
				Constants.adcount = 1;
			}
			else{
				interstitialAd.loadAd(new AdRequest.Builder().build());
				Constants.adcount = Constants.adcount +1;
				new Preparing().execute();
			}
		}
		else{
			Constants.adcount = Constants.adcount +1;
			new Preparing().execute();
		}
	}

	private void Show_Ads_Lis(){
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {

			}

			@Override
			public void onAdFailedToLoad(int i) {

			}

			// Closing an ad shown by onCreate or Prepare starts the deferred Preparing. The
			// downloadAd flag skips this for the download ad and is then cleared.
			@Override
			public void onAdClosed() {

				if (!downloadAd) {
					new Preparing().execute();
				}
				downloadAd = false;
			}
		});
	}

    /**
     * Runs the blocking setDataSource/prepare off the UI thread. Prev, play and next stay disabled
     * until onPostExecute, which also starts playback by clicking play while its tag is "1", or
     * tells of the error when preparing failed.
     */
    public class Preparing extends AsyncTask<Void, Void, Void>
    {
    	/**
    	 * Set on the background thread when setDataSource or prepare throws; onPostExecute reads
    	 * it to skip starting playback.
    	 */
    	boolean error=false;

    	@Override
    	protected void onPreExecute() {
			img_next.setEnabled(false);
			img_play.setEnabled(false);
			img_pre.setEnabled(false);
			spinner.setVisibility(View.VISIBLE);
			spinner1.setVisibility(View.VISIBLE);
			txtalbum.setText("Please Wait...");
			txtartist.setText("Buffering...");
    		super.onPreExecute();
    	}
    	@Override
    	protected Void doInBackground(Void... params) {
    		try {
    			Log.e("PATH",Path);
    			// Path is either the absolute path of the saved copy or the %20-encoded URL set by
    			// onCreate or the track buttons.
    			mp.setDataSource(Path);
    			mp.prepare();
			} catch (Exception e) {
				error=true;
				e.printStackTrace();
			}
    		return null;
    	}
    	
    	@Override
    	protected void onPostExecute(Void result) {
    		txtalbum.setText(MainActivity.Ringtone_list.get(Pos).A_name);
			txtartist.setText(MainActivity.Ringtone_list.get(Pos).Artist);

    		spinner.setVisibility(View.GONE);
			spinner1.setVisibility(View.GONE);
			img_next.setEnabled(true);
			img_play.setEnabled(true);
			img_pre.setEnabled(true);
			if (error) {
				Toast.makeText(PlayerActivity.this, "Some Error Occur", Toast.LENGTH_SHORT).show();
				return;
			}
	        txttotaltime.setText(Gettime(mp.getDuration()));
	        seekbar.setMax(mp.getDuration());
            // Tag "1" routes performClick into the start branch of BtnPlayRing, which also starts
            // the MP_Seek timer.
            img_play.setTag("1");            
	        img_play.performClick();
    		super.onPostExecute(result);
    	}
    	@Override
    	protected void onCancelled() {
    		// Releases the player if the task is cancelled.
    		mp.release();
    		super.onCancelled();
    	}
    }
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    	// 333 is the request code setringtone uses for the write-settings screen. Once permission
    	// is granted, the set button is clicked again to resume.
    	if (requestCode == 333) {

    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    			if (Settings.System.canWrite(this)) {
    				findViewById(R.id.img_set).performClick();
    			}
    			else{
    				Toast.makeText(this, "Need Permission to set Ringtone", Toast.LENGTH_SHORT).show();
    			}
    		}
    	}

    	super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * The button is disabled here and enabled again by Preparing.onPostExecute. Past the end of
	 * the list, Pos is restored and nothing changes.
	 */
	public void BtnNextRing(View view)
    {
		view.setEnabled(false);
		Pos=Pos+1;
		if (Pos < MainActivity.Ringtone_list.size()) {
			// The old player is reset and released, and its timer cancelled, before a new one
			// replaces it.
			mp.reset();
			mp.release();
			timer.cancel();
			img_play.setTag("1");
			txttitle.setText(MainActivity.Ringtone_list.get(Pos).Name);
			txtalbum.setText(MainActivity.Ringtone_list.get(Pos).A_name);
			txtartist.setText(MainActivity.Ringtone_list.get(Pos).Artist);

			// Entries with id 0 keep their path as stored; other entries have spaces encoded for
			// streaming.
			if (MainActivity.Ringtone_list.get(Pos).id == 0) {
				Path = MainActivity.Ringtone_list.get(Pos).Path;
			} else {
				Path = MainActivity.Ringtone_list.get(Pos).Path.replace(" ", "%20");
			}
			// The local name has spaces, as DownloadFileAsync saves it; a local copy is played.
			rfile = new File(FolderPath, Path.substring(Path.lastIndexOf('/') + 1).replace("%20", " "));
			if (rfile.exists()) {
				Path = rfile.getAbsolutePath();
			}
			// A released player cannot be reused, so a fresh one is made. Prepare then attaches
			// the listeners and prepares it, and the bar is reset to 0 meanwhile.
			mp = new MediaPlayer();
			Prepare();
			seekbar.setProgress(0);
		}
		else{
			Pos = Pos-1;
		}
    }
	/**
	 * Mirrors BtnNextRing one step back; before the first entry, Pos is restored and nothing
	 * changes.
	 */
	public void BtnPreviousRing(View view)
	{
		view.setEnabled(false);
		Pos=Pos-1;
		if (Pos >= 0) {
			mp.reset();
			mp.release();
			timer.cancel();
			img_play.setTag("1");
			txttitle.setText(MainActivity.Ringtone_list.get(Pos).Name);
			txtalbum.setText(MainActivity.Ringtone_list.get(Pos).A_name);
			txtartist.setText(MainActivity.Ringtone_list.get(Pos).Artist);

			if (MainActivity.Ringtone_list.get(Pos).id == 0) {
				Path = MainActivity.Ringtone_list.get(Pos).Path;
			} else {
				Path = MainActivity.Ringtone_list.get(Pos).Path.replace(" ", "%20");
			}
			// The local name has spaces, as DownloadFileAsync saves it; a local copy is played.
			rfile = new File(FolderPath, Path.substring(Path.lastIndexOf('/') + 1).replace("%20", " "));
			if (rfile.exists()) {
				Path = rfile.getAbsolutePath();
			}
			mp = new MediaPlayer();
			Prepare();
			seekbar.setProgress(0);
		}
		else{
			Pos = Pos+1;
		}
	}
	@Override
	public void onPause() {
		// Pauses playback while the activity is not in the foreground.
		if (mp != null && mp.isPlaying()) {
			mp.pause();
		}

		super.onPause();
	}
	public void Btn_Download(View view)
    {
		// Pausing first, with the play tag set to "1", lets a later play click resume the track.
		if(mp!=null)
		{
			img_play.setTag("1");
			img_play.setImageResource(R.drawable.play_selector);
    		mp.pause();
    	}
		// Request code 1 asks for both read and write storage permission.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		}
		else {
			// Nothing is downloaded when the local file for the current entry already exists.
			if (rfile.exists()) {
				Toast.makeText(PlayerActivity.this, "Alredy Downloaded \n" + rfile.getPath(), Toast.LENGTH_SHORT).show();
			}else{
				if(interstitialAd.isLoaded())
				{
					// Marks this ad as the download one so that closing it does not prepare the
					// track again.
					downloadAd = true;
					interstitialAd.show();
					Constants.adcount = 1;
				}else
				{
					Constants.adcount = Constants.adcount +1;
				}
				// Clearing the share and set tags keeps DownloadFileAsync.onPostExecute from
				// starting those actions after a plain download.
				findViewById(R.id.ImageButton01).setTag("0");
				findViewById(R.id.img_set).setTag("0");

				new AlertDialog.Builder(PlayerActivity.this)
						//set message, title, and icon
						.setTitle("Download File")
						.setMessage("Are you sure you want to Download ringtone?")

						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								new DownloadFileAsync().execute(MainActivity.Ringtone_list.get(Pos).Path, MainActivity.Ringtone_list.get(Pos).Name);
							}
						})

						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {

							}
						})

						.setIcon(android.R.drawable.ic_dialog_alert)
						.show();
			}
		}
    }
    /**
     * The play button's tag holds the state: "1" means paused or not started, so a click starts
     * playback; otherwise it pauses. Either way MP_Seek restarts the position timer.
     */
    public void BtnPlayRing(View view)
    {
		if(view.getTag().toString().equalsIgnoreCase("1"))
    	{
			if(mp!=null)
			{
				img_play.setTag("0");
				img_play.setImageResource(R.drawable.pause_selector);
	    		mp.start();
	    	}    		
    	}
		else
		{
			if(mp!=null)
			{
				img_play.setTag("1");
				img_play.setImageResource(R.drawable.play_selector);
	    		mp.pause();
	    	}
		}
    	MP_Seek();
    }
    /**
     * Every 100 ms, copies the player position to the seek bar and the time label on the UI
     * thread, in place of the timer before. Errors are ignored, because the player may be
     * released or reset between ticks.
     */
    private void MP_Seek()
    {
    	
    	// A cancelled Timer cannot take new tasks, so it is replaced before each schedule.
    	timer.cancel();
    	timer=new Timer();
    	
        // First tick at once, then one every 100 ms.
        timer.schedule(new TimerTask() {
  		  
			  @Override
			  public void run() {
		 	     runOnUiThread(new Runnable() {		 	    	 
					
					@Override
					public void run() {
						
						try {
							seekbar.setProgress(mp.getCurrentPosition());
							txttime.setText(Gettime(mp.getCurrentPosition()));
						} catch (Exception e) {
						}
						
					}
				});
				    
				}
  		 
  	  }, 0,100);
    	
    	
    }
    
    @Override
	protected void onDestroy() {

		// Stops and releases the current player and cancels the timer; any exception is logged and
		// destruction goes on.
		try {
			mp.stop();
			mp.release();
			timer.cancel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
    
    @Override
	protected Dialog onCreateDialog(int id) {

		
		// Built by showDialog from DownloadFileAsync.onPreExecute. Setting pb, cur_val and
		// txt_filesize here gives onPreExecute and onProgressUpdate views to write to.
		// removeDialog in onPostExecute discards it, so the next download builds a new one with
		// the current entry's name.
		switch (id) {
		case DIALOG_DOWNLOAD_PROGRESS: // we set this to 0
			dialog = new Dialog(PlayerActivity.this,
					R.style.TransparentProgressDialog);

			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    dialog.setContentView(R.layout.myprogressdialog);
			dialog.setCancelable(false);

			pb = dialog.findViewById(R.id.progress_bar);
			pb.setProgress(0);

			TextView tv1 = dialog.findViewById(R.id.tv1);
		   	tv1.setText("Downloading file");

		   	TextView cur_pg_tv = dialog.findViewById(R.id.cur_pg_tv);
		   	cur_pg_tv.setText(MainActivity.Ringtone_list.get(Pos).Name);

			cur_val = dialog.findViewById(R.id.cur_pg_per);
		   	txt_filesize = dialog.findViewById(R.id.txt_filesize);

		   	cur_val.setText(pb.getProgress()+"");

			dialog.show();
			return dialog;

		default:
			return null;
		}
	}
    /**
     * On API 23 and above without write-settings permission, opens the system screen under request
     * 333, and onActivityResult clicks this button again. With the local file present, a
     * three-item list picks the sound type. Without it, a download is offered, and the tag "1"
     * makes the finished download click this button again.
     */
    public void setringtone(final View view)
    {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean settingsCanWrite = Settings.System.canWrite(this);
			if (!settingsCanWrite) {
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
				intent.setData(Uri.parse("package:" + this.getPackageName()));
				this.startActivityForResult(intent, 333);
			}
			else {
					if (rfile.exists()) {
						view.setTag("0");
						AlertDialog.Builder builderSingle = new AlertDialog.Builder(PlayerActivity.this);
						builderSingle.setItems(new String[]{"Set as Ringtone", "Set as Notification", "Set As Alaram"}, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Duration and artist come from the saved file's metadata; the
								// title comes from the list entry.
								MediaMetadataRetriever mmr = new MediaMetadataRetriever();
								mmr.setDataSource(rfile.getAbsolutePath());
								String title = MainActivity.Ringtone_list.get(Pos).Name;
								String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
								String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
								try {
									mmr.release();
								} catch (IOException e) {
									e.printStackTrace();
								}
								ContentValues values = new ContentValues();
								values.put(MediaStore.MediaColumns.DATA, rfile.getAbsolutePath());
								values.put(MediaStore.MediaColumns.TITLE, title);
								values.put(MediaStore.MediaColumns.SIZE, rfile.length());
								values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
								values.put(MediaStore.Audio.Media.ARTIST, artist);
								values.put(MediaStore.Audio.Media.DURATION, duration);
								Uri uri = MediaStore.Audio.Media.getContentUriForPath(rfile.getAbsolutePath());
								// Existing media rows for this path are deleted first, so the
								// insert leaves a single row for the file.
								getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{rfile.getAbsolutePath()});
								Uri newUri = getContentResolver().insert(uri, values);

								// The type flags are added after the insert and are written by the
								// update below. which is 0, 1 or 2 in the order of the list items.
								values.put(MediaStore.Audio.Media.IS_MUSIC, true);
								if (which == 0) {
									values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
									values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
									values.put(MediaStore.Audio.Media.IS_ALARM, false);
									RingtoneManager.setActualDefaultRingtoneUri(PlayerActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
								} else if (which == 1) {
									values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
									values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
									values.put(MediaStore.Audio.Media.IS_ALARM, false);
									RingtoneManager.setActualDefaultRingtoneUri(PlayerActivity.this, RingtoneManager.TYPE_NOTIFICATION, newUri);
								} else if (which == 2) {
									values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
									values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
									values.put(MediaStore.Audio.Media.IS_ALARM, true);
									RingtoneManager.setActualDefaultRingtoneUri(PlayerActivity.this, RingtoneManager.TYPE_ALARM, newUri);
								}
								// The type flags above are written to the row that the insert made.
								if (newUri != null) {
									getContentResolver().update(newUri, values, null, null);
								}
								Toast.makeText(PlayerActivity.this, "Set Successfully", Toast.LENGTH_SHORT).show();
							}
						});
						builderSingle.show();
					} else {
						view.setTag("1");
						new AlertDialog.Builder(PlayerActivity.this)
								//set message, title, and icon
								.setTitle("Set As Ringtone")
								.setMessage("Download Ringtone First Before Set,Download?")

								.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										new DownloadFileAsync().execute(MainActivity.Ringtone_list.get(Pos).Path, MainActivity.Ringtone_list.get(Pos).Name);
									}
								})

								.setNegativeButton("No", new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										view.setTag("0");
									}
								})

								.setIcon(android.R.drawable.ic_dialog_info)
								.show();

					}
				}
		}
		else {
			// Below API 23 no write-settings permission is requested, and the flow is otherwise
			// the same as above.
			if (rfile.exists()) {
				view.setTag("0");
				AlertDialog.Builder builderSingle = new AlertDialog.Builder(PlayerActivity.this);
				builderSingle.setItems(new String[]{"Set as Ringtone", "Set as Notification", "Set As Alaram"}, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						MediaMetadataRetriever mmr = new MediaMetadataRetriever();
						mmr.setDataSource(rfile.getAbsolutePath());
						String title = MainActivity.Ringtone_list.get(Pos).Name;
						String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						String artist = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
						try {
							mmr.release();
						} catch (IOException e) {
							e.printStackTrace();
						}
						ContentValues values = new ContentValues();
						values.put(MediaStore.MediaColumns.DATA, rfile.getAbsolutePath());
						values.put(MediaStore.MediaColumns.TITLE, title);
						values.put(MediaStore.MediaColumns.SIZE, rfile.length());
						values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
						values.put(MediaStore.Audio.Media.ARTIST, artist);
						values.put(MediaStore.Audio.Media.DURATION, duration);
						Uri uri = MediaStore.Audio.Media.getContentUriForPath(rfile.getAbsolutePath());
						getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{rfile.getAbsolutePath()});
						Uri newUri = getContentResolver().insert(uri, values);

						values.put(MediaStore.Audio.Media.IS_MUSIC, true);
						if (which == 0) {
							values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
							values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
							values.put(MediaStore.Audio.Media.IS_ALARM, false);
							RingtoneManager.setActualDefaultRingtoneUri(PlayerActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
						} else if (which == 1) {
							values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
							values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
							values.put(MediaStore.Audio.Media.IS_ALARM, false);
							RingtoneManager.setActualDefaultRingtoneUri(PlayerActivity.this, RingtoneManager.TYPE_NOTIFICATION, newUri);
						} else if (which == 2) {
							values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
							values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
							values.put(MediaStore.Audio.Media.IS_ALARM, true);
							RingtoneManager.setActualDefaultRingtoneUri(PlayerActivity.this, RingtoneManager.TYPE_ALARM, newUri);
						}
						if (newUri != null) {
							getContentResolver().update(newUri, values, null, null);
						}
						Toast.makeText(PlayerActivity.this, "Set Successfully", Toast.LENGTH_SHORT).show();
					}
				});
				builderSingle.show();
			} else {
				view.setTag("1");
				new AlertDialog.Builder(PlayerActivity.this)
						//set message, title, and icon
						.setTitle("Set As Ringtone")
						.setMessage("Download Ringtone First Before Set,Download?")

						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								new DownloadFileAsync().execute(MainActivity.Ringtone_list.get(Pos).Path, MainActivity.Ringtone_list.get(Pos).Name);
							}
						})

						.setNegativeButton("No", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								view.setTag("0");
							}
						})

						.setIcon(android.R.drawable.ic_dialog_info)
						.show();

			}
		}
    	
    }
    /**
     * Takes the entry's path as its first argument and saves the file into FolderPath. It sets
     * error on any failure and returns the local path either way.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> { 
    	
    	boolean error=false;
    	
    	   @Override
    	   protected void onPreExecute() {
    	       super.onPreExecute();
    	       showDialog(DIALOG_DOWNLOAD_PROGRESS);
    	       
    	       cur_val.setText("00%");
    	       txt_filesize.setText("0Kb / "+MainActivity.Ringtone_list.get(Pos).Size+"Kb");
    	       
    	   }
    	  
    	   @Override
    	    protected String doInBackground(String... aurl) {
    	        int count;
    	     
                    // The local name is the last URL segment with %20 turned back into spaces; for
                    // example ".../my%20tone.mp3" is saved as "my tone.mp3".
                    String fn=aurl[0].substring(aurl[0].lastIndexOf('/') + 1).replace("%20", " ");
                    String sdcard=FolderPath+File.separator+fn;    	            
    	        InputStream input = null;
    	        OutputStream output = null;

    	        try {

    	        	// The same URL is encoded for the request, whether or not its spaces were
    	        	// already encoded.
    	        	URL url1 = new URL(aurl[0].replace(" ", "%20"));
    	        	   
    	            URLConnection conection = url1.openConnection();
    	            // getContentLength gives -1 when the server sends no length, and then no
    	            // progress is published.
    	            conection.connect();
    	            // this will be useful so that you can show a tipical 0-100% progress bar
    	            int lenghtOfFile = conection.getContentLength();
    	            
    	            // download the file
    	            input = new BufferedInputStream(url1.openStream());
    	            output = new FileOutputStream(sdcard);
   	            
    	            byte data[] = new byte[1024];

    	            long total = 0;

    	            while ((count = input.read(data)) != -1) {
    	                total += count;

    	                
    	                // publishing the progress, when the server gave the length....
    	                if (lenghtOfFile > 0) {
    	                    // Percentage as text; for example 512000 of 1024000 bytes publishes
    	                    // "50".
    	                    publishProgress(""+(int)((total*100)/lenghtOfFile));
    	                }
    	                
    	                output.write(data, 0, count);
    	            }

    	            output.flush();
    	            output.close();
    	            input.close();
    	        } catch (Exception e) {
    	        	error=true;
    	        	e.printStackTrace();
    	        	// No part of a failed download is kept.
    	        	try {
    	        		if (output != null) output.close();
    	        		if (input != null) input.close();
    	        	} catch (IOException e1) {
    	        		e1.printStackTrace();
    	        	}
    	        	new File(sdcard).delete();
    	        }
    	        // Returned even after a failure; onPostExecute checks error before using it.
    	        return sdcard;
    	    }
    	   @Override
    	   protected void onProgressUpdate(String... progress) {
    	        
    	        // Pads to two digits; for example 5 is shown as "05%".
    	        cur_val.setText(String.format("%02d", Integer.parseInt(progress[0]))+"%");
    	        
    	        pb.setProgress(Integer.parseInt(progress[0]));
    	        
    	        // The entry's Size, in KB, must parse as an int. It is scaled by the percentage,
    	        // so Size "300" at 50 shows "150Kb / 300Kb".
    	        int fsize=Integer.parseInt(MainActivity.Ringtone_list.get(Pos).Size)*Integer.parseInt(progress[0])/100;
    	        txt_filesize.setText(fsize+"Kb / "+MainActivity.Ringtone_list.get(Pos).Size+"Kb");
    	    }

    	 
    	   @Override
    	   protected void onPostExecute(String result) {    		   
    		   
    		   String path = result.replace("%20", " ");
    		   // The dialog is dismissed here and removed below, so onCreateDialog builds it fresh
    		   // for the next download.
    		   if(dialog.isShowing())
    		   {
    			   dialog.dismiss();
    		   }
    		   
    		   // After a whole download, the list entry itself gets the local path, and it is saved
    		   // to the database before the download is reported to the server.
    		   Ringtone_Model m=MainActivity.Ringtone_list.get(Pos);
    		   if(!error){
    		   m.Path=path;
    		   mydb.insertRingtone(m);
    		   
    		   Update_Download(m.id+"");
    		   }
    		   
    		   // After a failure the partial file was deleted, so rfile.exists() stays false and
    		   // the buttons keep offering a download.
    		   rfile=new File(path);
			    
			   removeDialog(DIALOG_DOWNLOAD_PROGRESS);
    		   
			   // After a whole download, resumes whichever action started it, share first and then
			   // set. Otherwise a result toast appears.
			   if(!error && findViewById(R.id.ImageButton01).getTag().toString()=="1"){
				   findViewById(R.id.ImageButton01).performClick();
			   }
			   else if(!error && findViewById(R.id.img_set).getTag().toString()=="1"){
				  findViewById(R.id.img_set).performClick(); 
			   }
			   else{
				   if(error)
				   {
					   Toast.makeText(PlayerActivity.this, "Some Error Occur", Toast.LENGTH_SHORT).show();
    			   }
				   else
				   {
					   Toast.makeText(PlayerActivity.this, "File Download \n"+path, Toast.LENGTH_SHORT).show();
				   }
			   }
    	   }
    	}
    
    /**
     * An existing file is shared through the FileProvider authority "<package>.provider", with
     * read permission granted to the receiving app. Otherwise tag "1" is set and a download is
     * offered; a finished download clicks this button again.
     */
    public void Share_ringtone(View view)
    {    	
    	if(rfile.exists())
    	{
    		view.setTag("0");

			Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", rfile);

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("audio/*");
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.putExtra(Intent.EXTRA_STREAM,uri);
			startActivity(Intent.createChooser(intent, "Share Ringtone File"));
    	}
    	else
    	{
    		view.setTag("1");
			new AlertDialog.Builder(PlayerActivity.this)
					//set message, title, and icon
					.setTitle("Share Ringtone")
					.setMessage("Download Ringtone First Before Share,Download?")

					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							new DownloadFileAsync().execute(MainActivity.Ringtone_list.get(Pos).Path, MainActivity.Ringtone_list.get(Pos).Name);
						}

					})

					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					})

					.setIcon(android.R.drawable.ic_dialog_info)
					.show();

    	}
    }
    /**
     * Posts the form fields category, thread and id to Constants.Path through the queue held by
     * AppController. Both the response and any error are only logged.
     */
    private void Update_Download(final String id) {

		StringRequest strReq = new StringRequest(Request.Method.POST,
				Constants.Path, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {


				Log.e("test", response);

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("Err", "Error :" + error.toString());
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("category", "notification");
				params.put("thread", "download");
				params.put("id", "" + id);
				return params;
			}

		};


		// Adding request to request queue
		AppController.getInstance().addToRequestQueue(strReq);

	}
    
}
