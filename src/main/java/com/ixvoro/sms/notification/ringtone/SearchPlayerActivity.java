/*
 * Plays one entry of SearchAct.Ringtone_list, picked by the "Pos" extra, either streaming it from
 * its path or playing a local copy kept under Download/<foldername>. Preparing runs setDataSource
 * and prepare off the UI thread, then presses the play button; BtnPlayRing starts or pauses the
 * player and restarts a Timer that drives the seek bar. Next and previous release the current
 * MediaPlayer, build a new one and reattach the shared listeners through Prepare. Download, set
 * and share all decide by whether rfile exists; set and share mark their button tag "1" before
 * starting DownloadFileAsync, whose onPostExecute clicks the marked button again once the file is
 * saved.
 */
package com.ixvoro.sms.notification.ringtone;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.google.android.gms.ads.MobileAds;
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
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SearchPlayerActivity extends AppCompatActivity {

	/**
	 * Replaced by each MP_Seek call, and cancelled on completion, on a track change and in
	 * onDestroy.
	 */
	Timer timer;
	/**
	 * Replaced on each track change; Preparing and the timer task read this field when they run,
	 * so they act on whichever player is current then.
	 */
	MediaPlayer mp;
	// the callbacks of the player made in onCreate, which Prepare attaches to each new one
	MediaPlayer.OnCompletionListener onCompletion;
	MediaPlayer.OnPreparedListener onPrepared;
	MediaPlayer.OnBufferingUpdateListener onBufferingUpdate;
	ImageButton img_play,img_pre,img_next;
	TextView txttitle,txttime, txttotaltime,txtalbum,txtartist;
	SeekBar seekbar;
	/**
	 * Index into SearchAct.Ringtone_list of the track shown; read by every handler and by both
	 * AsyncTasks.
	 */
	int Pos=0;
	DBHelper mydb;
	/**
	 * Source handed to setDataSource: the local absolute path when a copy exists, otherwise the
	 * list path with spaces written as %20.
	 */
	String Path="";
	/**
	 * Expected local copy of the current track in FolderPath; whether it exists picks the branch
	 * in Btn_Download, setringtone and Share_ringtone.
	 */
	File rfile;
	ProgressBar spinner,spinner1;
	String FolderPath="";
	LinearLayout adContainer;
	/**
	 * Turns milliseconds into "mm:ss"; whole hours are subtracted and not shown. For example,
	 * 3725000 ms gives 3725 s, one hour is taken off leaving 125 s, which is 2 minutes and 5
	 * seconds, so "02:05".
	 */
	public String Gettime(long duration)
	{
		int time=(int) (duration/1000);
		int temp=time/3600;
		time=time-(temp*3600);
		temp=time/60;
		time=time-(temp*60);
		return String.format("%02d:%02d", temp,time);
	}

	private void refreshAd() {

		adContainer.removeAllViews();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		spinner=findViewById(R.id.progressBar);
		spinner1=findViewById(R.id.progressBar1);
		img_next=findViewById(R.id.Img_next);
		img_pre=findViewById(R.id.Img_Previous);
		img_play=findViewById(R.id.Img_play);

		spinner.getIndeterminateDrawable().setColorFilter(0xffE1E1E1, android.graphics.PorterDuff.Mode.MULTIPLY);
		spinner1.getIndeterminateDrawable().setColorFilter(0xffE1E1E1, android.graphics.PorterDuff.Mode.MULTIPLY);
		mydb=new DBHelper(this);

		adContainer = findViewById(R.id.banner_container);
	    Constants.Show_Banner_Big(this,adContainer);
		refreshAd();

		// File.mkdir makes only the last directory, so Download is created before the app folder
		// inside it.
		File filea=new File(Environment.getExternalStorageDirectory()+File.separator+"Download");
		if(!filea.exists())
		{
			filea.mkdir();
		}
		FolderPath=Environment.getExternalStorageDirectory()+File.separator+"Download"+File.separator+getString(R.string.foldername);

		File file = new File(FolderPath);
		if(!file.exists())
		{
			file.mkdir();
		}
		txttime=findViewById(R.id.txt_duration);
		txttotaltime=findViewById(R.id.txt_totalduration);
		txttitle=findViewById(R.id.txt_title);
		txtalbum=findViewById(R.id.Txt_Album);
		txtartist=findViewById(R.id.Txt_artistname);
		// The extras must be present; a missing "Pos" falls back to index 0.
		Bundle b = getIntent().getExtras();
		Pos= b.getInt("Pos",0);
		txttitle.setText(SearchAct.Ringtone_list.get(Pos).Name);
		txtalbum.setText(SearchAct.Ringtone_list.get(Pos).A_name);
		txtartist.setText(SearchAct.Ringtone_list.get(Pos).Artist);
		mp=new MediaPlayer();
		seekbar=findViewById(R.id.Slider_Player);
		seekbar.setProgress(0);
		Path=SearchAct.Ringtone_list.get(Pos).Path;
		// The local name is the text after the last '/' of the list path.
		rfile=new File(FolderPath,Path.substring(Path.lastIndexOf('/')+1));
		if(rfile.exists())
		{
			Path=rfile.getAbsolutePath();
			new Preparing().execute();
		}
		else
		{
			// Spaces in the remote path are written as %20 so it can be streamed.
			Path=SearchAct.Ringtone_list.get(Pos).Path.replaceAll(" ", "%20");
			if(Constants.isOnline(this))
			{
				// Either branch bumps Constants.adcount and starts Preparing.
				if(Constants.adcount>3)
				{

						Constants.adcount++;

					new Preparing().execute();

				}
				else {
					Constants.adcount++;
					new Preparing().execute();

				}
			}
			else {
				// Without a connection and without a local copy there is nothing to play, so the
				// activity closes.
				Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
				if(!rfile.exists())
					finish();
			}


		}
		// Puts the controls back in the stopped state; tag "1" makes the next press of play start
		// the player again.
		mp.setOnCompletionListener(onCompletion = new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player)
			{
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

				seekbar.setMax(mp.getDuration());
				txttotaltime.setText(Gettime(mp.getDuration()));
			}
		});

		mp.setOnBufferingUpdateListener(onBufferingUpdate = new MediaPlayer.OnBufferingUpdateListener() {

			@Override
			public void onBufferingUpdate(MediaPlayer player, int percent) {
				// For example, 50% of a 30000 ms track gives secondary progress 15000.
				seekbar.setSecondaryProgress(percent * player.getDuration() / 100);
			}
		});
		// The player seeks only when the thumb is released, not on every progress change.
		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mp.seekTo(seekbar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		// A first Timer exists so the cancel calls in onCompletion, the track buttons and MP_Seek
		// have an object to work on.
		timer=new Timer();
		
		
		// The waiting text is replaced with the album and artist by Preparing.onPostExecute.
		spinner.setVisibility(View.VISIBLE);
		spinner1.setVisibility(View.VISIBLE);

		txtalbum.setText("Please Wait...");
		txtartist.setText("Buffering...");

	}

	/**
	 * A fresh MediaPlayer carries no listeners, so the three kept from onCreate are set again
	 * before preparing starts.
	 */
	private void Prepare(){
		mp.setOnCompletionListener(onCompletion);
		mp.setOnPreparedListener(onPrepared);
		mp.setOnBufferingUpdateListener(onBufferingUpdate);
		Constants.adcount++;
		new Preparing().execute();
		
	}
	/**
	 * setDataSource and the blocking prepare run off the UI thread. Exceptions are logged and
	 * noted, and onPostExecute runs either way.
	 */
	public class Preparing extends AsyncTask<Void, Void, Void>
	{
		/**
		 * Set in doInBackground and read in onPostExecute to choose between the error toast and
		 * playback.
		 */
		boolean error=false;
		@Override
		protected void onPreExecute() {
			// The track buttons stay disabled while preparing, so next or previous cannot swap mp
			// under the running prepare; onPostExecute enables them again.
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
			try
			{
				Log.e("PATH", Path);
				// Path and mp are read from the activity's fields at the moment the task runs.
				mp.setDataSource(Path);
				mp.prepare();
			}catch (Exception e) {
				error=true;
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			
			txtalbum.setText(SearchAct.Ringtone_list.get(Pos).A_name);
			txtartist.setText(SearchAct.Ringtone_list.get(Pos).Artist);
			spinner.setVisibility(View.GONE);
			spinner1.setVisibility(View.GONE);
			img_next.setEnabled(true);
			img_play.setEnabled(true);
			img_pre.setEnabled(true);
			// A player that failed to prepare is not started.
			if (error) {
				Toast.makeText(SearchPlayerActivity.this, "Some Error Occur", Toast.LENGTH_SHORT).show();
				return;
			}
					
			// The duration is known only after prepare has finished.
			txttotaltime.setText(Gettime(mp.getDuration()));
			seekbar.setMax(mp.getDuration());
			// Tag "1" steers BtnPlayRing into its start branch, which also starts the seek bar
			// timer.
			img_play.setTag("1");
			img_play.performClick();
			
			super.onPostExecute(result);
		}
		@Override
		protected void onCancelled()
		{
			// A cancelled preparation gives up the player it was working on.
			mp.release();
			super.onCancelled();
		}
		
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 333 is the request code setringtone uses to open the write-settings screen; once access
        // is granted, the set button is pressed again to carry on.
        if(requestCode==333){
            if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M)
            {
                if (Settings.System.canWrite(this)) {
                    ImageButton btn=findViewById(R.id.img_set);
                    btn.performClick();
                } else {
                    Toast.makeText(this, "Need Permission to set Ringtone", Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Moves to the next track, or does nothing past the end of the list.
     */
    public void BtnNextRing(View view)
    {
    	view.setEnabled(false);
          
        // Pos is moved first and put back when it falls outside the list, so it stays a valid
        // index.
        Pos++;
        if (Pos<SearchAct.Ringtone_list.size()) {
        // The old player is reset and released before it is replaced, so its resources are freed.
        mp.reset();
		mp.release();
    	timer.cancel();
    	img_play.setTag("1");
    	txttitle.setText(SearchAct.Ringtone_list.get(Pos).Name);
    	txtalbum.setText(SearchAct.Ringtone_list.get(Pos).A_name);
    	txtartist.setText(SearchAct.Ringtone_list.get(Pos).Artist);
         
		// An id of 0 keeps the path as it is; any other id gets spaces written as %20 for
		// streaming.
		if(SearchAct.Ringtone_list.get(Pos).id==0)
		{
			Path=SearchAct.Ringtone_list.get(Pos).Path;
		}
		else
		{
			Path=SearchAct.Ringtone_list.get(Pos).Path.replace(" ", "%20");
		}
		
		// rfile is rebuilt so download, set and share act on the newly selected track. Its name
		// has spaces, as DownloadFileAsync saves it, and a local copy is played.
		rfile=new File(FolderPath,Path.substring(Path.lastIndexOf('/')+1).replace("%20", " "));
		if(rfile.exists())
		{
			Path=rfile.getAbsolutePath();
		}
		// A released MediaPlayer cannot be used again, so a new one is made and prepared.
		mp=new MediaPlayer();
		Prepare();

		seekbar.setProgress(0);

} else Pos--;
   
    
  }
  /**
   * Mirrors BtnNextRing towards the start of the list; stepping before index 0 is undone.
   */
  public void BtnPreviousRing(View view)
  {
	  view.setEnabled(false);
	  
	  --Pos;
      
      if(Pos>=0)
      {
       	  mp.reset();
    	  mp.release();
    	  timer.cancel();
    	  img_play.setTag("1");
    	  txttitle.setText(SearchAct.Ringtone_list.get(Pos).Name);
    	  txtalbum.setText(SearchAct.Ringtone_list.get(Pos).A_name);
    	  txtartist.setText(SearchAct.Ringtone_list.get(Pos).Artist);
          
  			if(SearchAct.Ringtone_list.get(Pos).id==0)
  			{
  				Path=SearchAct.Ringtone_list.get(Pos).Path;
  			}
  			else
  			{
  				Path=SearchAct.Ringtone_list.get(Pos).Path.replace(" ", "%20");
  			}
  			
  			// For example, a path ending in "my%20tone.mp3" looks for "my tone.mp3" in FolderPath.
  			rfile=new File(FolderPath,Path.substring(Path.lastIndexOf('/')+1).replace("%20", " "));
  			if(rfile.exists())
  			{
  				Path=rfile.getAbsolutePath();
  			}
  			mp=new MediaPlayer();
  			Prepare();

	     		seekbar.setProgress(0);
    	
      }
      else
    	  ++Pos;
  }


	@Override
  public void onPause() {
	// Only a playing player is paused; the position timer keeps running.
	if(mp!=null && mp.isPlaying())
		mp.pause();
	super.onPause();
}
	/**
	 * Pauses playback, then either reports an existing copy or asks before starting
	 * DownloadFileAsync.
	 */
	public void Btn_Download(View view)
	{
		if (mp!=null) {
			// Tag "1" means the next press of play starts the player again.
			img_play.setTag("1");
			img_play.setImageResource(R.drawable.play_selector);
			mp.pause();
		}
		if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// Request code 1 asks for read and write access to external storage together.
			ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
		} else {
			if (rfile.exists()) {
				Toast.makeText(this, "Alredy Downloaded \n" + rfile.getPath(), Toast.LENGTH_SHORT).show();
			} else {
				Constants.adcount++;
				// Both action tags are set to "0", so the finished download only shows a toast and
				// clicks neither button.
				ImageButton btn = findViewById(R.id.ImageButton01);
				btn.setTag("0");
				btn = findViewById(R.id.img_set);
				btn.setTag("0");
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("Download File");
				builder.setMessage("Are you sure you want to Download ringtone?");
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// doInBackground uses only the first argument, the track path; the name is
						// passed along unread.
						new DownloadFileAsync().execute(SearchAct.Ringtone_list.get(Pos).Path, SearchAct.Ringtone_list.get(Pos).Name);
					}
				});


				builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.show();
			}
		}
		
}
	/**
	 * The tag holds the player state: "1" means stopped or paused, so the press starts; any other
	 * value pauses. The timer is restarted either way.
	 */
	public void BtnPlayRing(View view)
	{
		if (view.getTag().toString().equalsIgnoreCase("1") && mp!=null) {
			img_play.setTag("0");
			img_play.setImageResource(R.drawable.pause_selector);
			mp.start();
		}
		else if (mp!=null) {
			img_play.setTag("1");
			img_play.setImageResource(R.drawable.play_selector);
			mp.pause();
		}
		MP_Seek();
	}
	/**
	 * Runs the timer from delay 0 with a 100 ms period until the next cancel.
	 */
	private void MP_Seek() {
		
		// A new Timer, in place of the one before, posts position updates to the UI thread every
		// 100 ms.
		timer.cancel();
		timer=new Timer();
		
        timer.schedule(new TimerTask() {			
			@Override
			public void run() {
				
		        runOnUiThread(new Runnable() 
		        {
		            @Override
		            public void run()
		            {
		            	try
		            	{
		            		// Exceptions, such as from a player that is not prepared or already
		            		// released, are swallowed so the timer keeps going.
		            		seekbar.setProgress(mp.getCurrentPosition());
		                	txttime.setText(Gettime(mp.getCurrentPosition()));
		            	}
		            	catch (Exception e) {
		            	}
					
		            }
		        });
			
			}
		}, 0,100);
		
        
	}
	
	@Override
	protected void onDestroy() {
		// Any exception here is printed and destruction goes on.
		try
		{
			mp.stop();
			mp.release();
			timer.cancel();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
		 /**
		  * Assigned in onCreateDialog and used by DownloadFileAsync to show progress.
		  */
		 Dialog dialog;
		 ProgressBar pb;
		 TextView cur_val,txt_filesize;
		    /**
		     * Dialog id passed to showDialog and removeDialog and matched in onCreateDialog.
		     */
		    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
		    
		    
		    
		  //downloads the ringtone file into FolderPath, showing progress.
		     class DownloadFileAsync extends AsyncTask<String, String, String> {
		    	boolean error=false;
		      @Override
		      protected void onPreExecute() {
		        super.onPreExecute();
		        // showDialog runs onCreateDialog, which assigns cur_val and txt_filesize, so they
		        // are set only after this call.
		        showDialog(DIALOG_DOWNLOAD_PROGRESS);
		        
		        cur_val.setText("00%");
		        // Size is the track size in Kb as held in the list entry.
		        txt_filesize.setText("0Kb / "+SearchAct.Ringtone_list.get(Pos).Size+"Kb");

		      }

		      @Override
		      protected String doInBackground(String... aurl) {
		        int count;
		        // The saved name has %20 turned back into spaces, matching the names next and
		        // previous look for.
		        String filename=aurl[0].substring(aurl[0].lastIndexOf('/')+1);
		        filename=filename.replace("%20", " ");
		        InputStream input = null;
		        OutputStream output = null;
		        try {

		          // The URL needs spaces encoded, the reverse of the file name.
		          URL url = new URL(aurl[0].replace(" ", "%20"));
		          URLConnection conexion = url.openConnection();
		          conexion.connect();
		          // getContentLength gives -1 when the server sends no length, and then no
		          // percentage is published.
		          int lenghtOfFile = conexion.getContentLength();

		          input = new BufferedInputStream(url.openStream());
		          output = new FileOutputStream(FolderPath+File.separator+filename);
		          byte data[] = new byte[1024];

		          long total = 0;

		          while ((count = input.read(data)) != -1) {
		            total += count;
		            // Percent is computed in long arithmetic, when the server gave the length. For
		            // example, 524288 bytes read out of 1048576 gives 50.
		            if (lenghtOfFile > 0) {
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
		        	new File(FolderPath+File.separator+filename).delete();
		        }
		        // The path is returned even after a failure; onPostExecute tells the cases apart
		        // by error.
		        return FolderPath+File.separator+filename;
		      }
		      @Override
		      protected void onProgressUpdate(String... progress) {

		        // For example, "7" is shown as "07%".
		        cur_val.setText(String.format("%02d",Integer.parseInt(progress[0]))+"%");
		        pb.setProgress(Integer.parseInt(progress[0]));
		        // The Kb done is the total Kb scaled by the percentage; a Size of "200" at 50
		        // gives 100Kb.
		        int value=(Integer.parseInt(SearchAct.Ringtone_list.get(Pos).Size)*Integer.parseInt(progress[0])/100);
		        txt_filesize.setText(value+"Kb / "+SearchAct.Ringtone_list.get(Pos).Size+"Kb");


		      }

		      @Override
		      protected void onPostExecute(String path) {

		        if(dialog.isShowing())
		   		 {
		   			 dialog.dismiss();
		   		 }
		        		   		
		   		path=path.replace("%20", " ");
		        
		        	// Mx is the shared list entry itself. After a whole download, its Path points to
		        	// the local file in SearchAct.Ringtone_list as well as in the database. The
		        	// download is then reported by id.
		        	Ringtone_Model Mx=SearchAct.Ringtone_list.get(Pos);
		        	if(!error){
		        	Mx.Path=path;
		        	mydb.insertRingtone(Mx);
		        	Update_Download(""+Mx.id);
		        	}
		   			
		        // rfile now names the downloaded file; after a failure that file was deleted, so
		        // rfile.exists() is false.
		        rfile=new File(path);
		        
		        // The cached dialog is dropped, so the next showDialog builds a new one and
		        // assigns the fields again.
		        removeDialog(DIALOG_DOWNLOAD_PROGRESS);
                
		        // ImageButton01 is checked first, then img_set; a toast is shown only when neither
		        // is clicked.
		        ImageButton btn=findViewById(R.id.ImageButton01);
		        
		        // A tag of "1" means this download was started from setringtone or Share_ringtone.
		        // After a whole download, the matching button is clicked again so that action
		        // finishes with the new file.
		        if (!error && btn.getTag().toString()=="1") {
		        	btn.performClick();
				}
		        else {
		        	btn=findViewById(R.id.img_set);
		        	if (!error && btn.getTag().toString()=="1") {
			        	btn.performClick();
					}
		        	else if(error){
						Toast.makeText(SearchPlayerActivity.this, "Some Error Occur", Toast.LENGTH_SHORT).show();
					}
					else{
						Toast.makeText(SearchPlayerActivity.this, "File Download \n"+path, Toast.LENGTH_SHORT).show();
					}
		        }		        
		      }
		    }
		 /**
		  * Builds the download dialog for DIALOG_DOWNLOAD_PROGRESS and returns null for any other
		  * id.
		  */
		 @Override
		    protected Dialog onCreateDialog(int id) {
		     switch (id) {
		    	
		        case DIALOG_DOWNLOAD_PROGRESS:
		     	   
		            dialog = new Dialog(this,R.style.TransparentProgressDialog);
		            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            dialog.setContentView(R.layout.myprogressdialog);
		            // The dialog cannot be dismissed by the user; onPostExecute closes it when the
		            // download ends.
		            dialog.setCancelable(false);
		            pb = dialog.findViewById(R.id.progress_bar);
		            pb.setProgress(0);

		            ((TextView)dialog.findViewById(R.id.tv1)).setText("Downloading file");
		            ((TextView)dialog.findViewById(R.id.cur_pg_tv)).setText(SearchAct.Ringtone_list.get(Pos).Name);
		           
		             cur_val=dialog.findViewById(R.id.cur_pg_per);
		             txt_filesize=dialog.findViewById(R.id.txt_filesize);
		             cur_val.setText("" + pb.getProgress());
		           

		            dialog.show();
		            return dialog;           
		            
		            
		        default:
		            return null;
		            }
		        }
	/**
	 * On Android 6.0 and up, changing the default tones needs write-settings access; without it
	 * the settings screen opens and onActivityResult presses this button again.
	 */
	public void setringtone(View view)
	{ 
     if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.M && !Settings.System.canWrite(this))//for android 6.0 and up
        {
         //we have no permission,get it now.
        Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivityForResult(intent, 333);
		return;
    }

		if (rfile.exists()) {
			view.setTag("0");
			AlertDialog.Builder build = new AlertDialog.Builder(this);

			// The picked index selects the type: 0 ringtone, 1 notification, 2 alarm.
			build.setItems(new String[]{"Set as Ringtone", "Set as Notification", "Set As Alaram"}, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// Duration and artist are read from the file itself and stored in the media
					// row.
					MediaMetadataRetriever m = new MediaMetadataRetriever();

					m.setDataSource(rfile.getAbsolutePath());
					String title = SearchAct.Ringtone_list.get(Pos).Name;
					String mduration = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
					String martist = m.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
					try {
						m.release();
					} catch (IOException e) {
						e.printStackTrace();
					}
					ContentValues values = new ContentValues();
					values.put(MediaStore.MediaColumns.DATA, rfile.getAbsolutePath());
					values.put(MediaStore.MediaColumns.TITLE, title);

					values.put(MediaStore.MediaColumns.SIZE, rfile.length());
					values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
					values.put(MediaStore.Audio.Media.ARTIST, martist);
					values.put(MediaStore.Audio.Media.DURATION, mduration);




					Uri uri = MediaStore.Audio.Media.getContentUriForPath(rfile.getAbsolutePath());

					// Any media row already holding this file path is removed first, so the insert
					// does not leave a duplicate row for it.
					getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[]{rfile.getAbsolutePath()});
					Uri newUri = getContentResolver().insert(uri, values);

					// IS_MUSIC and the type flags are added after the insert, so they reach the
					// row only through the update below.
					values.put(MediaStore.Audio.Media.IS_MUSIC, true);
					if (which == 0) {
						values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
						values.put(MediaStore.Audio.Media.IS_ALARM, false);


						RingtoneManager.setActualDefaultRingtoneUri(SearchPlayerActivity.this, RingtoneManager.TYPE_RINGTONE, newUri);
					} else if (which==1) {
						values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
						values.put(MediaStore.Audio.Media.IS_ALARM, false);
						RingtoneManager.setActualDefaultRingtoneUri(SearchPlayerActivity.this, RingtoneManager.TYPE_NOTIFICATION, newUri);
					} else if (which==2) {
						values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
						values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
						values.put(MediaStore.Audio.Media.IS_ALARM, true);
						RingtoneManager.setActualDefaultRingtoneUri(SearchPlayerActivity.this, RingtoneManager.TYPE_ALARM, newUri);
					}
					// The type flags above are written to the row that the insert made.
					if (newUri != null) {
						getContentResolver().update(newUri, values, null, null);
					}

					Toast.makeText(SearchPlayerActivity.this, "Set Successfully", Toast.LENGTH_SHORT).show();

				}
			});
			build.show();
		} else {
			// Tag "1" lets DownloadFileAsync.onPostExecute press this button again once the file
			// is saved.
			view.setTag("1");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Set As Ringtone");
			builder.setMessage("Download Ringtone First Before Set,Download?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					new DownloadFileAsync().execute(SearchAct.Ringtone_list.get(Pos).Path, SearchAct.Ringtone_list.get(Pos).Name);
				}
			});

			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Declining clears the mark so a later download does not trigger this action.
					view.setTag("0");
				}
			});
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.show();
		}
	}
	public void Share_ringtone(View view)
	{
		if (rfile.exists()) {
			// Tag "0" keeps a later download from pressing this button again.
			view.setTag("0");
			// The file is shared through the app's FileProvider as a content URI.
			Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", rfile);
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("audio/*");
			i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			i.putExtra(Intent.EXTRA_STREAM, uri);
			startActivity(Intent.createChooser(i, "Share Ringtone File"));
		} else {
			// Tag "1" makes a completed download press this button again to share the new file.
			view.setTag("1");

			new AlertDialog.Builder(this)
					.setTitle("Share Ringtone")
					.setMessage("Download Ringtone First Before Share,Download?")
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							new DownloadFileAsync().execute(SearchAct.Ringtone_list.get(Pos).Path, SearchAct.Ringtone_list.get(Pos).Name);
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).setIcon(android.R.drawable.ic_dialog_info).show();


		}		
		
	}
	/**
	 * Posts the form fields category, thread and id to Constants.Path through the shared
	 * AppController queue; the reply and any error are only logged.
	 */
	private void Update_Download(final String id)
	{
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST, Constants.Path,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("test", response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i("Err", "Error :" + error.toString());

					}
				}
		) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("category","notification");
				params.put("thread","download");
				params.put("id",""+id);
				
				return params;
			}

		};
		AppController.getInstance().addToRequestQueue(stringRequest);
		
	}
	
	
}
