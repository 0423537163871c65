/*
 * Shows one news item's title, date, content and image, taken from the intent extras that
 * NewsActivity sets. When there is no WIFI or MOBILE connection, it only shows a toast and sets no
 * layout. In that case the views and imageLoader stay null, which is why onDestroy checks the
 * loader before stopping it.
 */
package tn.com.progress.radiotunisienne;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tn.com.progress.radiotunisienne.utils.ImageLoader;

/**
 * Shows the title, date, content and image of a single news item
 */  
public class NewsDetails extends Activity {
   private TextView  titlenews;
   private TextView datenews;
   private TextView  contentnews;
   private ImageView imagenews;
   public ImageLoader imageLoader;
  @Override
  public void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   // verify  connection
			if (HaveNetworkConnection()==false)
			{	
		    	Toast.makeText(this, "Veuillez vérifier votre connexion Internet.", Toast.LENGTH_SHORT).show();
		    }	
			else{	 
      setContentView(R.layout.newsdetails);  
      imageLoader=new ImageLoader(getApplicationContext());
             // The four keys match those written by NewsActivity's click handler.
             Bundle bundle = getIntent().getExtras();
             String paramtitle = bundle.getString("title");
   			 String paramdate = bundle.getString("date");
             String paramcontent = bundle.getString("content");
             String paramimage = bundle.getString("image");
             titlenews = (TextView)findViewById(R.id.titlenews);
   			 datenews = (TextView)findViewById(R.id.datenews);
   			 contentnews = (TextView)findViewById(R.id.contentnews);
    		 imagenews = (ImageView) findViewById(R.id.imagenews);
    		 // The view is tagged with the same image URL that is passed to DisplayImage below.
    		 imagenews.setTag(paramimage);
    		 // Lets long article text scroll inside the TextView itself.
    		 contentnews.setMovementMethod(new ScrollingMovementMethod()); 
    		 titlenews.setText(paramtitle);
    		 datenews.setText(paramdate);
    		 contentnews.setText(paramcontent);
    		 imageLoader.DisplayImage(paramimage,this, imagenews);
    		 Log.d("image=",paramimage);
          }    		
 }
  @Override
  public void onDestroy() {
	  // The picture's loader thread ends with the screen; offline there is none.
	  if (imageLoader != null)
		  imageLoader.stopThread();
	  super.onDestroy();
  }
  /**
   * Applies the same rule as in NewsActivity: connected WIFI or MOBILE counts as online.
   */
  private boolean HaveNetworkConnection() {
	    boolean HaveConnectedWifi = false;
	    boolean HaveConnectedMobile = false;
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                HaveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                HaveConnectedMobile = true;
	    }
	    return HaveConnectedWifi || HaveConnectedMobile;
	}
}
